/*
 * Fetches speech-recognition model lists and tokens from AppServer and returns each outcome as a
 * Kotlin Result instead of throwing. Both methods follow the same path. An unsuccessful HTTP
 * response becomes a failure. So does a body whose isSuccess() check fails or whose data is null,
 * and that failure carries the body's msg or a fallback text, which is also logged as a warning.
 * Exceptions thrown during the call are logged, passed to reportException with the monitor client,
 * and returned as failures, so callers only need to inspect the Result.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.AsrRepository
import ai.eltano.server.AppServer
import ai.eltano.server.model.request.AsrTokenReq
import ai.eltano.server.model.response.AsrModelItem
import ai.eltano.server.model.response.AsrTokenRes
import logging.AppLog
import app.monitoring.reportException

class AsrRepositoryImpl(
    private val server: AppServer,
    private val monitor: MonitorClient
) : AsrRepository {

    override suspend fun getAsrModels(): Result<List<AsrModelItem>> {
        try {
            val response = server.getAsrModels()
            if (!response.isSuccessful) {
                val errorMsg = "ASR模型清单请求失败: HTTP ${response.code()}"
                AppLog.warn(errorMsg)
                return Result.failure(Exception(errorMsg))
            }
            val result = response.body()
            // Success needs both isSuccess() to be true and data to be non-null. A body that
            // passes isSuccess() but has null data falls through to the failure path below.
            if (result?.isSuccess() == true && response.body()?.data != null) {
                return Result.success(response.body()!!.data!!)
            }
            val msg = response.body()?.msg ?: "未知错误"
            val errorMsg = "ASR模型清单获取失败: $msg"
            AppLog.warn(errorMsg)
            return Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            AppLog.error(e, "获取ASR模型清单异常")
            reportException("action", "get_models", monitor, e, "repository.asr")
            return Result.failure(e)
        }
    }

    /**
     * Builds an AsrTokenReq from language and duration as given and sends it in one call.
     */
    override suspend fun getAsrToken(language: String, duration: Int): Result<AsrTokenRes> {
        try {
            AppLog.debug("开始获取ASR Token: language=${language}, duration=${duration}")

            val request = AsrTokenReq(language, duration)
            val response = server.getAsrToken(request)

            if (!response.isSuccessful) {
                val errorMsg = "网络请求失败: HTTP ${response.code()}"
                AppLog.warn(errorMsg)
                return Result.failure(Exception(errorMsg))
            }

            val result = response.body()
            if (result?.isSuccess() == true && response.body()?.data != null) {
                val tokenData = response.body()!!.data!!
                // A token without an accessKey still counts as success; only the log text differs.
                if (tokenData.accessKey != null) {
                    AppLog.info("ASR Token获取成功")
                } else {
                    AppLog.info("ASR Token获取成功 (无access_key)")
                }
                return Result.success(tokenData)
            }

            val msg = response.body()?.msg ?: "未知错误"
            val errorMsg = "ASR Token获取失败: $msg"
            AppLog.warn(errorMsg)
            return Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            AppLog.error(e, "获取ASR Token异常")
            reportException("action", "get_token", monitor, e, "repository.asr")
            return Result.failure(e)
        }
    }
}
