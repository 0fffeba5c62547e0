/*
 * Creates a share for a card and reports the outcome through uploadStatusFlow. The flow is set to
 * DetailSingleton.INSTANCE first and then to SuccessState with a link or to DetailErrorResult with
 * a user-facing message. Cancellation is rethrown, so a cancelled coroutine writes no error state.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.request.CardShareReq
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.UserSession
import app.monitoring.reportException
import ai.eltano.server.model.response.CardShareRes
import state.SharedState
import kotlin.coroutines.cancellation.CancellationException

suspend fun DetailViewModel.createCardShare(
    isPublic: Boolean,
    allowDownload: Boolean,
    allowComment: Boolean,
    allowSave: Boolean,
    cardId: Int
) {
    try {
        // This is set before the request, so the flow has already changed if the repository call
        // throws and the catch below overwrites it.
        this.uploadStatusFlow.value = DetailSingleton.INSTANCE

        // The save flag is true only when the user's feature flag list has an enabled
        // save_shared_card entry. A missing user, a missing list or no match gives false.
        val result = this.cardRepository.createCardShare(
            cardId,
            CardShareReq(
                isPublic,
                allowDownload,
                allowComment,
                allowSave,
                604800,
                UserSession
                    .getUserInfo()
                    ?.featureFlagList
                    ?.any { it.featureKey == "save_shared_card" && it.isEnabled }
                    ?: false,
                null,
            )
        )

        result.onSuccess { response ->
            val data = response as CardShareRes
            // shareLink 为空时由前端根据 BaseUrl 自行拼接
            val shareLink = data.shareLink
                ?: run {
                    // Example: a base of host/api/ loses api/ and then the trailing slash, so
                    // shareId 7 gives host/share?share_id=7. A base without api/ loses only one
                    // trailing slash.
                    val base = BackendEndpoint.getBaseUrl()
                        .removeSuffix("api/")
                        .removeSuffix("/")
                    "$base/share?share_id=${data.shareId}"
                }
            this.uploadStatusFlow.value = SuccessState(shareLink)
            SharedState.DEFAULT_KEY.info("创建卡片分享成功: shareId=${data.shareId}, shareLink=$shareLink")
        }.onFailure { err ->
            val errorMsg = this.userFacingError(this.appContext.getString(R.string.detail_share_failed), err)
            this.uploadStatusFlow.value = DetailErrorResult(errorMsg)
            SharedState.DEFAULT_KEY.error("创建卡片分享失败: $errorMsg")
        }
    } catch (e: CancellationException) {
        // This is rethrown so that cancellation propagates instead of being shown as a share
        // failure.
        throw e
    } catch (e: Exception) {
        // Only exceptions thrown outside the Result, other than cancellation, reach this point, and only these are also sent
        // to reportException.
        val errorMsg = this.userFacingError(this.appContext.getString(R.string.detail_share_failed), e)
        this.uploadStatusFlow.value = DetailErrorResult(errorMsg)
        SharedState.DEFAULT_KEY.exception(e, "创建卡片分享异常")
        reportException("action", "create_share", this.monitorClient, e, "card.detail")
    }
}
