/*
 * Coroutine body with two behaviours picked by stage: stage 0 starts audio recording on the shared
 * GoogleSpeechStreamer, and any other stage closes its request stream. create makes a fresh copy
 * for each run, mapping stage to 0 or 1, and invoke runs that copy at once. Neither body suspends,
 * and both return Unit.
 */
package app.speech2;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.measurement.j4_2;
import com.google.api.gax.rpc.ApiStreamObserver;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class AudioStreamStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0 starts the recorder, any other value completes the request stream
    public final int stage;
    public final GoogleSpeechStreamer session;

    public AudioStreamStarter(GoogleSpeechStreamer session, Continuation continuation, int stage) {
        super(2, continuation);
        this.stage = stage;
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.stage) {
            case 0:
                return new AudioStreamStarter(this.session, continuation, 0);
            default:
                return new AudioStreamStarter(this.session, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.stage) {
            case 0:
                return ((AudioStreamStarter) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((AudioStreamStarter) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.stage) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                Log.d("GoogleCloudStreaming", "Audio flow collection started, starting recorder.");
                Log.d(
                    "GoogleCloudStreaming",
                    "Audio flow collection started, dt=" + (SystemClock.elapsedRealtime() - session.lastStartMillis) + "ms"
                );

                // audioActive guards the start: only the caller that flips it from false to true
                // starts the provider, so repeated launches do nothing until the flag is cleared
                // again.
                if (session.audioActive.compareAndSet(false, true)) {
                    session.audioProvider.start();
                    AudioRecord audioRecord = session.audioProvider.recorder;
                    // The noise suppressor is attached to the recorder's audio session only when a
                    // recorder exists after start() and the device offers the effect; create can
                    // return null, which leaves recording without it.
                    if (audioRecord != null && NoiseSuppressor.isAvailable()) {
                        AudioEffect effect = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                        if (effect != null) {
                            effect.setEnabled(true);
                            Log.d("AudioProvider", "NoiseSuppressor enabled.");
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                try {
                    // Completing the observer tells the server that no more audio follows;
                    // clearing the field afterwards makes AudioChunkCollector skip any later
                    // chunks.
                    ApiStreamObserver requestObserver = session.requestObserver;
                    if (requestObserver != null) {
                        requestObserver.onCompleted();
                    }
                    // If onCompleted throws, this assignment is skipped and the observer stays
                    // set; the error is only logged.
                    session.requestObserver = null;
                } catch (Exception e) {
                    Log.w("GoogleCloudStreaming", "Error sending onCompleted signal", e);
                }
                return Unit.INSTANCE;
        }
    }
}
