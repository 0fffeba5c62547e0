/*
 * Fetches the category list from the server and turns every outcome into a Result instead of
 * throwing. A failed HTTP status, a body code other than 2000, or a missing data field each
 * becomes a failure with a message. Exceptions are logged, reported to the monitor and returned as
 * the failure.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CategoryRepository
import ai.eltano.server.CategoryServer
import ai.eltano.server.model.response.Category
import timber.log.Timber

class CategoryRepositoryImpl(
    private val server: CategoryServer,
    private val monitorClient: MonitorClient
) : CategoryRepository {

    override suspend fun getCategoryList_IoAF18A(): Result<List<Category>> {
        return try {
            val response = server.getCategoryList()

            if (!response.isSuccessful) {
                val msg = "请求失败: HTTP ${response.code()}"
                Timber.e(msg)
                // This early return leaves the try block normally, so HTTP errors are logged but
                // never reach the monitor.
                return Result.failure(Exception(msg))
            }

            if (response.body()?.code == 2000) {
                val data = response.body()?.data
                if (data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception("服务器返回空数据"))
                }
            } else {
                val msg = response.body()?.msg ?: "业务逻辑错误"
                Result.failure(Exception(msg))
            }

        } catch (e: Exception) {
            Timber.e(e, "获取类别列表异常")
            monitorClient.captureException(e, "repository.category")
            Result.failure(e)
        }
    }
}
