package audio.playback

import androidx.media3.datasource.DataSpec

import androidx.media3.datasource.cache.CacheKeyFactory

object UriCacheKeyFactory : CacheKeyFactory {
    override fun buildCacheKey(dataSpec: DataSpec): String {
        val uri = dataSpec.uri ?: return ""
        val scheme = uri.scheme?.lowercase() ?: return uri.toString()
        // For http(s) URLs, drop the query and fragment so the key is the bare URL.
        return if (scheme == "http" || scheme == "https") {
            if (!uri.isHierarchical) {
                uri.toString()
            } else {
                uri.buildUpon()
                    .clearQuery()
                    .fragment(null)
                    .build()
                    .toString()
            }
        } else {
            uri.toString()
        }
    }
}
