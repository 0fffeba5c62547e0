/*
 * Navigation handler for a paged screen; each invoke picks one target and passes it to
 * $onHighlight. A transcription in progress gives BusyTarget, and an error message or the $enabled
 * flag gives CloseTarget. Otherwise a page past the first gives a CreateCardShareContinuation page
 * target, and the first page gives StartTarget. Variant 0 targets the previous page, and any other
 * variant targets page 0.
 */
package ai.eltano.ui.detail;

import app.briralia.BriraLiaParams;

import androidx.compose.foundation.pager.PagerState;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0 {
    public final int variant;
    public final Function1 $onHighlight;
    public final PagerState $acquirePairingCode;
    public final boolean $enabled;
    public final BriraLiaParams $errorMessage;
    public final MutableState $videoRatio;

    /**
     * The MutableState must hold a DetailUiState; it is read again on each invoke.
     */
    public NavigationAction(Function1 function1, PagerState pageTracker, boolean z, BriraLiaParams briraLiaParams, MutableState mutableState, int variant) {
        this.variant = variant;
        this.$onHighlight = function1;
        this.$acquirePairingCode = pageTracker;
        this.$enabled = z;
        this.$errorMessage = briraLiaParams;
        this.$videoRatio = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                boolean isLocalTranscribing = ((DetailUiState) this.$videoRatio.getValue()).isLocalTranscribing;
                int page = this.$acquirePairingCode.getCurrentPage();
                boolean hasErrorMessage = this.$errorMessage != null;
                // Steps back one page when possible
                Object target = isLocalTranscribing ? BusyTarget.INSTANCE : (hasErrorMessage || this.$enabled) ? CloseTarget.INSTANCE : page > 0 ? new CreateCardShareContinuation(page - 1) : StartTarget.INSTANCE;
                this.$onHighlight.invoke(target);
                return Unit.INSTANCE;
            default:
                boolean isLocalTranscribing2 = ((DetailUiState) this.$videoRatio.getValue()).isLocalTranscribing;
                int page2 = this.$acquirePairingCode.getCurrentPage();
                boolean hasErrorMessage2 = this.$errorMessage != null;
                // Jumps back to the first page when possible
                Object target2 = isLocalTranscribing2 ? BusyTarget.INSTANCE : (hasErrorMessage2 || this.$enabled) ? CloseTarget.INSTANCE : page2 > 0 ? new CreateCardShareContinuation(0) : StartTarget.INSTANCE;
                this.$onHighlight.invoke(target2);
                return Unit.INSTANCE;
        }
    }
}
