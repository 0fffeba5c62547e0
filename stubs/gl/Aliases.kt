// Stands for kotlin stdlib classes under the minified names of the first commit. Kotlin files only.
// Pair/Triple appear without type arguments in the first commit, so they are fixed to Any? members.
package gl

typealias i = kotlin.LazyThreadSafetyMode
typealias k_2 = kotlin.Pair<Any?, Any?>
typealias q_2 = kotlin.Triple<Any?, Any?, Any?>
typealias e_2<R> = kotlin.Function<R>
typealias p_2<T> = kotlin.Lazy<T>
