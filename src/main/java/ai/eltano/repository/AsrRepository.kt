package ai.eltano.repository

interface AsrRepository {
    suspend fun getAsrModels(): Result<ApiResponse<List<AsrModelInfo>>>
    /**
     * The defaults are "zh" and a 3600-second (one-hour) expiry.
     */
    suspend fun getAsrToken(language: String = "zh", expirySeconds: Int = 3600): Result<ApiResponse<VolcAsrTokenResponse>>
}
