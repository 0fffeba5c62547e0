/*
 * Holds the arguments for ComponentComposables.uploadQueueStatus and replays that call for kind 0
 * when invoked with a composer. The public constructor always sets kind 0. invoke casts the Object
 * fields back to CreateCardQueue, Modifier, Float and UploadStatus before making the call.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.UploadStatus;
import ai.eltano.websocket.model.CreateCardQueue;

/**
 * Two composables share these fields by kind, so card, modifier, progress and status hold
 * different types per kind. (Kind 1, material3's DatePicker day cell merged in by R8, is left to
 * the library.)
 */
public final class StateContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * The casts in invoke throw ClassCastException if any of these Object fields holds a type
     * other than the kind 0 one.
     */
    public final Object card;
    public final Object modifier;
    public final boolean showTransfer;
    public final boolean transferring;
    public final Object progress;
    public final Object status;
    public final boolean enabled;
    public final boolean visible;
    public final int changed;

    public StateContent(CreateCardQueue card, androidx.compose.ui.Modifier modifier, boolean showTransfer, boolean transferring, Float progress,
                        UploadStatus status, boolean enabled, boolean visible, int changed) {
        this.kind = 0;
        this.card = card;
        this.modifier = modifier;
        this.showTransfer = showTransfer;
        this.transferring = transferring;
        this.progress = progress;
        this.status = status;
        this.enabled = enabled;
        this.visible = visible;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only kind 0 has a case; any other kind draws nothing and still returns Unit.
        switch (kind) {
            case 0:
                {
                    CreateCardQueue card = (CreateCardQueue) this.card;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                    Float progress = (Float) this.progress;
                    UploadStatus status = (UploadStatus) this.status;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    // invoke sets bit 0 of the stored mask and passes the result through d5.t_2.G;
                    // the int argument of invoke is not read.
                    int updatedChanged = d5.t_2.G(changed | 1);
                    ComponentComposables.uploadQueueStatus(card, modifier, showTransfer, this.transferring, progress, status,
                            enabled, visible, composer, updatedChanged);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
