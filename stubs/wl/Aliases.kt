// Stands for kotlin.jvm.functions.FunctionN under the minified names of the first commit
// (wl.a_2 = Function0, wl.d_2 = Function2, wl.e_2 = Function4). Kotlin files only; Java names the real type.
// The first commit writes them without type arguments, as Unit-returning callbacks, so each alias fixes
// them: parameters Any? (any lambda of that arity fits), result Unit. Where a site needs another result
// (an implementer whose invoke returns Any?), it names kotlin.jvm.functions.FunctionN<...> itself.
package wl

typealias a_2 = kotlin.jvm.functions.Function0<Unit>
typealias d_2 = kotlin.jvm.functions.Function2<Any?, Any?, Unit>
typealias e_2 = kotlin.jvm.functions.Function4<Any?, Any?, Any?, Any?, Unit>
typealias Callback = kotlin.jvm.functions.Function0<Unit>
