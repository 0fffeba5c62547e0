package host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import java.util.ArrayList;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;

/**
 * Host stand-in for Android's speech recognizer (on Robolectric's shadow of SpeechRecognizerImpl, the recognizer that
 * SpeechRecognizer.createSpeechRecognizer gives from Android 14 on; installed by
 * src/test/resources/robolectric.properties). No speech model runs here: while it listens it hears the
 * room of {@link HostMicrophone} and answers from what it hears, as a plain result derived from the
 * audio: each stretch of speech (20 ms frames louder than 2 % of full scale; 700 ms of quiet ends it) is
 * reported as "(speech, 1.2 s)", growing as partial results while it lasts and as the final result when
 * it ends or when listening is stopped. Like Android's recognizer it ends after one utterance, and with
 * ERROR_SPEECH_TIMEOUT after 5 s without speech.
 */
@Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false, minSdk = 34)
public class HostSpeechRecognizer extends ShadowSpeechRecognizerImpl {

    private static final long FRAME_NANOS = 20_000_000L;
    private static final long END_SILENCE_NANOS = 700_000_000L;
    private static final long NO_SPEECH_TIMEOUT_NANOS = 5_000_000_000L;
    private static final double SPEECH_LEVEL = 0.02;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Listens in real time (the room plays in real time), apart from the app's looper, as the recognizer service does. */
    private static final java.util.concurrent.ScheduledExecutorService EAR =
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "HostSpeechRecognizer");
            t.setDaemon(true);
            return t;
        });
    private java.util.concurrent.ScheduledFuture<?> poll;
    private long startNanos;
    private long heardUpTo;
    private long speechFrames;
    private long lastSpeechNanos = -1L;

    @Implementation
    @Override
    protected void startListening(Intent recognizerIntent) {
        super.startListening(recognizerIntent);
        endSession();
        startNanos = HostMicrophone.roomNanos(true);
        heardUpTo = startNanos;
        speechFrames = 0;
        lastSpeechNanos = -1L;
        main.post(() -> triggerOnReadyForSpeech(new Bundle()));
        poll = EAR.scheduleWithFixedDelay(this::listen, 100, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Implementation
    protected void stopListening() {
        if (poll == null) return;
        endSession();
        synchronized (this) {
            listenUpToNow();
        }
        finish();
    }

    @Implementation
    protected void cancel() {
        endSession();
    }

    @Implementation
    @Override
    protected void destroy() {
        endSession();
        super.destroy();
    }

    private void endSession() {
        if (poll != null) poll.cancel(false);
        poll = null;
    }

    /** Runs on the listening thread; what it decides is told on the main thread, as Android's listener is. */
    private synchronized void listen() {
        if (poll == null) return;
        long now = listenUpToNow();
        if (speechFrames > 0 && now - lastSpeechNanos >= END_SILENCE_NANOS) {
            endSession();
            main.post(() -> {
                triggerOnEndOfSpeech();
                finish();
            });
            return;
        }
        if (speechFrames == 0 && now - startNanos >= NO_SPEECH_TIMEOUT_NANOS) {
            endSession();
            main.post(() -> triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT));
            return;
        }
        if (speechFrames > 0) {
            Bundle partial = results();
            main.post(() -> triggerOnPartialResults(partial));
        }
    }

    /** Hears the room up to now; returns the room time reached. */
    private long listenUpToNow() {
        long now = HostMicrophone.roomNanos(true);
        double loudest = 0;
        for (long t = heardUpTo; t + FRAME_NANOS <= now; t += FRAME_NANOS) {
            double sum = 0;
            int n = 0;
            for (long s = t; s < t + FRAME_NANOS; s += 62_500L) { // 16 kHz
                double v = HostMicrophone.roomSampleAt(s) / 32768.0;
                sum += v * v;
                n++;
            }
            double rms = Math.sqrt(sum / n);
            loudest = Math.max(loudest, rms);
            if (rms > SPEECH_LEVEL) {
                speechFrames++;
                lastSpeechNanos = t + FRAME_NANOS;
            }
            heardUpTo = t + FRAME_NANOS;
        }
        float rmsDb = (float) (20 * Math.log10(Math.max(loudest, 1e-5)));
        main.post(() -> triggerOnRmsChanged(rmsDb));
        return now;
    }

    /** The final result of the session (on the main thread): what was heard, or no match when nothing was said. */
    private synchronized void finish() {
        if (speechFrames > 0) {
            triggerOnResults(results());
        } else {
            triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        }
    }

    private Bundle results() {
        ArrayList<String> texts = new ArrayList<>();
        texts.add(String.format(Locale.US, "(speech, %.1f s)", speechFrames * FRAME_NANOS / 1e9));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        return bundle;
    }
}
