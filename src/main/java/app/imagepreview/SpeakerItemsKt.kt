/*
 * Draws the speaker list card as a restartable composable. SpeakerItem folds the caller's change
 * bits and defaults mask into two dirty words, then either skips the group or resolves defaults
 * and draws a full-width ClickableCard whose body is AudioCardContent. Last, it registers
 * SpeakerItemRestart so the group can be rerun with the same arguments and masks. The card's three
 * callbacks are cached in the composer's slot table and rebuilt only when their inputs change,
 * while createLabelStyle separately builds an inline-text placeholder drawn by LabelContent.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
@file:JvmName("SpeakerItemsKt")
package app.imagepreview

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import composejoin.CardCalls as ComponentComposables
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.platform.LocalContext
import app.actions.ClickAction
import app.card.Card
import app.handlers.ItemAction
import app.handlers.ItemCallback
import app.labels.LabelContent
import app.restart.SpeakerItemRestart
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.sp
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.text.InlineTextContent
import l5.l_2
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.ui.Modifier
/**
 * Made by the same factory call as spacingSmall, with 20 instead of 10.
 */
@JvmField
val spacingLarge: androidx.compose.foundation.shape.RoundedCornerShape = f4.e_2.a(20)

@JvmField
val spacingSmall: androidx.compose.foundation.shape.RoundedCornerShape = f4.e_2.a(10)

/**
 * The speaker list item card. Bits in [defaults] mark the parameters that are
 * left at their default values.
 */
