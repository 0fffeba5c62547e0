/*
 * Builds image cache keys from Uri data, splitting android.resource entries by night mode so light
 * and dark variants are cached separately.
 */
package app.imagekey

import android.net.Uri
import coil3.key.Keyer as CacheKeyProvider
import coil3.request.Options as RequestContext

class UriCacheKeyProvider : CacheKeyProvider<Any> {
    override fun key(data: Any, requestContext: RequestContext): String {
        // Data that is not a Uri throws ClassCastException.
        val key = data as Uri
        return if (key.scheme == "android.resource") {
            val configs = requestContext.context.resources.configuration
            // 0x30 keeps the night-mode bits of uiMode.
            "$key-${configs.uiMode and 0x30}"
        } else {
            key.toString()
        }
    }
}
