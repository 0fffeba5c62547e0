package ai.eltano.utils

import app.client.ClientFactory

/**
 * Upload settings that MediaUploader reads. Both clients point at the factory's base URL: the
 * client's BackendUrlInterceptor swaps its host for the chosen backend environment, and absolute
 * URLs (the upload links that getUploadUrl returns) are sent as they are.
 */
object Constants {
    /** Base of the audio upload client. */
    const val UPLOAD_API_BASE_URL: String = ClientFactory.DEFAULT_BASE_URL

    /** Base of the image upload client. */
    const val APP_API_URL: String = ClientFactory.DEFAULT_BASE_URL

    /** First wait between two audio upload attempts; it doubles after each failed attempt. */
    const val RETRY_DELAY_MS: Long = 1_000L
}
