// Stands for kotlin.jvm.functions.FunctionN under invented names of the first commit (package callbacks).
// Kotlin files only; Java names the real type. Callback2 is implemented with an Any? result, so it is fixed so.
package callbacks

typealias Callback0 = kotlin.jvm.functions.Function0<Unit>
typealias Callback2 = kotlin.jvm.functions.Function2<Any?, Any?, Any?>