fun SpeakerItem(
    item: Card,
    onItemClick: () -> Unit,
    onItemLongClick: Function1<*, *>?,
    onMoreClick: Function1<*, *>?,
    isEditing: Boolean,
    status: DisplayStatus?,
    progress: Float?,
    errorType: ErrorType?,
    size: Float,
    modifier: Modifier?,
    animationSpec: SharedTransitionScope?,
    animationScope: AnimatedVisibilityScope?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    composer.startRestartGroup(-1410603685)
    // Each parameter owns a 3-bit slot above bit 0; when the caller leaves a slot at zero, the
    // composer's comparison fills it with the higher value for changed (item: 4) or the lower for
    // unchanged (item: 2); item is compared even when the caller already set its bits.
    var dirty = (if (composer.changed(item)) 4 else 2) or changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(onItemClick)) 32 else 16)
    }
    // A set defaults bit fills both low bits of the slot (0xc00 here), which the skip test reads
    // as unchanged.
    if ((defaults and 8) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changed(null)) 2048 else 1024)
    }
    // longClick keeps the passed value on every branch here; its default null is applied only when
    // the body runs.
    val longClickDefault = defaults and 0x10
    var longClick: Function1<*, *>?
    if (longClickDefault != 0) {
        dirty = dirty or 0x6000
        longClick = onItemLongClick
    } else if ((changed and 0x6000) == 0) {
        longClick = onItemLongClick
        dirty = dirty or (if (composer.changed(onItemLongClick)) 16384 else 8192)
    } else {
        longClick = onItemLongClick
    }
    val moreClickDefault = defaults and 0x20
    if (moreClickDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.changed(onMoreClick)) 131072 else 65536)
    }
    val editingDefault = defaults and 0x40
    // The slots for isEditing, status, progress, errorType, animationSpec and animationScope are
    // always compared, without first checking whether the caller supplied their bits.
    dirty = if (editingDefault != 0) {
        dirty or 0x180000
    } else {
        dirty or (if (composer.changed(isEditing)) 1048576 else 524288)
    }
    val statusDefault = defaults and 0x80
    val noOrdinal = -1
    dirty = if (statusDefault != 0) {
        dirty or 0xc00000
    } else {
        // Enums are compared by ordinal, with -1 for null, so two null statuses count as equal.
        dirty or (if (composer.changed(if (status == null) -1 else status.ordinal)) 8388608 else 4194304)
    }
    val progressDefault = defaults and 0x100
    dirty = if (progressDefault != 0) {
        dirty or 0x6000000
    } else {
        dirty or (if (composer.changedInstance(progress)) 67108864 else 33554432)
    }
    val errorTypeDefault = defaults and 0x200
    dirty = if (errorTypeDefault != 0) {
        dirty or 0x30000000
    } else {
        dirty or (if (composer.changed(if (errorType != null) errorType.ordinal else noOrdinal)) 536870912 else 268435456)
    }
    val sizeDefault = defaults and 0x400
    // Parameters from size onward use the second word, starting again at bit 1: size 4/2, modifier
    // 32/16, animationSpec 256/128, animationScope 2048/1024.
    var dirty1: Int = if (sizeDefault != 0) {
        changed1 or 6
    } else if ((changed1 and 6) == 0) {
        changed1 or (if (composer.changed(size)) 4 else 2)
    } else {
        changed1
    }
    val modifierDefault = defaults and 0x800
    if (modifierDefault != 0) {
        dirty1 = dirty1 or 0x30
    } else if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.changedInstance(modifier)) 32 else 16)
    }
    val animationSpecDefault = defaults and 0x1000
    dirty1 = if (animationSpecDefault != 0) {
        dirty1 or 0x180
    } else {
        dirty1 or (if (composer.changedInstance(animationSpec)) 256 else 128)
    }
    val animationScopeDefault = defaults and 0x2000
    dirty1 = if (animationScopeDefault != 0) {
        dirty1 or 0xc00
    } else {
        dirty1 or (if (composer.changed(animationScope)) 2048 else 1024)
    }
    // The skip test masks bit 0 plus the low bit of every slot; 306783250 (0x12492412) and 1170
    // (0x492) are the patterns where each slot holds its unchanged or defaulted value, for example
    // item 2, onItemClick 16, size 2, so any changed slot or a set bit 0 makes the body run.
    var editing = isEditing
    // Seeded with the passed values so that the skip branch hands them to the restart lambda as
    // they are.
    var currentSize = size
    val moreClick: Function1<*, *>?
    val currentStatus: DisplayStatus?
    val currentProgress: Float?
    val currentErrorType: ErrorType?
    val currentModifier: Modifier?
    val currentAnimationSpec: SharedTransitionScope?
    val currentAnimationScope: AnimatedVisibilityScope?
    if (composer.shouldExecute((dirty and 0x12492413) != 306783250 || (dirty1 and 0x493) != 1170, dirty and 1)) {
        // Defaults are resolved only when the body runs: null callbacks, editing false, null
        // status, progress and error, size 45f and the bare Modifier.
        if (longClickDefault != 0) {
            longClick = null
        }
        moreClick = if (moreClickDefault != 0) null else onMoreClick
        if (editingDefault != 0) {
            editing = false
        }
        currentStatus = if (statusDefault != 0) null else status
        currentProgress = if (progressDefault != 0) null else progress
        currentErrorType = if (errorTypeDefault != 0) null else errorType
        if (sizeDefault != 0) {
            currentSize = 45f
        }
        currentModifier = if (modifierDefault != 0) Modifier else modifier
        currentAnimationSpec = if (animationSpecDefault != 0) null else animationSpec
        currentAnimationScope = if (animationScopeDefault != 0) null else animationScope
        val context = composer.consume(LocalContext) as Context
        val selected = item.isSelected
        // Without a status the indicator follows the editing flag.
        val showIndicator = if (currentStatus != null) {
            currentStatus != DisplayStatus.COMPLETED
        } else {
            editing
        }
        // For example, PENDING makes showIndicator and inProgress true but isProcessing false;
        // COMPLETED makes all three false; null makes inProgress and isProcessing false while
        // showIndicator copies editing.
        val inProgress = currentStatus != null && currentStatus != DisplayStatus.COMPLETED
        val isProcessing = currentStatus != null &&
            currentStatus != DisplayStatus.PENDING &&
            currentStatus != DisplayStatus.COMPLETED
        // A modifier that is not defaulted but passed as null throws NullPointerException here.
        val fillModifier = currentModifier!!.fillMaxWidth(1.0f)
        // Slot value 32 means onItemClick changed; the cached ClickAction is also built on first
        // run, when the slot holds Composer.Empty.
        val onItemClickChanged = (dirty and 0x70) == 32
        var clickAction = composer.rememberedValue()
        val empty = Composer.Empty
        if (onItemClickChanged || clickAction === empty) {
            clickAction = ClickAction(onItemClick, 5)
            composer.updateRememberedValue(clickAction)
        }
        // The action is rebuilt when the 0x1c00 slot reads 2048 or the item compares as changed;
        // because or does not short-circuit, the item comparison always runs.
        val itemChanged = ((dirty and 0x1c00) == 2048) or composer.changed(item)
        var itemAction = composer.rememberedValue()
        if (itemChanged || itemAction === empty) {
            itemAction = ItemAction(null, item, 1)
            composer.updateRememberedValue(itemAction)
        }
        // The long-press callback captures longClick after defaults are applied, and it is rebuilt
        // when its slot reads 16384 or the item changed.
        val longClickChanged = ((dirty and 0xe000) == 16384) or composer.changed(item)
        var longClickAction = composer.rememberedValue()
        if (longClickChanged || longClickAction === empty) {
            longClickAction = ItemCallback(longClick, item, 1)
            composer.updateRememberedValue(longClickAction)
        }
        // The final flag word shifts dirty right by 3, moving the onMoreClick slot down from bit
        // 17 (131072) to bit 14 (16384) within mask 0xe000, and it also sets 0xc00000.
        ComponentComposables.ClickableCard(
            fillModifier,
            0L,
            clickAction as () -> Unit,
            itemAction as (Any?, Any?) -> Unit,
            moreClick,
            longClickAction as () -> Unit,
            l_2.c(
                -879255012,
                AudioCardContent(
                    selected,
                    isProcessing,
                    currentProgress,
                    currentAnimationSpec,
                    currentAnimationScope,
                    item,
                    currentSize,
                    context,
                    showIndicator,
                    currentStatus,
                    currentErrorType,
                    inProgress,
                ),
                composer,
            ),
            composer,
            ((dirty shr 3) and 0xe000) or 0xc00000,
        )
    } else {
        // On a skip, the output values fall back to the raw arguments, so no resolved default is
        // stored in the restart lambda.
        composer.skipToGroupEnd()
        moreClick = onMoreClick
        currentStatus = status
        currentErrorType = errorType
        currentModifier = modifier
        currentProgress = progress
        currentAnimationSpec = animationSpec
        currentAnimationScope = animationScope
    }
    // When a scope comes back, it receives a SpeakerItemRestart carrying every argument and the
    // original changed, changed1 and defaults, so a rerun repeats the same default resolution.
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SpeakerItemRestart(
            item,
            onItemClick,
            longClick,
            moreClick,
            editing,
            currentStatus,
            currentProgress,
            currentErrorType,
            currentSize,
            currentModifier,
            currentAnimationSpec,
            currentAnimationScope,
            changed,
            changed1,
            defaults,
        ))
    }
}

/**
 * Builds a 14.sp square placeholder centred on the text line, whatever the textSize, which reaches
 * only LabelContent along with color; each render calls the lambda with the alternate text, the
 * current composer and 0 as its change flags.
 */
fun createLabelStyle(textSize: Int, color: Long): InlineTextContent {
    val w = 14.sp
    val w1 = 14.sp
    val style = Placeholder(w, w1, PlaceholderVerticalAlign.TextCenter)
    val content = LabelContent(textSize, 1, color)
    val lambda = androidx.compose.runtime.internal.composableLambdaInstance(649756424, true, content)
    return InlineTextContent(style) { alternateText -> lambda.invoke(alternateText, androidx.compose.runtime.currentComposer, 0) }
}
