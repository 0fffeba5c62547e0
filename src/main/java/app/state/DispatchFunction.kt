/*
 * Acts as a one-argument function whose behaviour depends on kind. Each branch casts the argument
 * to the type it expects and maps it to a result, so a wrong argument type raises
 * ClassCastException. Kinds cover reading composition locals, restoring saved modal state,
 * detecting night mode, building list item keys and notifying global write observers. Unlisted
 * kinds return true.
 */
package app.state

import ai.eltano.websocket.model.DialogTextItem

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotMutableState
import androidx.compose.ui.platform.LocalContext

import dialog.CardListItem
import dialog.DialogListItem
import dialog.TextListItem

import kotlin.jvm.functions.Function1

import app.dispatch5.ModalState

class DispatchFunction(val kind: Int) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val bounds = p1 as BoundsSpec
                return x5.b_2(bounds.left, bounds.top, bounds.right, bounds.bottom)
            }
            1 -> return (p1 as ValueHolder).value
            // Rebuilds a snapshot state with the same mutation policy; a non-null stored value
            // passes through the function held by ModalState.saver, while a null value stays null.
            // A non-snapshot argument makes require throw IllegalArgumentException.
            2 -> {
                val innerSaver = ModalState.saver
                val state = p1
                require(state is SnapshotMutableState<*>)
                var restored: Any? = null
                if (state.value != null) {
                    restored = (innerSaver.c as Function1<Any, Any?>).invoke(state.value!!)
                }
                return mutableStateOf(restored, state.policy as SnapshotMutationPolicy<Any?>)
            }
            3 -> return o5.c_2(p1 as MutableMap<Any, Map<String, List<Any?>>>)
            4 -> return p1
            5 -> {
                (p1 as q6.g0_2).a()
                return Unit
            }
            6 -> return Unit
            7 -> return Unit
            // Reads the context and two other locals from the composition scope; when the config
            // local holds null, the branch returns null instead of calling p3.i.
            8 -> {
                val scope = p1 as d5.p1_2
                val context = d5.t_2.y(scope, LocalContext) as Context
                val density = d5.t_2.y(scope, r6.h1_2.h) as n7.c_2
                val config = d5.t_2.y(scope, p3.i1_2.a) as p3.h1_2?
                return if (config != null) p3.i(context, density, config.a, config.b) else null
            }
            9 -> {
                y6.x_2.h(p1 as y6.z_2, y6.i.c)
                return Unit
            }
            10 -> return p3.o1_2(p1 as Int)
            11 -> {
                // hand the written state to every registered global write observer
                synchronized(p5.k_2.c) {
                    // Observers are called in list order while the lock is held.
                    val observers = p5.k_2.i as List<*>
                    for (index in 0 until observers.size) {
                        (observers[index] as Function1<Any?, Any?>).invoke(p1)
                    }
                }
                return Unit
            }
            12 -> return Unit
            13 -> {
                (p1 as p4.a_2).e(null)
                return Unit
            }
            14 -> return Unit
            15 -> return Unit
            // Returns true only for a null argument.
            16 -> return p1 == null
            17 -> {
                val resources = p1 as Resources
                // Keeps only the night bits of uiMode, so other mode bits set alongside
                // UI_MODE_NIGHT_YES still compare equal.
                val uiModeMask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                val isNightMode = uiModeMask == Configuration.UI_MODE_NIGHT_YES
                return isNightMode
            }
            18 -> return p1 as Int
            19 -> return Unit
            20 -> {
                val item = p1 as DialogListItem
                // Prefixes the key with the item type; a TextListItem with key 5 gives text_5, and
                // a CardListItem whose card id is 7 gives card_7. Any other DialogListItem subtype
                // throws.
                return when (item) {
                    is TextListItem -> "text_" + item.key
                    is CardListItem -> "card_" + item.card.id
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // The string abc becomes fq_abc.
            21 -> return "fq_" + (p1 as String)
            22 -> return (p1 as DialogTextItem).text
            // Halves the float, so 3.0 gives 1.5.
            23 -> return (p1 as Float) / 2.0f
            24 -> return true
            25 -> return true
            26 -> return Float.NaN
            27 -> {
                val scope = p1 as d5.p1_2
                val context = d5.t_2.y(scope, LocalContext) as Context
                // Picks one of two values depending on whether the device reports the leanback
                // feature.
                return if (!context.packageManager.hasSystemFeature("android.software.leanback")) t3.t_2.c else t3.w_2.b
            }
            28 -> return Unit
            else -> {
                return true
            }
        }
    }
}
