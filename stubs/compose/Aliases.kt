// Stands for Compose runtime state types under invented names (Kotlin files only; Java names the real type).
package compose

typealias MutableState = androidx.compose.runtime.MutableState<Any?>
