/*
 * Bundles five unrelated callbacks of the detail screen into one function object, and kind picks
 * the body that invoke runs. Kind 0 moves keyboard focus from the title into the subtask list, and
 * kind 1 acts as a view factory that hands out a shared markdown web view. Kind 2 attaches change,
 * block-state, focus and speaker listeners to that view, and kind 3 registers a lifecycle observer
 * and returns a disposal action. Any other kind places the measured children of a box layout. The
 * six payload fields are untyped and are cast back inside each branch, so what each one holds
 * depends on kind and on which constructor filled it.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.DetailDisposeAction
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.detail.RegenerateLoadingMode
import ai.eltano.ui.markdown.MarkdownCallbackAction
import ai.eltano.ui.markdown.MarkdownChangeListener
import ai.eltano.ui.markdown.MarkdownEditorWebView
import ai.eltano.ui.markdown.MarkdownStateSetter
import android.view.ViewGroup
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import boxlayout.BoxPlacement
import boxlayout.BoxPolicy
import app.cardlist.AppForegroundObserver
import androidx.compose.ui.focus.FocusManager as FocusController
import editor.InputOptions
import editor.InputSession
import editor.InputState
import kotlin.jvm.internal.Ref
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.snapshots.SnapshotStateList
import snapshots.StateLists
import timber.log.Timber
import app.dispatch5.ModalState
import values.InputValue

// One class serving several lambdas; `kind` selects which body runs.
class DetailContentLambda3 : (Any?) -> Any? {
    /**
     * Branch selector read by invoke: values 0 to 3 have their own bodies, and every other value
     * falls through to the layout placement branch.
     */
    val kind: Int
    val holder: Any?
    val detail: Any?
    val subject: Any?
    val source: Any?
    val handler: Any?
    val extra: Any?

    constructor(
        holder: MutableState<Any?>,
        detail: MutableState<Any?>,
        subject: MutableState<Any?>,
        source: FocusController,
        handler: MutableState<Any?>,
        extra: DetailViewModel,
    ) {
        // This constructor always builds the listener-wiring callback, so kind is fixed at 2 and
        // not passed in.
        kind = 2
        this.holder = holder
        this.detail = detail
        this.subject = subject
        this.source = source
        this.handler = handler
        this.extra = extra
    }

    /**
     * Takes holder as the sixth argument, typed as MutableState, while the next constructor takes
     * it fourth and untyped; a value put in the wrong slot only fails later, as a
     * ClassCastException at a cast inside invoke.
     */
    constructor(
        subject: Any?,
        source: Any?,
        handler: Any?,
        detail: Any?,
        extra: Any?,
        holder: MutableState<Any?>,
        kind: Int,
    ) {
        this.kind = kind
        this.subject = subject
        this.source = source
        this.handler = handler
        this.detail = detail
        this.extra = extra
        this.holder = holder
    }

    constructor(
        subject: Any?,
        source: Any?,
        handler: Any?,
        holder: Any?,
        detail: Any?,
        extra: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.subject = subject
        this.source = source
        this.handler = handler
        this.holder = holder
        this.detail = detail
        this.extra = extra
    }

    /**
     * Kinds 0 and 1 ignore the argument, kind 2 expects the web view and the fall-through branch
     * expects the placement scope. Kind 1 returns the view, kind 3 returns the disposal action,
     * and the other branches return Unit.
     */
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                // Keyboard action on the title: focus the first subtask, or start a new empty one
                val subTasks = subject as SnapshotStateList<Any?>
                val states = source as SnapshotStateMap<Any?, Any?>
                val onChange = handler as (Any?) -> Any?
                val selectedId = holder as MutableState<Any?>
                val selectionLength = detail as MutableState<Any?>
                val counter = extra as MutableIntState
                if (!subTasks.isEmpty()) {
                    val firstTask = subTasks.first() as SubTaskItem
                    // A subtask with no entry in states falls back to its stored name, and then to
                    // an empty string.
                    val taskState = states[firstTask.id] as ModalState?
                    val content = (taskState?.content?.text ?: (firstTask.name ?: "")).replace("\r", "")
                    selectedId.value = firstTask.id
                    // The length is measured after carriage returns are removed, so a name
                    // "ab\r\nc" stores 4, not 5.
                    selectionLength.value = content.length
                } else {
                    // A new subtask takes the counter's current value as its id, and the counter
                    // is then lowered by one: with a counter of -1 the new row gets id -1 and
                    // setCounter receives -2.
                    val nextId = counter.intValue
                    SubTaskEditing.setCounter(counter, counter.intValue - 1)
                    subTasks.add(SubTaskItem(nextId, ""))
                    states.put(nextId, ModalState(6, 0L, ""))
                    // onChange receives the current items read from the snapshot list, including
                    // the row just added.
                    onChange.invoke(StateLists.readRecord(subTasks).items)
                    selectedId.value = nextId
                    selectionLength.value = 0
                }
                return Unit
            }
            1 -> {
                val currentCard = subject as CardItem
                val title = source as String
                val currentWebView = handler as MarkdownEditorWebView
                val regenerateLoadingMode = detail as RegenerateLoadingMode?
                val regenerateUploadStatus = extra as UploadStatus?
                val webViewRef = holder as MutableState<Any?>
                // hasParent is logged before the view is detached, so the log shows whether the
                // view was still attached somewhere when the factory ran.
                Timber.d(
                    "[DetailTitleDiag] Markdown AndroidView factory: cardId=%s titleBlank=%s hasParent=%s regenerateMode=%s regenerateStep=%s",
                    *arrayOf(
                        currentCard.id,
                        title.isBlank(),
                        currentWebView.parent != null,
                        regenerateLoadingMode,
                        regenerateUploadStatus,
                    ),
                )
                // Detach the reused web view from its previous parent before handing it out again
                (currentWebView.parent as? ViewGroup)?.removeView(currentWebView)
                webViewRef.value = currentWebView
                // Android refuses to add a view that still has a parent, which is why the view is
                // detached before it is returned here.
                return currentWebView
            }
            2 -> {
                val webViewRef = holder as MutableState<Any?>
                val markdownState = detail as MutableState<Any?>
                val blockState = subject as MutableState<Any?>
                val focusController = source as FocusController
                val focusState = handler as MutableState<Any?>
                val viewModel = extra as DetailViewModel
                val view = argument as MarkdownEditorWebView
                // The reference is refreshed with the view actually passed in, before any listener
                // is attached to it.
                webViewRef.value = view
                // Each listener captures only what it updates: markdown text, block state, focus
                // through the focus controller and focusState, and speaker clicks through the view
                // model.
                view.setOnMarkdownChange(MarkdownChangeListener(markdownState))
                view.setOnBlockStateChange(MarkdownStateSetter(blockState, 0))
                view.setOnEditorFocusChange(MarkdownCallbackAction(1, focusController, focusState))
                view.setOnSpeakerClicked(MarkdownStateSetter(viewModel, 4))
                return Unit
            }
            3 -> {
                val owner = subject as LifecycleOwner
                val inputState = source as InputState
                val session = handler as InputSession
                val inputValue = detail as InputValue
                val options = extra as InputOptions
                val state = holder as MutableState<Any?>
                val observer = AppForegroundObserver(inputState, session, inputValue, options, state)
                // The returned action carries both owner and observer, which is the pair needed to
                // remove this registration again.
                owner.lifecycle.addObserver(observer)
                return DetailDisposeAction(18, owner, observer)
            }
            else -> {
                // placeables and measurables are read in step by index, so measurables must have
                // at least as many entries as placeables, and every slot of placeables must be
                // filled before placement runs.
                val placeables = subject as Array<Placeable?>
                val measurables = source as List<*>
                val measureScope = handler as MeasureScope
                val boxWidth = holder as Ref.IntRef
                val boxHeight = detail as Ref.IntRef
                val policy = extra as BoxPolicy
                val scope = argument as Placeable.PlacementScope
                var index = 0
                for (placeable in placeables) {
                    placeable as Placeable
                    // Every child is placed within the same box width and height, read from the
                    // two IntRefs at placement time, so values written to them after this callback
                    // was built still apply. Alignment comes from the policy.
                    BoxPlacement.place(
                        scope,
                        placeable,
                        measurables[index] as Measurable,
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        policy.alignment,
                    )
                    index++
                }
                return Unit
            }
        }
    }
}
