/*
 * Wraps a download status, a progress value and a retry callback as a two-argument composable
 * function: invoke casts its first argument to the Composer, ignores the second, and passes all
 * three captured values to DetailV2ScreenKt.showAsrDownloadStatus.
 */
package ai.eltano.ui.detail;

import ai.eltano.asr.local.LocalAsrDownloadStatus;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AsrDownloadLauncher implements Function2 {
    public final LocalAsrDownloadStatus status;
    public final float progress;
    public final Function0 onRetry;

    /**
     * Only the first three arguments are kept; the trailing int is not stored.
     */
    public AsrDownloadLauncher(LocalAsrDownloadStatus localAsrDownloadStatus, float progress, Function0 function0, int i) {
        this.status = localAsrDownloadStatus;
        this.progress = progress;
        this.onRetry = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = d5.t_2.G(1);
        DetailV2ScreenKt.showAsrDownloadStatus(this.status, this.progress, this.onRetry, composer, changed);
        return Unit.INSTANCE;
    }
}
