/*
 * Creates a new MediaExtractor on every invocation.
 */
package ai.eltano.utils

import android.media.MediaExtractor

class MediaExtractorFactory : () -> Any? {
    override fun invoke(): MediaExtractor = MediaExtractor()
}
