/*
 * Implements one Function1 whose behaviour is picked by kind. Each branch reads the five captured
 * slots as its own types and reads p1 as that branch's input. Kinds 0 to 8 each have their own
 * branch, and every other value falls to the card-menu branch. The secondary constructors for
 * kinds 7, 6 and 2 reorder their arguments into the slots those branches read. Callers of the
 * primary constructor must place values in exactly those slots, or the casts throw
 * ClassCastException. Most branches return Unit, but kind 6 returns a TaggedDisposer and kind 7
 * returns whether an update arrived.
 */
package ai.eltano.ui.detail

import ai.eltano.bluetooth.SortComparator
import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.ui.component.CardMenuAction
import ai.eltano.ui.component.ListGetter
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.login.LoginUiState
import ai.eltano.ui.main.composable.ComposableItemLambda
import android.os.Bundle
import app.calendar.CalendarMonth
import app.calendar.ClickHandlerLambda
import app.calendar.EditSession
import app.calendar.TaggedDisposer
import app.coroutine.InputConfig
import app.coroutine.InputNode
import app.coroutine.NodeHolder
import app.coroutine.StateHolderCapture
import app.dispatch.ModalCallbacks
import app.dispatch5.ModalSettings
import app.dispatch5.ModalState
import app.event.EventItem
import app.helpers.AppHelpers
import app.navigation.FlingMath
import app.navigation.FlingTracker
import app.navigation.Tracker
import audio.ClipRecord
import audio.RecordedClip
import backstack.BackStackEntry
import bluetooth.discovery.ClassicBluetoothDiscovery
import chars.CharsHolder
import clip.ClipFormat
import clipboard.ActionProvider
import com.google.android.gms.internal.measurement.LongFormatter
import com.google.android.gms.internal.measurement.TextEscaper
import compose.ComposableBlock
import draw.CanvasScope
import draw.NodeLocals
import geometry.Rect2
import graphics.PaintBrush
import io.sentry.util.SentryLambda
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import lazylist.ListScope
import lazylist.RecordingSync
import state.SharedState
import navigation.PageState
import platform.Clipboard
import platform.LayoutOwner
import platform.LocalProviders
import platform.PlatformClipboard
import recording.RecorderController
import androidx.compose.runtime.MutableFloatState
import runtime.WritableState
import state.Holder
import text.SizedLambda
import text.StyledText
import ui.text.keyboard.CardSyncState
import ui.text.keyboard.LayoutDefaults

