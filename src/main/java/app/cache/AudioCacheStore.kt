package app.cache

import android.content.Context
import androidx.media3.datasource.cache.SimpleCache

/**
 * Holds the one on-disk cache of played card audio. Media3 allows a single [SimpleCache] per
 * directory in a process, so the player creates it here once (under this object's lock) and every
 * later player reuses it.
 */
class AudioCacheStore(val context: Context) {

    /** The shared playback cache, created by the first player. */
    @Volatile
    var cache: SimpleCache? = null
}
