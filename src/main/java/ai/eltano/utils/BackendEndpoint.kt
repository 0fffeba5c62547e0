package ai.eltano.utils

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object BackendEndpoint {
    private const val PRODUCTION_BASE_URL = "https://api.app.example/"

    private val baseUrlFuture: CompletableFuture<ReviewEnvironmentState>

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
        baseUrlFuture = CompletableFuture<ReviewEnvironmentState>()
        // Only a resolved state completes the future; an unresolved one leaves it pending.
        if (state.isResolved) {
            baseUrlFuture.complete(state)
        }
        baseUrlState = MutableStateFlow(state)
        baseUrlFlow = baseUrlState.asStateFlow()
    }

    /**
     * This reads the flow's current value, so it never waits on the future.
     */
    fun getBaseUrl(): String {
        return baseUrlFlow.value.baseUrl
    }
}
