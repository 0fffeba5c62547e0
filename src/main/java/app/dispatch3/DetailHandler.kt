/*
 * Packs several small actions into one zero-argument callable. The integer kind chosen at
 * construction picks a branch, and the untyped slots first and second are cast to whatever that
 * branch expects. Most branches update shared Compose state or run a callback and return Unit,
 * while kind 27 returns a Pair. A kind whose slots hold the wrong types throws ClassCastException
 * only when invoked.
 */
package app.dispatch3

import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.login.AuthViewModel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.briralia.BriraLiaBinding
import app.briralia.BriraLiaHolder
import app.briralia.BriraLiaParams
import app.briralia.BriraLiaViewModel
import app.calendarmodel.CalendarEvent
import java.time.LocalDate
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

class DetailHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            2 -> {
                (first as AudioPlaybackViewModel).pausePlayback()
                (second as Function0<Any?>).invoke()
                return Unit
            }
            4 -> {
                val language = first as SpeakLanguageEnum
                (second as MutableState<SpeakLanguageEnum>).value = language
                return Unit
            }
            7 -> {
                val viewModel = first as AuthViewModel
                // The email is read from the state at invoke time, so the latest typed value is
                // sent, not the one present when the handler was built.
                val email = (second as MutableState<String>).value
                viewModel.sendEmailCode(email)
                return Unit
            }
            8 -> {
                val index = first as MutableIntState
                val msgState = second as MutableState<List<String>>
                // A negative index skips everything. Otherwise the entry is blanked in a copy that
                // is written back as a new list so the state holder sees a changed value, then the
                // index steps back unless already 0. For example, index 2 on [a, b, c] gives [a,
                // b, ""] and index 1.
                if (index.intValue >= 0) {
                    val arr = msgState.value.toMutableList()
                    arr[index.intValue] = ""
                    msgState.value = arr
                    if (index.intValue > 0) index.intValue--
                }

                return Unit
            }
            20 -> {
                // Creating an instance of [BriraLiaBinding]
                val params = first as BriraLiaParams
                val vm = second as BriraLiaViewModel
                val ref = BriraLiaBinding(params, vm)

                // Storing the instance in the [BriraLiaHolder] object
                BriraLiaHolder.binding.value = ref

                return Unit
            }
            22 -> {
                val result = first as Ref.ObjectRef<Any?>

                val data = second as Function0<Any?>
                // The caller reads the supplier's result from result.element after invoke returns.
                result.element = data.invoke()

                return Unit
            }
            26 -> {
                val handler = first as (CalendarEvent) -> Unit

                val calendarEvent = second as CalendarEvent

                // invoking the callback
                handler.invoke(calendarEvent)
                return Unit
            }
            27 -> {

                val start = first as androidx.compose.runtime.State<*>
                val value1 = start.value as Int
                val end = second as androidx.compose.runtime.State<*>
                val value2 = end.value as Int

                val pair = Pair(
                    value1,
                    value2
                )

                // This is the only branch returning a value other than Unit. Both States must hold
                // Int, or the casts throw.
                return pair

            }
            28 -> {
                val onClickSelect = first as (LocalDate) -> Unit

                val localDate = second as LocalDate

                // invoking the onClickSelect callback
                onClickSelect.invoke(localDate)
                return Unit
            }
            else -> {
                (first as Channel<Any?>).trySend(second)
                return Unit
            }
        }

    }
}
