/*
 * Picks the backend base URL by asking the server's check_version endpoint which version is under
 * review and comparing it with a hard-coded app version. resolveEnvironment calls
 * fetchVersionCheck in a loop and waits five seconds after each failure. On the first success it
 * publishes a ReviewEnvironmentState to BackendEndpoint's flow and readiness signal, then returns.
 * fetchVersionCheck raises an IllegalStateException for an HTTP error, an empty body, a business
 * error or missing data, so the loop treats all four the same way.
 */
package ai.eltano.utils

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.response.VersionCheckRes
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

private val logger get() = ts.c_2.a

class ReviewEnvironmentBootstrapper(private val monitorClient: MonitorClient) {

    /**
     * Retrofit service for the version check; the OS header carries the platform string, and the
     * raw Response is kept so the status code can be inspected.
     */
    internal interface ReviewVersionCheckServer {
        @POST("/api/client/check_version")
        suspend fun checkVersion(@Header("OS") os: String): Response<BaseResult<VersionCheckRes>>
    }

    /**
     * Only its isActive is read, as the retry loop's condition; the work itself runs in the
     * caller's coroutine.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val initialized = AtomicBoolean(false)
    /**
     * Built on first use, so no Retrofit service is created until the first check.
     */
    private val versionCheckServer by lazy {
        RetrofitUtils.getInstance(ReviewVersionCheckServer::class.java)
    }

    suspend fun resolveEnvironment() {
        while (scope.isActive) {
            // runCatching also catches CancellationException; if the caller is cancelled, the
            // delay in onFailure throws again and ends the loop.
            val versionCheck = runCatching { fetchVersionCheck() }
                .onFailure { throwable ->
                    logger.m("ReviewEnv")
                    logger.k(throwable, "%s bootstrap failed, retrying", REVIEW_ENV_LOG_TAG)
                    delay(REVIEW_ENV_RETRY_DELAY_MS)
                }
                .getOrNull() ?: continue

            val currentVersion = "1.3.2".trim()
            val reviewVersion = versionCheck.version?.trim().orEmpty()
            // Both sides are trimmed and must be non-blank: a server version of " 1.3.2 " matches,
            // while a null one becomes empty and never matches.
            val isCurrentReviewVersion = currentVersion.isNotBlank() &&
                reviewVersion.isNotBlank() &&
                currentVersion == reviewVersion

            val environment = ReviewEnvironmentState(
                baseUrl = if (isCurrentReviewVersion) "https://backend-stg.service.example/" else "https://backend.service.example/",
                isResolved = true,
                isCurrentReviewVersion = isCurrentReviewVersion
            )
            // The flow is set before the readiness signal completes, so code woken by the signal
            // already reads the new base URL.
            BackendEndpoint.mutableBaseUrlFlow.value = environment
            BackendEndpoint.environmentReady.complete(environment)

            monitorClient.addBreadcrumb(
                "app.review_environment",
                "Review environment resolved",
                mapOf(
                    "reviewVersion" to (versionCheck.version.orEmpty()),
                    "isReviewVersion" to BackendEndpoint.baseUrlFlow.value.isCurrentReviewVersion.toString(),
                    "baseUrl" to BackendEndpoint.getBaseUrl()
                )
            )
            logger.m("ReviewEnv")
            logger.e(
                "%s resolved version=%s review=%s baseUrl=%s",
                REVIEW_ENV_LOG_TAG,
                versionCheck.version,
                BackendEndpoint.baseUrlFlow.value.isCurrentReviewVersion,
                BackendEndpoint.getBaseUrl()
            )
            // Leaves after the first successful resolution; a later call runs the whole check
            // again.
            return
        }
    }

    /**
     * Each failure throws instead of returning null, so the caller's retry handles every case in
     * one place.
     */
    suspend fun fetchVersionCheck(): VersionCheckRes {
        logger.m("ReviewEnv")
        logger.e(
            "%s request endpoint=%s platform=%s",
            REVIEW_ENV_LOG_TAG,
            CHECK_VERSION_ENDPOINT,
            ANDROID_PLATFORM
        )
        val response = versionCheckServer.checkVersion(ANDROID_PLATFORM)
        if (!response.isSuccessful) {
            logger.m("ReviewEnv")
            logger.j("%s response http=%s unsuccessful", REVIEW_ENV_LOG_TAG, response.code())
            throw IllegalStateException("Review version check failed: HTTP ${response.code()}")
        }
        val body = response.body() ?: throw IllegalStateException("Review version check failed: empty body")
        logger.m("ReviewEnv")
        logger.e(
            "%s response code=%s msg=%s version=%s updateUrl=%s isHaveUpdate=%s isForceUpdate=%s",
            REVIEW_ENV_LOG_TAG,
            body.code,
            body.msg.orEmpty(),
            body.data?.version.orEmpty(),
            body.data?.updateUrl.orEmpty(),
            body.data?.isHaveUpdate ?: false,
            body.data?.isForceUpdate ?: false
        )
        if (!body.isSuccess) {
            throw IllegalStateException(body.msg ?: "Review version check business error")
        }
        return body.data ?: throw IllegalStateException("Review version check missing data")
    }

    private companion object {
        const val CHECK_VERSION_ENDPOINT = "/api/client/check_version"
        const val ANDROID_PLATFORM = "android"
        const val REVIEW_ENV_LOG_TAG = "[REVIEW_ENV]"
        const val REVIEW_ENV_RETRY_DELAY_MS = 5_000L
    }
}
