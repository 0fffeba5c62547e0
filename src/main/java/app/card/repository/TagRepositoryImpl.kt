/*
 * Reads and updates tags through TagServer and turns every outcome into a Result, so no exception
 * reaches the caller. Each method checks the HTTP status first. It then accepts a body whose code
 * equals 2000, and any other code becomes a failure carrying the body's msg or "Unknown error".
 * Thrown exceptions are logged, forwarded to reportException with the monitor client under the
 * repository.tag label and a per-method action name, and returned as failures. The two update
 * methods differ in what they send and in how they treat an accepted body with no data.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.TagRepository
import ai.eltano.server.TagServer
import ai.eltano.server.model.request.TagUpdateRequest
import ai.eltano.server.model.response.Tag
import logging.AppLog
import app.monitoring.reportException

class TagRepositoryImpl(
    private val server: TagServer,
    private val monitor: MonitorClient
) : TagRepository {

    override suspend fun getTagList_IoAF18A(): Result<List<Tag>> {
        return try {
            val response = server.getTagList()
            if (!response.isSuccessful) {
                val err = "HTTP ${response.code()}"
                AppLog.warn(err)
                return Result.failure(Exception(err))
            }
            val body = response.body()
            // If code is 2000 but data is null, the list fetch fails with "Empty response", unlike
            // the partial update below.
            if (body?.code == 2000) {
                val data = response.body()?.data
                if (data != null) Result.success(data)
                else Result.failure(Exception("Empty response"))
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Unknown error"))
            }
        } catch (e: Exception) {
            AppLog.error(e, "Tag list fetch failed")
            reportException("action", "get_list", monitor, e, "repository.tag")
            Result.failure(e)
        }
    }

    /**
     * Sends the full TagUpdateRequest for tagId and returns the tag the server sends back.
     */
    override suspend fun updateTag_0E7RQCE(tagId: Int, request: TagUpdateRequest): Result<Tag> {
        return try {
            val response = server.updateTag(tagId, request)
            if (!response.isSuccessful) {
                val err = "HTTP ${response.code()}"
                AppLog.warn(err)
                return Result.failure(Exception(err))
            }
            val body = response.body()
            if (body?.code == 2000) {
                val data = response.body()?.data
                if (data != null) Result.success(data)
                else Result.failure(Exception("Empty response"))
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Unknown error"))
            }
        } catch (e: Exception) {
            AppLog.error(e, "Tag update failed")
            reportException("action", "update", monitor, e, "repository.tag")
            Result.failure(e)
        }
    }

    /**
     * Sends only the given field map for tagId rather than a whole TagUpdateRequest.
     */
    override suspend fun updateTagPartial_0E7RQCE(tagId: Int, fields: Map<String, Any?>): Result<Tag> {
        return try {
            val response = server.updateTagPartial(tagId, fields)
            if (!response.isSuccessful) {
                val errorBody = response.body()
                // The warning and failure message use the body's msg when present, otherwise the
                // HTTP status code, for example "HTTP 404".
                val err = errorBody?.msg ?: "HTTP ${response.code()}"
                AppLog.warn(err)
                return Result.failure(Exception(err))
            }
            val body = response.body()
            if (body?.code == 2000) {
                val data = response.body()?.data
                // If code is 2000 and data is null, the update still succeeds. It returns a Tag
                // built from tagId, with null, an empty string and 0 as its other constructor
                // arguments.
                if (data != null) Result.success(data)
                else Result.success(Tag(tagId, null, "", 0))
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Unknown error"))
            }
        } catch (e: Exception) {
            AppLog.error(e, "Tag partial update failed")
            reportException("action", "update_partial", monitor, e, "repository.tag")
            Result.failure(e)
        }
    }
}
