// lang.UnitValue.INSTANCE -> kotlin.Unit (the value a lambda body returns).
package lang

object UnitValue {
    @JvmField val INSTANCE: Unit = Unit
}
