/*
 * Two-argument callback that stores the picked value into first and reports the pair to onChange,
 * always in the order number, then unit.
 */
package app.obvilia

import androidx.compose.runtime.MutableState
class PairStateUpdater(
    val onChange: Function2<Int, String, Any?>,
    val first: MutableState<Any?>,
    val second: MutableState<Any?>,
    val kind: Int
) : Function2<Int, Any, Any> {

    override fun invoke(position: Int, value: Any): Any {
        when (kind) {
            0 -> {
                // first holds the number, second the unit
                first.value = value as Int
                // For example, value 5 with second holding "min" calls onChange(5, "min"); a value
                // of another type fails the cast before anything is stored.
                onChange.invoke((first.value as Number).toInt(), second.value as String)
            }
            else -> {
                // first holds the unit, second the number
                first.value = value as String
                onChange.invoke((second.value as Number).toInt(), first.value as String)
            }
        }
        return Unit
    }
}
