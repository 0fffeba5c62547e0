// Stands for Compose runtime state types under the minified build's names (Kotlin files only; Java names
// the real type). Values are untyped in the minified code, hence <Any?>.
package d5

typealias a1_2 = androidx.compose.runtime.MutableState<Any?>
typealias MutableState = androidx.compose.runtime.MutableState<Any?>
typealias w2_2 = androidx.compose.runtime.State<Any?>
typealias State = androidx.compose.runtime.State<Any?>
