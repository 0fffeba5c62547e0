package app.card

import ai.eltano.server.model.CategoryInfo
import ai.eltano.server.model.LabelInfo
import ai.eltano.server.model.LocationData
import ai.eltano.server.model.ProcessingStatus
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.websocket.model.AudioInfo

/**
 * Being a data class, equality and copy cover every field; the List<*> fields carry untyped
 * elements that readers must cast.
 */
data class Card(
    val id: Int,
    val title: String,
    val type: Int?,
    val category: CategoryInfo?,
    val label: LabelInfo?,
    val tagList: List<*>?,
    val audioInfo: AudioInfo?,
    val imageInfoList: List<*>?,
    val textInfo: TextInfo?,
    val todoInfo: TodoInfo?,
    val feedbackType: String?,
    val isPinned: Boolean,
    val appleId: String?,
    val createdTime: String?,
    val updatedTime: String?,
    val speakerList: List<*>?,
    val location: LocationData?,
    val isEmptyContent: Boolean,
    val contentType: Int?,
    val processingStatus: ProcessingStatus?,
    val isQuotaNotEnough: Boolean,
    val timestamp: Long?
)
