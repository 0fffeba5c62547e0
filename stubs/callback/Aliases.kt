// Stands for kotlin.jvm.functions.Function0 under an invented name of the first commit (package callback).
// Kotlin files only; Java names the real type.
package callback

typealias Callback = kotlin.jvm.functions.Function0<Unit>
