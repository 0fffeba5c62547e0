/*
 * Coroutine body that replaces the session's SpeechClient with a new Speech-to-Text V2 client for
 * the given language code and returns a Boolean telling whether that worked. The credentials
 * provider is built from an ApiConfig carrying the language code. On failure the exception is
 * logged, reported to the session's monitor client and written to the session's error state, and
 * false is returned.
 */
package app.speech2;

import app.dispatch2.CaseScanState;

import app.work.WorkTypes;

import ai.eltano.ui.main.composable.MarkdownRenderState;

import android.util.Log;

import com.google.android.gms.internal.measurement.j4_2;
import com.google.cloud.speech.v2.SpeechClient;
import com.google.cloud.speech.v2.SpeechSettings;

import kotlin.Unit;

import app.credentials.ApiConfig;
import app.credentials.CredentialsFactory;
import app.credentials.Defaults;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public final class SpeechClientInit extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String languageCode;
    public final GoogleSpeechStreamer session;

    public SpeechClientInit(GoogleSpeechStreamer session, String languageCode, Continuation continuation2) {
        super(2, continuation2);
        this.session = session;
        this.languageCode = languageCode;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new SpeechClientInit(this.session, this.languageCode, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SpeechClientInit) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean initialized;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(obj);
        try {
            // The previous client, if any, is shut down at once before a new one is built, so
            // calls still running on it are cancelled.
            SpeechClient speechClient = this.session.getSpeechClient();
            if (speechClient != null) {
                speechClient.shutdownNow();
            }

            ApiConfig config = new ApiConfig(this.languageCode, null);
            Defaults defaults = CredentialsFactory.defaults;
            MarkdownRenderState factory = new MarkdownRenderState(13);
            factory.config = config;

            CredentialsFactory factory2 = new CredentialsFactory(factory);

            // Requests go to the asia-southeast1 regional endpoint on port 443, with credentials
            // drawn through the CaseScanState wrapper around the factory.
            SpeechSettings settings = SpeechSettings.newBuilder()
                .setCredentialsProvider(new CaseScanState(factory2, 19))
                .setEndpoint("asia-southeast1-speech.googleapis.com:443")
                .build();

            // The session only gets the new client after SpeechClient.create succeeds; if building
            // the settings or the client throws, the catch below runs instead.
            this.session.setSpeechClient(SpeechClient.create(settings));
            Log.d("GoogleCloudStreaming", "SpeechClient V2 initialized successfully.");
            initialized = true;
        } catch (Exception e) {
            Log.e("GoogleCloudStreaming", "Failed to create SpeechClient V2", e);
            WorkTypes.reportException(
                "action",
                "initialize_speech_client",
                this.session.monitorClient,
                e,
                "speech.google_cloud"
            );
            // The error text is a fixed prefix plus the exception message; a null message is
            // appended as the text null.
            this.session.get_error().setValue("认证失败: " + e.getMessage());
            initialized = false;
        }
        return initialized;
    }
}
