package app.auth

import app.util.MmkvManager
import com.google.api.gax.core.CredentialsProvider
import com.google.auth.Credentials
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import java.io.IOException

/**
 * Credentials for the Google Cloud Speech client: the short-lived access token the backend hands
 * out at `token/asr`, which SpeechTokenViewModel stores in MMKV ("asr_access_token").
 *
 * The constructor takes the provider kind of the build's merged lambda class; only
 * [KIND_ASR_TOKEN] exists.
 */
class SpeechCredentialsProvider(private val kind: Int) : CredentialsProvider {

    init {
        require(kind == KIND_ASR_TOKEN) { "unknown credentials provider kind: $kind" }
    }

    /** Throws IOException when no token has been fetched yet, so the client is not created. */
    override fun getCredentials(): Credentials {
        val token = MmkvManager.getString(KEY_ACCESS_TOKEN)
        if (token.isBlank()) throw IOException("no ASR access token; request token/asr first")
        return GoogleCredentials.create(AccessToken(token, null))
    }

    companion object {
        const val KIND_ASR_TOKEN = 3
        const val KEY_ACCESS_TOKEN = "asr_access_token"
    }
}
