/*
 * Runs once to copy the audio URL of the current card into the playback view model. invoke builds
 * a fresh instance with create and runs invokeSuspend on it straight away. invokeSuspend reads the
 * DetailUiState held in the shared MutableState, follows the card item and its AudioInfo down to
 * the URL, and passes the result to AudioPlaybackViewModel.setAudioSource. Both variants take the
 * same steps, and the body has no suspension point, so the work finishes within the invoke call.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;
import ai.eltano.websocket.model.AudioInfo;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class AudioUrlSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses the branch in invoke, create and invokeSuspend; create keeps 0 as 0 and turns any
     * other value into 1, so a copy made from variant 5 has variant 1.
     */
    public final int variant;
    public final AudioPlaybackViewModel viewModel;
    public final MutableState stateFlow;

    /**
     * The arity 2 given to SuspendLambda matches the two Function2 arguments: the coroutine scope
     * and the continuation.
     */
    public AudioUrlSyncCoroutine(AudioPlaybackViewModel audioPlaybackViewModel, MutableState mutableState, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.viewModel = audioPlaybackViewModel;
        this.stateFlow = mutableState;
    }

    /**
     * Runs the body on a new copy bound to the given continuation and returns Unit directly,
     * because invokeSuspend here always returns Unit and never COROUTINE_SUSPENDED.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                ((AudioUrlSyncCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((AudioUrlSyncCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    /**
     * Ignores the scope argument because the body never uses it; only the view model, the state
     * and the variant go into the copy.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (variant) {
            case 0:
                return new AudioUrlSyncCoroutine(this.viewModel, this.stateFlow, continuation, 0);
            default:
                return new AudioUrlSyncCoroutine(this.viewModel, this.stateFlow, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableState state = this.stateFlow;
        switch (variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // The state is read when the body runs, not when the coroutine is built, so it
                // sees the latest DetailUiState; the cast requires the MutableState to hold a
                // DetailUiState.
                CardItem cardItem = ((DetailUiState) state.getValue()).cardItem;
                // url stays null when either the card item or its AudioInfo is missing, and that
                // null is still passed on instead of skipping the call.
                String url = null;
                if (cardItem != null) {
                    AudioInfo audioInfo = cardItem.getAudioInfo();
                    if (audioInfo != null) {
                        url = audioInfo.getUrl();
                    }
                }
                this.viewModel.setAudioSource(url);
                return Unit.INSTANCE;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                CardItem cardItem2 = ((DetailUiState) state.getValue()).cardItem;
                String url2 = null;
                if (cardItem2 != null) {
                    AudioInfo audioInfo2 = cardItem2.getAudioInfo();
                    if (audioInfo2 != null) {
                        url2 = audioInfo2.getUrl();
                    }
                }
                this.viewModel.setAudioSource(url2);
                return Unit.INSTANCE;
        }
    }
}
