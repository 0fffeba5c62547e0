// Stands for kotlin.coroutines classes under the minified names of the first commit
// (ll.d_2 = Continuation, ll.i = CoroutineContext). Kotlin files only; Java names the real type.
package ll

typealias d_2<T> = kotlin.coroutines.Continuation<T>
typealias i = kotlin.coroutines.CoroutineContext
