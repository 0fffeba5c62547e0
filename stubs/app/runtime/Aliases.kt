// Stands for Compose runtime state types under invented names (Kotlin files only; Java names the real type).
package app.runtime

typealias MutableState = androidx.compose.runtime.MutableState<Any?>
typealias WritableState<T> = androidx.compose.runtime.MutableState<T>
