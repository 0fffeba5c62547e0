/*
 * Holds every argument of one SpeakerItem call, along with its two changed masks and its default
 * mask, as a (Composer, Int) -> Unit that the Compose runtime can run to compose that item again.
 * Each invoke repeats the same call with the stored values and the composer it is given.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.restart

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.card.Card
import app.imagepreview.SpeakerItem
import runtime.ComposeHelper

/**
 * The restart of SpeakerItem's recompose scope: composes the item again with the values it
 * resolved and its original changed and default masks (the first mask marked as forced).
 */
class SpeakerItemRestart(
    private val item: Card,
    private val onItemClick: () -> Unit,
    private val onItemLongClick: Function1<*, *>?,
    private val onMoreClick: Function1<*, *>?,
    private val isEditing: Boolean,
    private val status: DisplayStatus?,
    private val progress: Float?,
    private val errorType: ErrorType?,
    private val size: Float,
    private val modifier: Modifier?,
    private val sharedScope: SharedTransitionScope?,
    private val animatedScope: AnimatedVisibilityScope?,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument goes unused; instead, bit 0 of the first changed mask is set, so a stored
     * changed of 6 is passed on as 7 (6 or 1).
     */
    override fun invoke(composer: Composer, force: Int) {
        // Arguments are positional and must keep SpeakerItem's parameter order; only the two
        // changed masks pass through ComposeHelper.updateChangedFlags, and defaults goes through
        // as stored.
        SpeakerItem(
            item, onItemClick, onItemLongClick, onMoreClick, isEditing, status, progress, errorType, size, modifier,
            sharedScope, animatedScope, composer,
            ComposeHelper.updateChangedFlags(changed or 1), ComposeHelper.updateChangedFlags(changed1), defaults,
        )
    }
}
