/*
 * Stores the arguments of one CardDetailComposables.UploadItemContent call and replays it as a
 * Function2 over a Composer, passing the queue, callbacks, offline flag, session and Modifier, and
 * returns Unit.
 */
package app.cardlist;

import ai.eltano.websocket.model.CreateCardQueue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.mapping.ProgressResult;
import androidx.compose.ui.Modifier;
import kotlin.Unit;

public final class CreateCardAction implements Function2 {

    public final CreateCardQueue queue;
    public final Function0 onSubmit;
    public final boolean isOffline;
    public final ProgressResult session;
    public final Function0 onSuccess;
    public final Function0 onFailure;
    public final Modifier scope;

    /**
     * The changed argument is accepted but not kept; invoke derives its flags from a fixed
     * constant through updateChangedFlags.
     */
    public CreateCardAction(CreateCardQueue queue, Function0 onSubmit, boolean isOffline, ProgressResult session, Function0 onSuccess, Function0 onFailure, Modifier scope, int changed) {
        this.queue = queue;
        this.onSubmit = onSubmit;
        this.isOffline = isOffline;
        this.session = session;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // A non-Composer first argument makes this cast throw ClassCastException; the second
        // argument is ignored.
        Composer composer = (Composer) composerObject;
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        CardDetailComposables.UploadItemContent(this.queue, this.onSubmit, this.isOffline, this.session, this.onSuccess, this.onFailure, this.scope, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
