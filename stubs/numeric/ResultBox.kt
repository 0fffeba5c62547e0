// Stands for kotlin.Result boxing (invented name numeric.ResultBox): `ResultBox.box(x)` is what the Kotlin
// compiler emits as Result.box-impl(x), which Java can't name. The raw value (a value, or Result's failure
// holder) is wrapped unchanged.
package numeric

object ResultBox {
    @JvmStatic
    fun box(value: Any?): Any = Result.success(value)

    @JvmStatic
    fun exceptionOrNull(value: Any?): Throwable? = Result.success(value).exceptionOrNull()

    @JvmStatic
    fun isFailure(value: Any?): Boolean = Result.success(value).isFailure
}
