package app.recording

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.SpeechSessionRegistry
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CreateCardQueue
import android.provider.Settings
import app.http.CookieInterceptor
import backend.BackendStandIn
import backend.User
import host.Wav
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin

/** Starts the backend stand-in and signs a user in as the login flow leaves it; animations off. */
internal fun signedInUser(): User {
    BackendStandIn.start()
    val app = RuntimeEnvironment.getApplication()
    Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    val (user, session) = synchronized(BackendStandIn.state) {
        // A user of its own: the stand-in's state lives as long as the JVM.
        val user = BackendStandIn.state.userFor("ann-${UUID.randomUUID()}@example.com")
        user to BackendStandIn.state.newSession(user)
    }
    CookieInterceptor.saveSession(user.id.toString(), session, null)
    CookieInterceptor.setCurrentUserId(user.id.toString())
    UserSession.saveLogin(LoginModel(user.id.toInt(), "ann", user.email, "", true, membershipPlanCode = null))
    // App's MainService binding lives in a JVM-wide singleton that an earlier test's application may hold:
    // this test's application binds it as App's start does.
    SpeechSessionRegistry().also { SpeechSessionRegistry.instance = it }.bindMainService(app)
    return user
}

/** The cards that the backend stand-in holds for [user]. */
internal fun cardsOf(user: User): List<Map<String, Any?>> =
    synchronized(BackendStandIn.state) { BackendStandIn.state.cardsOf(user).map { HashMap(it) } }

/**
 * True once the app's upload task that made [card] is finished: from then on the home page shows its title on the
 * card's row only (an unfinished task's upload row shows the same text).
 */
internal fun uploadFinished(card: Map<String, Any?>): Boolean {
    val component = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponentImpl
    val queue = component.recordingControllerProvider.get() as UploadQueueManager
    return queue.queueFlow.value.filterIsInstance<CreateCardQueue>()
        .any { it.cardId == card["id"].toString() && it.status == UploadStatus.COMPLETED }
}

/** The audio files that [user] uploaded to the backend stand-in. */
internal fun uploadedAudio(user: User): List<ByteArray> = synchronized(BackendStandIn.state) {
    BackendStandIn.state.audios.values.filter { it["user_id"] == user.id }
        .mapNotNull { BackendStandIn.state.files[(it["audio_url"] as? String)?.substringAfterLast("/")] }
}

/**
 * [seconds] of a voiced sound (a 140 Hz buzz with two harmonics in four-per-second syllables) between
 * 0.3 s and 0.5 s of quiet, as 16 kHz mono PCM in a WAV file.
 */
internal fun utterance(name: String, seconds: Double): File {
    val rate = 16000
    val pcm = ShortArray(((0.3 + seconds + 0.5) * rate).toInt())
    for (i in pcm.indices) {
        val t = i / rate.toDouble() - 0.3
        if (t < 0 || t > seconds) continue
        val syllable = 0.55 + 0.45 * sin(2 * PI * 4 * t)
        val voice = sin(2 * PI * 140 * t) + 0.5 * sin(2 * PI * 280 * t) + 0.25 * sin(2 * PI * 420 * t)
        pcm[i] = (9000 * syllable * voice / 1.75).toInt().toShort()
    }
    return File(RuntimeEnvironment.getApplication().cacheDir, name).also { Wav.write(it, pcm, rate) }
}
