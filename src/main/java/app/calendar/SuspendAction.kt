/*
 * Runs one of three suspend steps chosen by state, and every path returns Unit. State 0 selects p1
 * on a presenter before observing it. State 1 records a pending target, observes drag and then, if
 * confirm allows, moves motion to the target's position with the current velocity and marks it
 * settled. Any other state waits on TimeoutBlock for up to 1500 ms and restores the device source
 * afterwards.
 */
package app.calendar

import blocks.DragBlock
import app.eltano.coroutines.DispatchLambda
import drag.DeviceHost
import drag.observeDrag
import interaction.InputMode
import interaction.TimeoutBlock
import kotlinx.coroutines.withTimeout
import peripheral.DeviceResult
import readers.StateReader
import support.SupportPresenter
import widgets.DeviceSource

class SuspendAction(
    private val p0: Any?,
    private val p1: Any?,
    private val p2: Any?,
    private val state: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        when (state) {
            0 -> {
                val prefs = p0 as SupportPresenter
                prefs.select(p1)
                observe(
                    DispatchRunnable(prefs, 4),
                    DispatchLambda(p2 as Function<*>, prefs, null, 2)
                )
            }

            1 -> {
                val holder = p0 as DeviceHost
                val target = p1
                holder.pending.setValue(target)
                observeDrag(
                    StateReader(holder, 4),
                    DragBlock(p2 as Function<*>, holder, null, 17)
                )

                val confirmed = holder.confirm.invoke(target) as Boolean
                if (confirmed) {
                    val position = holder.anchors().positionOf(target)
                    holder.motion.update(position, holder.velocity.floatValue())
                    holder.settled.setValue(target)
                    holder.onSettled(target)
                }
            }

            else -> {
                val mode = p2 as InputMode
                val result = p1 as DeviceResult
                val source = p0 as DeviceSource

                try {
                    // withTimeout throws after 1500 ms, and finally still restores the source
                    // unless the mode is PreventUserInput.
                    withTimeout(1500L, TimeoutBlock(result, null, 16))
                } finally {
                    if (mode != InputMode.PreventUserInput) {
                        source.restore()
                    }
                }
            }
        }

        return Unit
    }
}
