/*
 * Flow collector that turns each emitted byte[] audio chunk into a StreamingRecognizeRequest and
 * pushes it to the shared GoogleSpeechStreamer's request observer. It reads the session's
 * stopRequested flag, requestObserver and startPending flag. It sets stopRequested itself when a
 * send fails with a connection-type error, so later chunks are dropped at the first check. emit
 * never suspends and always returns Unit.
 */
package app.speech2;

import android.os.SystemClock;
import android.util.Log;

import com.google.api.gax.rpc.ApiStreamObserver;
import com.google.cloud.speech.v2.StreamingRecognizeRequest;
import com.google.protobuf.ByteString;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class AudioChunkCollector implements FlowCollector {
    public final GoogleSpeechStreamer session;

    public AudioChunkCollector(GoogleSpeechStreamer googleSpeechStreamer) {
        this.session = googleSpeechStreamer;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        byte[] chunk = (byte[]) obj;
        Unit unit = Unit.INSTANCE;
        if (this.session.stopRequested.get()) {
            Log.d("GoogleCloudStreaming", "Stopping audio data collection due to stop signal");
            return unit;
        }

        if (this.session.requestObserver == null) {
            Log.w("GoogleCloudStreaming", "Request observer is null, stopping audio collection");
            return unit;
        }

        try {
            // startPending flips from false to true only once until something resets it, so only
            // the first chunk after a start logs its size and the delay since lastStartMillis.
            if (this.session.startPending.compareAndSet(false, true)) {
                Log.d(
                    "GoogleCloudStreaming",
                    "First audio chunk sending: size=" + chunk.length + "B, dt=" +
                    (SystemClock.elapsedRealtime() - this.session.lastStartMillis) + "ms"
                );
            }

            // Re-read into a local because the field can be cleared to null between the check
            // above and the send, as AudioStreamStarter does; a null here skips the chunk.
            ApiStreamObserver requestObserver = this.session.requestObserver;
            if (requestObserver != null) {
                StreamingRecognizeRequest request = StreamingRecognizeRequest.newBuilder()
                    .setAudio(ByteString.copyFrom(chunk))
                    .build();
                requestObserver.onNext(request);
            }
            return unit;
        } catch (Exception e) {
            Log.e("GoogleCloudStreaming", "Error sending audio data to Google Cloud Speech", e);

            this.session.monitorClient.captureException(e, "speech.google_cloud",
                MapsKt.mapOf(new Pair("action", "send_audio_data")));

            String message = e.getMessage();
            // Case-sensitive match on gRPC status names in the message; any other failure, or a
            // null message, only drops this chunk and leaves collection running.
            if (message == null || !StringsKt.contains(message, "CANCELLED", false)) {
                String message2 = e.getMessage();
                if (message2 == null || !StringsKt.contains(message2, "UNAVAILABLE", false)) {
                    String message3 = e.getMessage();
                    if (message3 == null || !StringsKt.contains(message3, "DEADLINE_EXCEEDED", false)) {
                        return unit;
                    }
                }
            }

            Log.w("GoogleCloudStreaming", "Connection error detected, stopping audio collection");
            this.session.stopRequested.set(true);
            return unit;
        }
    }
}
