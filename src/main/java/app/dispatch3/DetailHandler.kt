package app.dispatch3

import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.setExpanded
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.task.ZenvoVioState
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.view.textclassifier.TextClassification
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import app.anchor.ChannelAnchor
import app.briralia.BriraLiaBinding
import app.briralia.BriraLiaHolder
import app.briralia.BriraLiaParams
import app.briralia.BriraLiaViewModel
import app.binding.BindingKey
import app.bindings.BindingFactory
import app.calendar.CalendarEvent
import app.calendarui.CalendarDefaults
import app.cardlist.CardListScreen
import app.cardlist.FileInfo
import app.cards2.AskState
import app.channel.ChannelSource
import app.counter.Counter
import app.deferred.DeferredJobFactory
import app.events.EventArgs
import app.events.EventSource
import app.flow.CharFlow
import app.intents.PendingIntentHelper
import app.items.ItemClickHandler
import app.items.Key
import app.dispatch5.ModalState
import app.navigation.SwipeNavigator
import app.offset.PackedOffset
import app.pairing.ui.LayoutCache
import app.pairing.ui.PairingLayoutHost
import app.pairing.ui.PairingLayoutState
import app.scribe.ui.ScribeConnectionViewModel
import app.sheet.SheetController
import app.support.ScopedHub
import app.text.TextNormalizer
import app.toggle.SwitchToggleTarget
import app.toggle.ToggleTarget
import app.wheel.getStepWheelListeners
import d5.g0_2
import d5.v1_2
import d5.w2_2
import d5.z_2
import ui.text.keyboard.d2_2
import ui.text.keyboard.m1_2
import java.time.LocalDate
import k3.i0_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One Function0 whose behaviour is picked by kind; each branch casts first and second to its own
 * types, so a mismatched pair throws ClassCastException when invoked.
 */
class DetailHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val g = first as g0_2<*>
                val host = second as CreateCardShareContinuation
                val value = g.value as TextCardState
                val deferredJobFactory = DeferredJobFactory(host.cardSource.contentFlow.value as CharFlow, value)

                return CreateTextCardContinuation(host, value, deferredJobFactory)
            }
            1 -> {
                val scope = first as CoroutineScope
                val sheet = second as SheetController
                // Hiding runs in a launched coroutine, so true is returned before the sheet has
                // finished hiding.
                scope.launch { sheet.hide() }
                return true
            }
            2 -> {
                (first as AudioPlaybackViewModel).pausePlayback()
                (second as Function0<Any?>).invoke()
                return Unit
            }
            3 -> {
                val viewModel = first as CardDetailViewModel
                // The view is collapsed before the loading flag is raised.
                setExpanded(second as MutableState<Boolean>, false)
                viewModel.uiStateFlow.update { it.copy(isTranscriptionLoading = true) }
                return Unit
            }
            4 -> {
                val language = first as SpeakLanguageEnum
                (second as MutableState<SpeakLanguageEnum>).value = language
                return Unit
            }
            5 -> {
                val entry = first as DiscussEntry?
                val second = second as AskState
                // A null entry leaves the selection unchanged.
                if (entry != null) {
                    second.selectedEntries.select(entry.id)
                }
                return Unit
            }
            6 -> {
                val d = first as CardDetailViewModel
                val second = second as Function0<Any?>
                // The loading flag is set before the callback runs, so the callback already sees
                // it.
                d.isLoadingFlow.value = true
                second.invoke()
                return Unit
            }
            7 -> {
                val viewModel = first as AuthViewModel
                val email = (second as MutableState<String>).value
                viewModel.requestEmailCode(email)
                return Unit
            }
            8 -> {
                val index = first as MutableIntState
                val msgState = second as MutableState<List<String>>
                // A negative index means nothing to clear; otherwise the index must be below the
                // list size.
                if (index.intValue >= 0) {
                    // A copy is edited and reassigned so the state receives a new list instead of
                    // an in-place change.
                    val arr = msgState.value.toMutableList()
                    arr[index.intValue] = ""
                    msgState.value = arr
                    // Steps back one entry but never below 0, e.g. index 2 clears entry 2 and
                    // becomes 1.
                    if (index.intValue > 0) index.intValue--
                }

                return Unit
            }
            9 -> {
                return CardListScreen(
                    first as Key,
                    emptyList(),
                    second as ItemClickHandler
                )
            }
            10 -> {
                val g = first as g0_2<*>
                val host = second as PairingLayoutHost
                val value = g.value as PairingLayoutState
                val deferredJobFactory = DeferredJobFactory((host.layoutSource.layoutState as FileInfo).value as CharFlow, value)
                return LayoutCache(host, value, deferredJobFactory)
            }
            11 -> {
                val vm = first as ScribeConnectionViewModel
                val cb = second as Function0<Any?>
                // isConnecting is cleared before the callback runs.
                vm.scanUiState.update { it.copy(isConnecting = false) }
                cb.invoke()
                return Unit
            }
            12 -> {
                val m = first as ScopedHub
                val act = second as v1_2
                val c = m.slotOne as Counter
                val count = c.get()
                // The action runs only when the counter reads exactly zero.
                if (count == 0) {
                    act.invoke()
                }
                return Unit
            }
            13 -> {
                val map = first as i0_2<*>
                val consumer = second as z_2
                val keys = map.b
                val metadata = map.a

                // Each metadata entry covers 8 slots; a slot byte below 0x80 marks an occupied slot.
                var i = 0
                // With fewer than two metadata entries, no group is visited.
                val end = metadata.size - 2
                if (end >= 0) do {
                    val l = metadata[i]
                    // Skips the group when all eight of its slots are empty or deleted.
                    if ((l.inv() shl 7) and l and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                        // Yields 8 for every group before end and 7 for the group at end, e.g.
                        // size 4 gives end 2, so group 2 scans 7 slots.
                        val n = 8 - ((i - metadata.size + 2).inv() ushr 31)
                        var w = l
                        var j = 0
                        while (j < n) {
                            if ((w and 0xFFL) < 128L) {
                                // Key index is group times 8 plus slot, e.g. group 2 slot 3 reads
                                // keys[19].
                                val item = keys[(i shl 3) + j]
                                consumer.A(item)
                            }
                            // Only the low byte is tested, so the sign carried in by shr does not
                            // matter.
                            w = w shr 8
                            j++
                        }
                        // A short scan happens only on the last group.
                        if (n != 8) break
                    }
                    if (i == end) break
                    i++
                } while (true)

                return Unit
            }
            14 -> {
                return BindingFactory.create(Pair(first as BindingKey, second as e_2))
            }
            15 -> {
                return (first as TextNormalizer).normalize(second as String);
            }
            16 -> {
                val w = first as ModalState
                val state = second as MutableState<ModalState>
                val state1 = state.value
                // The state is written only when primary or secondary differs from the current
                // value.
                if (w.primary == state1.primary) {
                    if (w.secondary == state1.secondary) {
                        return Unit
                    }
                }
                state.value = w
                return Unit
            }
            17 -> {
                val kb = first as d2_2?
                var state = second as AnnotatedString
                if (kb != null) {
                    val handlers = kb.c

                    // With no handlers, kb.b is stored back unchanged.
                    val next = if (handlers.isEmpty()) {
                        kb.b
                    } else {
                        val keyboardBuilder = m1_2(kb.b)
                        val itSize = handlers.size
                        for (i in 0 until itSize) {
                            (handlers.get(i) as Function1<m1_2, Any?>).invoke(keyboardBuilder)
                        }
                        keyboardBuilder.b
                    }
                    kb.b = next
                    // A null result keeps the incoming string as the return value.
                    if (next != null)
                        state = next
                }
                return state
            }
            18 -> {
                val item = first as AnnotatedString.Range<*>
                val uriHandler = second as AndroidUriHandler
                val link = item.item as LinkAnnotation
                // Annotations that are not Url links are ignored.
                if (link is LinkAnnotation.Url) {
                    try {
                        uriHandler.openUri(link.url)
                    } catch (_: IllegalArgumentException) {
                    }
                }

                return Unit
            }
            19 -> {
                run {
                    val snList = first as SwipeNavigator
                    val tdxState = second as CoroutineScope
                    // Nothing is launched when the swipe is already centred.
                    if (snList.swipeState.value === ZenvoVioState.CENTER) {
                        return@run
                    } else {
                        tdxState.launch { snList.resetSwipe() }
                    }
                }

                return Unit;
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
            21 -> {
                val target = first as ToggleTarget
                (target as SwitchToggleTarget).setEnabled(true)

                (second as MutableState<Boolean>).value = false

                return Unit
            }
            22 -> {
                val result = first as Ref.ObjectRef<Any?>

                val data = second as Function0<Any?>
                // The callback's result is kept in the ref for the caller to read after invoke.
                result.element = data.invoke()

                return Unit
            }
            23 -> {
                // The anchor comes from the callback at invoke time, not at construction.
                val offsetsArray = (first as ChannelSource).resolve((second as Function0<Any?>).invoke() as ChannelAnchor)

                val roundedFloats = getStepWheelListeners(offsetsArray)

                return PackedOffset(roundedFloats)
            }
            24 -> {
                val sourceBuilder = first as EventSource
                val sourceData = second as EventArgs

                // Invoking the event handler
                sourceBuilder.handler.invoke(sourceData)

                return Unit
            }
            25 -> {
                val context = first as Context
                val classification = second as TextClassification
                val text = classification.text

                // Creating a PendingIntent for the given text classification
                val activity = PendingIntent.getActivity(
                    context,
                    text?.hashCode() ?: 0, // Request code from text classification text hash
                    classification.intent,
                    201326592 // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                )

                // Sending the PendingIntent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Sending PendingIntent for Android 14 and above
                    PendingIntentHelper.sendPending(activity)
                } else {
                    activity.send()
                }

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
                val cellSize = CalendarDefaults.cellSize

                val start = first as androidx.compose.runtime.State<*>
                val value1 = start.value as Int
                val end = second as androidx.compose.runtime.State<*>
                val value2 = end.value as Int

                val pair = Pair(
                    value1,
                    value2
                )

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

    /**
     * Builds the kind 18 link handler; only range and uriHandler are kept.
     */
    constructor(
        scope: d2_2,
        range: AnnotatedString.Range<*>,
        uriHandler: AndroidUriHandler,
    ) : this(18, range, uriHandler)
}
