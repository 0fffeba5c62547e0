/*
 * Asks the server at startup whether a newer app version exists and, if so, publishes the result
 * for the UI through the shared state holder. `run` sends the platform, a fixed version string and
 * the saved language tag to `checkVersion`. It folds every outcome into one `Result`: HTTP errors,
 * business errors and thrown exceptions all become failures. Successes may update
 * `stateHolder.page`, while failures are logged and reported to the monitor under
 * "startup.version_check".
 */
package app.flow

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.request.ClientReq
import ai.eltano.server.model.response.VersionCheckRes
import ai.eltano.server.model.resolveException
import ai.eltano.utils.LanguageManager
import app.helpers.normalizeLanguageTag
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

class AppUpdateStartupTrigger(
    private val appServer: AppServer,
    private val monitorClient: MonitorClient,
    private val stateHolder: ViewStateHolder
) {

    suspend fun run() {
        val deviceLanguage = normalizeLanguageTag(LanguageManager.getSavedLanguageTag())
        // The normalized saved language tag lets the server pick the locale for its response.
        val req = ClientReq("android", "1.3.2.644", deviceLanguage)
        val result: Result<Any> = try {
            val response = appServer.checkVersion(req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // A missing payload is passed on as Unit
                    Result.success((body as BaseResult<*>).data ?: Unit)
                } else {
                    // A null body on a successful HTTP response also lands here, reported as code
                    // -1 with the fallback message.
                    val errorMsg = body?.msg ?: "Unknown Business Error"
                    val errorCode = body?.code ?: -1
                    Timber.w("Business Error: [$errorCode] $errorMsg")
                    Result.failure(BusinessException(errorCode, errorMsg))
                }
            } else {
                val errorMsg = "HTTP Error: ${response.code()} ${response.message()}"
                Timber.e(errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so it ends the coroutine instead of being
            // reported as a failed check.
            if (e is CancellationException) throw e
            val finalException = resolveException(e)
            Timber.e(finalException, "Network Request Failed")
            Result.failure(finalException)
        }
        result.onSuccess { data ->
            val versionCheck = data as? VersionCheckRes ?: return@onSuccess
            if (versionCheck.isHaveUpdate) {
                // The page is only set when an update exists; otherwise its current value is left
                // alone.
                stateHolder.page.value = versionCheck
            }
        }.onFailure { error ->
            val finalException = error
            Timber.w(finalException, "AppUpdateStartupTrigger.run failed")
            monitorClient.captureException(finalException, "startup.version_check", emptyMap())
        }
    }
}
