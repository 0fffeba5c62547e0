// Stands for kotlin.Result's static helpers (minified name gl.n_2): b(result) = exceptionOrNull.
// A raw result value (the value itself, or Result's failure holder) is read through Result.success(..),
// which wraps the raw value without changing it.
package gl

object n_2 {
    @JvmStatic
    fun b(result: Any?): Throwable? = Result.success(result).exceptionOrNull()
}
