package app.imagekey

import android.net.Uri
import images.ImageDefaults
import request.RequestContext

class UriCacheKeyProvider : CacheKeyProvider {
    /**
     * `data` must be a Uri; any other type throws ClassCastException.
     */
    override fun cacheKey(data: Any, requestContext: RequestContext): String {
        val key = data as Uri
        // Resource URIs get the night-mode bits appended, so one resource cached in light and in
        // dark mode gets two different keys.
        return if (key.scheme == "android.resource") {
            val configs = requestContext.context.resources.configuration
            // Reading this field makes sure ImageDefaults is initialized.
            ImageDefaults.configs
            // 0x30 keeps the night-mode bits of uiMode.
            "$key-${configs.uiMode and 0x30}"
        } else {
            key.toString()
        }
    }
}
