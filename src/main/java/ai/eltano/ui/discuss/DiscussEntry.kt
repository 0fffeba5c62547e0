/*
 * Holds one discussion turn: the sent text, plus dialog data, finality and thread and snapshot ids
 * that can be set afterwards.
 */
package ai.eltano.ui.discuss

import ai.eltano.websocket.model.DialogData
import ai.eltano.websocket.model.DialogTextItem

data class DiscussEntry(
    val id: Long = System.currentTimeMillis(),
    val text: String,
    var data: DialogData? = null,
    var isFinal: Boolean = false,
    var threadId: String? = null,
    var snapshotId: String? = null
) {
    fun getReply(): String? {
        // Null when data is unset or holds no text items.
        val textItem: DialogTextItem? = data?.text?.firstOrNull()
        return textItem?.text
    }
}
