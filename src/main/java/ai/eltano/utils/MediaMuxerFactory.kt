/*
 * Creates a MediaMuxer that writes to the given path in the given format.
 */
package ai.eltano.utils

import android.media.MediaMuxer

object MediaMuxerFactory : (String, Int) -> Any? {
    override fun invoke(outPath: String, format: Int): MediaMuxer =
        MediaMuxer(outPath, format)
}
