package audio.playback

import datasource.DataSpec

import cache.CacheKeyProvider

object UriCacheKeyFactory : CacheKeyProvider {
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
