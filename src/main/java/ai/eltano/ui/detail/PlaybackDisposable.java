/*
 * Cleanup result for a DisposableEffect: on dispose it hides the nested reference overlay, but
 * only if shouldRelease was true at construction, and that flag never changes afterwards.
 */
package ai.eltano.ui.detail;

public final class PlaybackDisposable implements androidx.compose.runtime.DisposableEffectResult {
    public final app.cardlist.DiscussViewModel controller;
    public final boolean            shouldRelease;

    public PlaybackDisposable(boolean shouldRelease, app.cardlist.DiscussViewModel discussViewModel) {
        this.shouldRelease = shouldRelease;
        this.controller = discussViewModel;
    }


    @Override
    public final void dispose() {
        if (this.shouldRelease) {
            this.controller.setShowNestedReferenceOverlay(false);
        }
    }
}
