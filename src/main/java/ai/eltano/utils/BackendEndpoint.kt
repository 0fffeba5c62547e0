package ai.eltano.utils

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object BackendEndpoint {
    private const val PRODUCTION_BASE_URL = "https://api.app.example/"

    val baseUrlFuture: CompletableFuture<ReviewEnvironmentState>

    /** The state built from the configured base URL at start-up, used when it is not the production URL. */
    val fallbackEnvironment: ReviewEnvironmentState

    private val baseUrlState: MutableStateFlow<ReviewEnvironmentState>
    val baseUrlFlow: StateFlow<ReviewEnvironmentState>

    init {
        // 规范化基础地址，保证以 / 结尾
        var url = PRODUCTION_BASE_URL.trim()
        if (!url.endsWith("/")) {
            url += "/"
        }
        // A URL equal to the constant gives an unresolved state; any other normalized URL is
        // resolved.
        val state = if (url == PRODUCTION_BASE_URL) {
            ReviewEnvironmentState(
                isResolved = false,
                isCurrentReviewVersion = false,
                baseUrl = PRODUCTION_BASE_URL
            )
        } else {
            ReviewEnvironmentState(
                isResolved = true,
                isCurrentReviewVersion = false,
                baseUrl = url
            )
        }
        fallbackEnvironment = state
        baseUrlFuture = CompletableFuture<ReviewEnvironmentState>()
        // Only a resolved state completes the future; an unresolved one leaves it pending.
        if (state.isResolved) {
            baseUrlFuture.complete(state)
        }
        baseUrlState = MutableStateFlow(state)
        baseUrlFlow = baseUrlState.asStateFlow()
    }

    /** Completed once the review environment is resolved (same future as [baseUrlFuture]). */
    val environmentReady: CompletableFuture<ReviewEnvironmentState> get() = baseUrlFuture

    /** The writable state behind [baseUrlFlow]. */
    val mutableBaseUrlFlow: MutableStateFlow<ReviewEnvironmentState> get() = baseUrlState

    /** The current review environment (same flow as [baseUrlFlow]). */
    val reviewEnvironment: StateFlow<ReviewEnvironmentState> get() = baseUrlFlow

    /**
     * This reads the flow's current value, so it never waits on the future.
     */
    fun getBaseUrl(): String {
        return baseUrlFlow.value.baseUrl
    }
}