// 多个回调合并成的一个 Function1，由 kind 区分具体行为
class SwitchLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Shared state moves through the Ref and state objects held in the slots. Branches mutate
     * these in place, so callers holding the same objects see the changes after invoke returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // The done flag lets the body run at most once per shared BooleanRef. Later calls
                // return Unit without cancelling the job again or touching the clipboard.
                val done = first as BooleanRef
                val job = second as Job
                val clipboard = third as Clipboard
                val viewModel = fourth as DetailViewModel
                var content = fifth as String
                val plainText = p1 as String
                if (!done.element) {
                    done.element = true
                    job.cancel()
                    // A blank plainText keeps the captured fifth string. For example, text of only
                    // spaces copies and stores the original content, while any non-blank text
                    // replaces it in both the clipboard and the view model.
                    if (!plainText.isBlank()) {
                        content = plainText
                    }
                    val text = StyledText(content)
                    (clipboard as PlatformClipboard).setText(text)
                    viewModel.updateContent(content)
                    SharedState.DEFAULT_KEY.info(
                        "getPlainText success, plainText length=${plainText.length}, final content length=${content.length}"
                    )
                }
                Unit
            }
            1 -> {
                val authViewModel = first as AuthViewModel
                val loading = second as WritableState<Boolean>
                val input = third as WritableState<String>
                val uiState = fourth as WritableState<LoginUiState>
                val blocked = fifth as WritableState<Boolean>
                // Loading and input are cleared on every call. Login completes only when the state
                // reports success and blocked is false.
                loading.value = false
                input.value = ""
                if (uiState.value.isSuccess && !blocked.value) {
                    authViewModel.completeLogin()
                }
                Unit
            }
            2 -> {
                val recorder = first as RecorderController
                val name = fifth as String
                val progress = second as MutableFloatState
                val firstState = third as WritableState<*>
                val secondState = fourth as WritableState<Boolean>
                val clip = p1 as RecordedClip?
                if (clip != null) {
                    recorder.setRecording(false)
                    recorder.setPaused(false)
                    recorder.addRecording(ClipRecord(clip.first, clip.second, clip.third, clip.fourth, clip.fifth, name))
                } else {
                    recorder.setRecording(false)
                }
                // These resets run in both cases, so progress returns to 0 and saving ends whether
                // or not a clip was kept.
                AppHelpers.setFloat(0.0F, progress)
                AppHelpers.reset(firstState)
                recorder.setSaving(false)
                AppHelpers.setBoolean(secondState, false)
                Unit
            }
            3 -> {
                val flags = first as List<FlagData>
                val photos = second as List<ImageUri>
                val onAttachmentClick = third as (Any?) -> Any?
                val onRemoveAttachment = fourth as (Any?) -> Any?
                val showPlayerDialog = fifth as WritableState<*>
                val scope = p1 as ListScope
                // A flag whose start equals its end gets one formatted time. Otherwise its label
                // is the start and end joined by a spaced en dash.
                val flagItems = flags.map { data ->
                    EventItem(
                        "flag",
                        data.start,
                        if (data.start == data.end) LongFormatter.format(data.start)
                        else TextEscaper.join(LongFormatter.format(data.start), " \u2013 ", LongFormatter.format(data.end)),
                        flag = data
                    )
                }
                val photoItems = photos.map { image ->
                    EventItem("photo", image.timestamp, LongFormatter.format(image.timestamp), image.uri)
                }
                // Photos are placed before flags and then sorted, so the comparator decides the
                // final order. The same sorted list backs key, contentType and content, so an
                // index means the same item in each.
                val attachments = (photoItems + flagItems).sortedWith(SortComparator(10))
                val keySelector = SizedLambda(26)
                val size = attachments.size
                val key = ClickHandlerLambda(4, keySelector, attachments)
                val contentType = ListGetter(attachments, 4)
                val content = ComposableItemLambda(attachments, onAttachmentClick, onRemoveAttachment, showPlayerDialog)
                scope.items(size, key, contentType, ComposableBlock(content, true, 802480018))
                Unit
            }
            4 -> {
                val capture = first as StateHolderCapture
                val settings = second as ModalSettings
                val state = third as ModalState
                val syncState = fourth as CardSyncState
                val brush = fifth as PaintBrush
                val scope = p1 as CanvasScope
                // Content is drawn first so the cursor line is painted over it. With alpha 0,
                // nothing else is drawn.
                scope.drawContent()
                val alpha = capture.cursorAlpha.floatValue
                if (alpha != 0.0F) {
                    // The high 32 bits of packedSize, taken as an int, are mapped by settings.mapX
                    // to the offset whose corner rect is looked up. Without a layout the rect is
                    // all zeros, so the line runs from y 0 to y 0.
                    val offset = settings.mapX((state.packedSize shr 32).toInt())
                    val layout = syncState.layout()
                    val rect = if (layout != null) {
                        layout.textLayout.cornerRect(offset)
                    } else {
                        Rect2(0.0F, 0.0F, 0.0F, 0.0F)
                    }
                    // 线宽至少 1px；奇数线宽时对齐到半像素，使线条清晰
                    var width = floor(scope.toPx(LayoutDefaults.STROKE))
                    if (width < 1.0F) {
                        width = 1.0F
                    }
                    // x starts at half the width and acts as the lower bound. rect.left plus that
                    // half is capped at the canvas width minus half, which keeps the whole stroke
                    // inside the canvas. The canvas width is the float stored in the high 32 bits
                    // of sizePacked.
                    var x = width / 2
                    var clamped = rect.left + x
                    val maxX = Float.fromBits((scope.canvas.sizePacked shr 32).toInt()) - x
                    if (clamped > maxX) {
                        clamped = maxX
                    }
                    // If the capped value falls below half the width, as when the canvas is
                    // narrower than the stroke, x stays at half the width.
                    if (!(clamped < x)) {
                        x = clamped
                    }
                    // Example: width 3 gives a half of 1.5, and rect.left 10 gives 11.5; floor 11
                    // plus 0.5 keeps 11.5, a pixel centre. Width 2 with rect.left 10.3 gives 11.3,
                    // which rounds to 11, a pixel edge.
                    val lineX = if (width.toInt() % 2 == 1) {
                        floor(x) + 0.5F
                    } else {
                        Math.rint(x.toDouble()).toFloat()
                    }
                    // 起止点打包为 long：x 在高 32 位，y 在低 32 位
                    val start = (lineX.toRawBits().toLong() shl 32) or (rect.top.toRawBits().toLong() and 0xffffffffL)
                    val end = (lineX.toRawBits().toLong() shl 32) or (rect.bottom.toRawBits().toLong() and 0xffffffffL)
                    scope.canvas.drawRoundedLine(brush, start, end, width, alpha)
                }
                Unit
            }
            5 -> {
                val value = first as ModalState
                val holder: NodeHolder = second as InputNode
                val callbacks = third as ModalCallbacks
                val session = fourth as EditSession
                val onValueChange = fifth as Function1<*, *>
                val config = p1 as InputConfig
                val layoutInfo = holder.layoutInfo
                // Every call overwrites all seven config fields, so nothing from an earlier call
                // lingers. With no layoutInfo, coordinates, layoutResult and layoutOwner are all
                // null.
                config.value = value
                config.callbacks = callbacks
                config.session = session
                config.onValueChange = onValueChange
                config.coordinates = layoutInfo?.coordinates
                config.layoutResult = layoutInfo?.layoutResult
                config.layoutOwner = if (layoutInfo != null) {
                    NodeLocals.currentValueOf(layoutInfo, LocalProviders.layoutOwner) as LayoutOwner?
                } else {
                    null
                }
                Unit
            }
            6 -> {
                val holder = first as Holder
                val provider = second as ActionProvider
                val content = fifth as String
                val format = third as ClipFormat
                val state = fourth as WritableState<*>
                // The registration result is stored in holder before the disposer is built, and
                // the returned TaggedDisposer is given that same holder. This is the only branch
                // that returns something other than Unit or a Boolean.
                holder.value = provider.register(content, format, SentryLambda(state, 28))
                TaggedDisposer(holder, 13)
            }
            7 -> {
                val discovery = second as ClassicBluetoothDiscovery
                val tracker = third as ObjectRef<Tracker>
                val distance = fourth as FloatRef
                val fling = fifth as FlingTracker
                val finished = first as BooleanRef
                val offset = p1 as Float
                // At most one update is taken per call. With none, every ref stays unchanged and
                // false is returned.
                val update = ClassicBluetoothDiscovery.receiveOrNull(discovery.events as Channel<*>)
                if (update != null) {
                    discovery.publish(update)
                    // The tracker ref is replaced with the updated tracker, and distance becomes
                    // the clamped offset for its new position. The first ref becomes true when
                    // distance minus p1 is not settled according to FlingMath.isSettled.
                    val next = tracker.element.update(update)
                    tracker.element = next
                    distance.element = fling.clamp(fling.toOffset(next.position))
                    finished.element = !FlingMath.isSettled(distance.element - offset)
                }
                update != null
            }
            8 -> {
                val visited = first as BooleanRef
                val entries = second as ArrayList<Any?>
                val lastIndex = third as IntRef
                val pageState = fourth as PageState
                val args = fifth as Bundle?
                val entry = p1 as BackStackEntry
                // visited is set even when the entry is not found in entries.
                visited.element = true
                val index = entries.indexOf(entry)
                // 只取上次位置到当前条目（含）之间的这一段
                val restored = if (index != -1) {
                    // Example: with lastIndex 0 and the entry at index 2, entries 0 to 2 are
                    // restored and lastIndex moves to 3; a next entry at 4 restores entries 3 and
                    // 4. subList throws if lastIndex is above index + 1, so an entry before the
                    // last restored position makes this throw.
                    val until = index + 1
                    val part = entries.subList(lastIndex.element, until)
                    lastIndex.element = until
                    part
                } else {
                    // An entry absent from the list restores nothing and leaves lastIndex where it
                    // was.
                    emptyList()
                }
                pageState.restore(entry.destination, args, entry, restored)
                Unit
            }
            else -> {
                // Any kind other than 0 to 8 lands here. The menu flag flips on each call, and the
                // card action is launched in scope rather than run inline, so invoke returns
                // before that action runs.
                val scope = first as CoroutineScope
                val showMenu = second as WritableState<Boolean>
                val cardData = third as RecordingSync
                val userInfo = fourth as CharsHolder
                val onCardDeleted = fifth as CalendarMonth
                val cardId = p1 as Int
                showMenu.value = !showMenu.value
                scope.launch(block = CardMenuAction(cardData, cardId, userInfo, onCardDeleted, null, 7))
                Unit
            }
        }
    }

    /**
     * For kind 7, finished goes into first and discovery into second, the slots that branch reads.
     */
    constructor(
        discovery: ClassicBluetoothDiscovery,
        tracker: ObjectRef<Tracker>,
        distance: FloatRef,
        fling: FlingTracker,
        finished: BooleanRef
    ) : this(finished, discovery, tracker, distance, fling, 7)

    /**
     * For kind 6, format and state go into third and fourth and content into fifth, matching that
     * branch's casts.
     */
    constructor(
        holder: Holder,
        provider: ActionProvider,
        content: String,
        format: ClipFormat,
        state: WritableState<*>
    ) : this(holder, provider, format, state, content, 6)

    /**
     * For kind 2, name goes into fifth and progress and the two states into second to fourth,
     * matching that branch's casts.
     */
    constructor(
        recorder: RecorderController,
        name: String,
        progress: MutableFloatState,
        firstState: WritableState<*>,
        secondState: WritableState<*>
    ) : this(recorder, progress, firstState, secondState, name, 2)
}
