// Stands for kotlin stdlib classes under invented names of the first commit. Kotlin files only; Java names
// the real type. They appear without type arguments, so each is fixed to Any? members.
package numeric

typealias Lazy2 = kotlin.Lazy<Any?>
typealias LazyValue = kotlin.Lazy<Any?>
typealias Pair2 = kotlin.Pair<Any?, Any?>
