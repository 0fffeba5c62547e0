package ai.eltano.cache

import ai.eltano.server.model.SubTaskItem
import com.squareup.moshi.JsonClass

/**
 * cardId, version and updatedAt are required; the other three default to null.
 */
@JsonClass(generateAdapter = true)
data class PendingTodoMutation(
    val cardId: Int,
    val todoName: String? = null,
    val isCompleted: Boolean? = null,
    val children: List<SubTaskItem>? = null,
    val version: Long,
    val updatedAt: Long
)
