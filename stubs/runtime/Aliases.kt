// Stands for Compose runtime state types under invented names (Kotlin files only; Java names the real type).
package runtime

typealias MutableState = androidx.compose.runtime.MutableState<Any?>
typealias MutableState2 = androidx.compose.runtime.MutableState<Any?>
typealias State = androidx.compose.runtime.State<Any?>
typealias ValueState = androidx.compose.runtime.State<Any?>
