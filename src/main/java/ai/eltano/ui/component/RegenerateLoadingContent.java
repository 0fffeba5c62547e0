/*
 * Replays ComponentComposables.regenerateStatusBody with the captured mode, status and modifier
 * each time it is invoked with a composer.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.detail.RegenerateLoadingMode;

public final class RegenerateLoadingContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final RegenerateLoadingMode mode;
    public final UploadStatus status;
    public final androidx.compose.ui.Modifier modifier;

    public RegenerateLoadingContent(RegenerateLoadingMode mode, UploadStatus status, androidx.compose.ui.Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.status = status;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // Both branches make the identical call, so the kind value has no effect on what is drawn.
        switch (kind) {
            case 0:
                {
                    // The changed value is always d5.t_2.G of the fixed 385, regardless of the int
                    // argument that invoke receives.
                    int updatedChanged = d5.t_2.G(385);
                    ComponentComposables.regenerateStatusBody(mode, this.status, modifier, composer, updatedChanged);
                    break;
                }
            default:
                {
                    int updatedChanged = d5.t_2.G(385);
                    ComponentComposables.regenerateStatusBody(mode, this.status, modifier, composer, updatedChanged);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
