/*
 * Declares suspending calls that fetch ASR models and a time-limited ASR token, each wrapped in
 * Result.
 */
package ai.eltano.repository

import ai.eltano.server.model.response.AsrModelItem
import ai.eltano.server.model.response.AsrTokenRes

interface AsrRepository {
    suspend fun getAsrModels(): Result<List<AsrModelItem>>
    suspend fun getAsrToken(language: String = "zh", expirySeconds: Int = 3600): Result<AsrTokenRes>
}
