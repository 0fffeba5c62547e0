/*
 * Groups captured image Uri and Long pairs with two recording times and a Context for one pending
 * upload.
 */
package ai.eltano.server.model

import android.content.Context
import android.net.Uri
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingUploadData(
    val capturedImages: List<Pair<Uri, Long>>,
    val recordingStartTime: Long,
    val recordingTime: Long,
    val context: Context
)
