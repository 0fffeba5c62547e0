/*
 * Holds the captured arguments of eight different composable calls in five untyped fields plus one
 * Boolean, and replays the chosen call when invoked. The primary constructor is private, so every
 * instance comes from a secondary constructor, which fixes kind to a value from 0 to 7 and decides
 * which argument lands in which field. The field names describe their contents only for kind 2.
 * invoke casts the fields back according to kind, so each branch's casts must mirror its
 * constructor's mapping, or a ClassCastException follows. Kind 4 is the one branch that is not a
 * composable call: it updates a drag value and a selection.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.TranscriptionSentenceInfo
import ai.eltano.ui.detail.components.CardItemContent
import ai.eltano.ui.detail.components.OnClickCallback
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.SummaryCardAction
import ai.eltano.ui.detail.AudioPlaybackViewModel
import androidx.compose.material3.TextFieldColors
import ui.sheet.state.f7_2
import ui.sheet.state.u4_2

/**
 * 按 [kind] 分派的两参数 Composable lambda。
 *
 * 捕获的参数存放在字段中，[invoke] 按 [kind] 取出并调用对应的 Composable。
 */
class DetailLambda private constructor(
    val kind: Int,
    val cardItem: Any?,
    val cardDetailViewModel: Any?,
    val onCardClick: Any?,
    val isSelectionMode: Boolean,
    val extra1: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Kind 0 stores onClick in cardItem, onValueChange in cardDetailViewModel, text in
     * onCardClick, isSelected in isSelectionMode and modifier in extra1.
     */
    constructor(
        isSelected: Boolean,
        onClick: () -> Unit,
        onValueChange: Function1<*, *>,
        text: String,
        modifier: androidx.compose.ui.Modifier,
        changed: Int,
    ) : this(
        kind = 0,
        cardItem = onClick,
        cardDetailViewModel = onValueChange,
        onCardClick = text,
        isSelectionMode = isSelected,
        extra1 = modifier,
    )

    /**
     * Kind 1 stores playAudio in cardDetailViewModel, the NavController playbackState in
     * onCardClick, isPlaying in isSelectionMode and onPlay in extra1.
     */
    constructor(
        audioPlaybackViewModel: AudioPlaybackViewModel,
        isPlaying: Boolean,
        cardItem: CardItem,
        playAudio: c4.v_2,
        playbackState: androidx.navigation.NavController,
        onPlay: x0.v2_2,
    ) : this(
        kind = 1,
        cardItem = cardItem,
        cardDetailViewModel = playAudio,
        onCardClick = playbackState,
        isSelectionMode = isPlaying,
        extra1 = onPlay,
    )

    constructor(
        cardItem: CardItem,
        cardDetailViewModel: CardDetailViewModel,
        onCardClick: OnClickCallback,
        isSelectionMode: Boolean,
        onProcess: Function2<*, *, *>,
        changed: Int,
    ) : this(
        kind = 2,
        cardItem = cardItem,
        cardDetailViewModel = cardDetailViewModel,
        onCardClick = onCardClick,
        isSelectionMode = isSelectionMode,
        extra1 = onProcess,
    )

    /**
     * Kind 3 stores getResumeState in cardDetailViewModel and the nullable currentSentence in
     * onCardClick; the nullable cast in invoke keeps a null sentence valid.
     */
    constructor(
        cardItem: CardItem,
        currentSentence: TranscriptionSentenceInfo?,
        isPlaying: Boolean,
        getResumeState: Function1<*, *>,
        retryAction: Function1<*, *>,
        changed: Int,
    ) : this(
        kind = 3,
        cardItem = cardItem,
        cardDetailViewModel = getResumeState,
        onCardClick = currentSentence,
        isSelectionMode = isPlaying,
        extra1 = retryAction,
    )

    /**
     * Kind 4 stores the two y_2 holders in cardItem (dragDistance) and extra1 (dragStart). The
     * holders are passed by reference, so the write to dragDistance.a in invoke is seen by whoever
     * else holds that object.
     */
    constructor(
        dragDistance: kotlin.jvm.internal.y_2,
        selectionManager: r4.t_2,
        handle: g4.w0_2,
        dragStart: kotlin.jvm.internal.y_2,
        isStartHandle: Boolean,
    ) : this(
        kind = 4,
        cardItem = dragDistance,
        cardDetailViewModel = selectionManager,
        onCardClick = handle,
        isSelectionMode = isStartHandle,
        extra1 = dragStart,
    )

    constructor(
        title: String,
        isLoading: Boolean,
        onDismiss: () -> Unit,
        summaryLines: () -> Unit,
        summaryInfo: () -> Unit,
        changed: Int,
    ) : this(
        kind = 5,
        cardItem = onDismiss,
        cardDetailViewModel = summaryLines,
        onCardClick = title,
        isSelectionMode = isLoading,
        extra1 = summaryInfo,
    )

    constructor(
        onClick: () -> Unit,
        modifier: androidx.compose.ui.Modifier,
        enabled: Boolean,
        shape: androidx.compose.ui.graphics.Shape,
        colors: androidx.compose.material3.ButtonColors,
        changed: Int,
    ) : this(
        kind = 6,
        cardItem = onClick,
        cardDetailViewModel = shape,
        onCardClick = colors,
        isSelectionMode = enabled,
        extra1 = modifier,
    )

    /**
     * Kind 7 is handled by the else branch of invoke, and its shape argument ends up in extra1.
     */
    constructor(
        defaults: f7_2,
        enabled: Boolean,
        interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
        colors: TextFieldColors,
        shape: androidx.compose.ui.graphics.Shape,
        changed: Int,
    ) : this(
        kind = 7,
        cardItem = defaults,
        cardDetailViewModel = interactionSource,
        onCardClick = colors,
        isSelectionMode = enabled,
        extra1 = shape,
    )

    /**
     * p1 is the Composer for every kind except 4, which ignores it. p2 is the changed flags for
     * kind 1 and the drag delta Offset for kind 4, and the other kinds never read it. The result
     * is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val onClick = cardItem as () -> Unit
                val onValueChange = cardDetailViewModel as Function1<*, *>
                val text = onCardClick as String
                val modifier = extra1 as androidx.compose.ui.Modifier
                val composer = p1 as androidx.compose.runtime.Composer
                CardComposables.Flexible2(isSelectionMode, onClick, onValueChange, text, modifier, composer, d5.t_2.G(1))
            }
            1 -> {
                val item = cardItem as CardItem
                val playAudio = cardDetailViewModel as c4.v_2
                val playbackState = onCardClick as androidx.navigation.NavController
                val onPlay = extra1 as x0.v2_2
                val composer = p1 as androidx.compose.runtime.Composer; val changed = p2 as Int
                // Only bits 0 and 1 of changed are tested: the body is skipped when changed and 3
                // equals 2. So changed 2 or 6 skips, while 0, 1 or 3 run.
                if (composer.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // An empty group is opened and closed here, using the same key that the false
                    // branch opens below.
                    composer.startReplaceGroup(1396210707)
                    composer.endReplaceGroup()
                    // Each branch opens exactly one group, and the single endReplaceGroup after
                    // the if closes whichever was opened. Returning early inside a branch would
                    // leave the group open.
                    if (isSelectionMode) {
                        composer.startReplaceGroup(1553356713)
                        // This uses plain or, not ||, so all four composer.h calls always run even
                        // after one returns true. The action is rebuilt only when one of them is
                        // true or the slot holds Composer.Empty; otherwise the stored one is reused.
                        val recomposeScope = composer.changed(item) or composer.changed(playAudio) or composer.changed(playbackState) or composer.changed(onPlay)
                        var nextSlot = composer.rememberedValue()
                        if (recomposeScope || nextSlot === androidx.compose.runtime.Composer.Empty) {
                            // SummaryCardAction takes onPlay before playbackState, the reverse of
                            // the order in which they are checked above.
                            nextSlot = SummaryCardAction(item, playAudio, onPlay, playbackState)
                            composer.updateRememberedValue(nextSlot)
                        }
                        val action = nextSlot as () -> Unit
                        val horizontalPadding = 16f
                        // horizontalPadding supplies the first and third of the four values 16f,
                        // 15f, 16f and 8f given to x3.c_2.F.
                        g1.a_2.a(action, x3.c_2.F(androidx.compose.ui.Modifier, horizontalPadding, 15f, horizontalPadding, 8f), composer, 0)
                    } else {
                        composer.startReplaceGroup(1396210707)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val item = cardItem as CardItem
                val viewModel = cardDetailViewModel as CardDetailViewModel
                val callback = onCardClick as OnClickCallback
                val onProcess = extra1 as Function2<*, *, *>
                val composer = p1 as androidx.compose.runtime.Composer
                CardItemContent.CardContent(item, viewModel, callback, isSelectionMode, onProcess, composer, d5.t_2.G(1))
            }
            3 -> {
                val item = cardItem as CardItem
                val currentSentence = onCardClick as TranscriptionSentenceInfo?
                val getResumeState = cardDetailViewModel as Function1<*, *>
                val retryAction = extra1 as Function1<*, *>
                val composer = p1 as androidx.compose.runtime.Composer
                CardItemContent.TranscriptContent(item, currentSentence, isSelectionMode, getResumeState, retryAction, composer, d5.t_2.G(1))
            }
            4 -> {
                val dragDistance = cardItem as kotlin.jvm.internal.y_2
                val selectionManager = cardDetailViewModel as r4.t_2
                val handle = onCardClick as g4.w0_2
                val dragStart = extra1 as kotlin.jvm.internal.y_2
                val delta = p2 as androidx.compose.ui.geometry.Offset
                // The running value in dragDistance absorbs this delta before the layout check, so
                // it advances on every call, even while no layout result exists.
                dragDistance.a = androidx.compose.ui.geometry.Offset.g(dragDistance.a, delta.a)
                val layoutState = selectionManager.b
                val fieldState = selectionManager.a_4
                val layoutResult = layoutState.b.e()
                // With no layout result, selectionManager.z is not called and the selection is
                // left as it was for this call.
                if (layoutResult != null) {
                    val multiParagraph = layoutResult.b
                    // selectionManager.z runs before start and end are computed, so the n() values
                    // read below come after that call.
                    selectionManager.z(handle, androidx.compose.ui.geometry.Offset.g(dragStart.a, dragDistance.a))
                    val isStartHandle = isSelectionMode
                    // 未拖动的一端沿用当前选区的起点/终点
                    val start = if (isStartHandle) {
                        // fieldState.d().d packs the upper 32 bits as start and the lower 32 bits
                        // as end. For (5L shl 32) or 9, dragging the start handle keeps end 9, and
                        // dragging the end handle keeps start 5.
                        multiParagraph.g(selectionManager.n())
                    } else {
                        (fieldState.d().d shr 32).toInt()
                    }
                    val end = if (isStartHandle) {
                        (fieldState.d().d and 0xffffffffL).toInt()
                    } else {
                        multiParagraph.g(selectionManager.n())
                    }
                    val previousSelection = fieldState.d().d
                    val newSelection = selectionManager.A(fieldState.d(), start, end, isStartHandle, u4.t_2.h, false, false)
                    // newSelection is written unless the old value fails the b7.u0_2.d test while
                    // the new one passes it. In the three other combinations, fieldState.j
                    // receives it.
                    if (b7.u0_2.d(previousSelection) || !b7.u0_2.d(newSelection)) {
                        fieldState.j(newSelection)
                    }
                }
            }
            5 -> {
                val title = onCardClick as String
                val onDismiss = cardItem as () -> Unit
                val summaryLines = cardDetailViewModel as () -> Unit
                val summaryInfo = extra1 as () -> Unit
                val composer = p1 as androidx.compose.runtime.Composer
                v0.a_2.b(title, isSelectionMode, onDismiss, summaryLines, summaryInfo, composer, d5.t_2.G(1))
            }
            6 -> {
                val onClick = cardItem as () -> Unit
                val modifier = extra1 as androidx.compose.ui.Modifier
                val shape = cardDetailViewModel as androidx.compose.ui.graphics.Shape
                val colors = onCardClick as androidx.compose.material3.ButtonColors
                val composer = p1 as androidx.compose.runtime.Composer
                u4_2.f(onClick, modifier, isSelectionMode, shape, colors, composer, d5.t_2.G(1572913))
            }
            else -> {
                val defaults = cardItem as f7_2
                val interactionSource = cardDetailViewModel as androidx.compose.foundation.interaction.MutableInteractionSource
                val colors = onCardClick as TextFieldColors
                val shape = extra1 as androidx.compose.ui.graphics.Shape
                val composer = p1 as androidx.compose.runtime.Composer
                defaults.a(isSelectionMode, interactionSource, colors, shape, composer, d5.t_2.G(114822145))
            }
        }
        return Unit
    }
}
