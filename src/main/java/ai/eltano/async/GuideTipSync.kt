/*
 * Clears one guide's tip flags in the local user session and pushes the resulting flag set to the
 * server. updateTipFlag edits the session first and then re-reads it. It starts a background
 * upload on an IO scope and cancels any upload still pending from an earlier call, under a lock,
 * so the most recent flags are the ones sent. syncTipFlagWithRetry recurses with a growing delay
 * until the server accepts or the retries run out.
 */
package ai.eltano.async

import ai.eltano.server.UserServer
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.ui.onboarding.guide.GuideType
import ai.eltano.utils.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.MmkvManager
import com.tencent.mmkv.MMKV
import timber.log.Timber

class GuideTipSync(
    val userServer: UserServer,
) {

    /**
     * SupervisorJob keeps one failed or cancelled upload from cancelling the scope for later
     * calls.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var syncJob: Job? = null
    /** The guides' own store (the milestone tip's show count, OnboardingAction kind 3). */
    @JvmField val syncLock: Lazy<MMKV> = lazy { MmkvManager.getStore("default") }

    fun updateTipFlag(type: GuideType) {
        // If there is no logged-in user or no tipFlag, the call returns before anything is changed
        // or sent.
        val login = UserSession.getUserInfo() ?: return
        val updatedTipFlag = when (type) {
            GuideType.MEETINGS -> login.tipFlag?.copy(shouldShowGuideHomeMeetingTip = false) ?: return
            // SET_SPEAKER clears the milestone tip as well as the set-speakers tip.
            GuideType.SET_SPEAKER -> login.tipFlag?.copy(shouldShowGuideHomeMeetingMilestoneTip = false, shouldShowGuideSetSpeakers = false) ?: return
            GuideType.MEETING_MARK -> login.tipFlag?.copy(shouldShowGuideMeetingMark = false) ?: return
            GuideType.MEETING_MILESTONE -> login.tipFlag?.copy(shouldShowGuideHomeMeetingMilestoneTip = false) ?: return
        }

        UserSession.setTipFlag(updatedTipFlag)

        // The flags are read back from the session, so the request carries whatever setTipFlag
        // stored.
        val login2 = UserSession.getUserInfo() ?: return
        val latestTipFlag = login2.tipFlag ?: return

        synchronized(this) {
            syncJob?.cancel()
            syncJob = scope.launch {
                syncTipFlagWithRetry(UpdateProfileReq(tipFlag = latestTipFlag), 0)
            }
        }
    }

    suspend fun syncTipFlagWithRetry(
        req: UpdateProfileReq,
        retryCount: Int,
    ) {
        if (retryCount > 0) {
            // The wait grows linearly: 2s, 4s, 6s, 8s, 10s for retries 1 to 5, giving at most six
            // attempts in total.
            delay(2000L * retryCount)
        }

        try {
            val resp = userServer.updateUserProfile(req)
            // Success needs both an HTTP 2xx status and a body code of 2000. A 2xx with any other
            // body code is retried.
            if (resp.isSuccessful && resp.body()?.code == 2000) {
                Timber.d("Guide tip_flag sync succeeded")
                return
            }
            // After the fifth retry, a rejected response ends the sync without another attempt.
            if (retryCount < 5) {
                val code = resp.code()
                Timber.w("Guide tip_flag sync failed ($code), retry ${retryCount + 1}/5")
                syncTipFlagWithRetry(req, retryCount + 1)
            }
        } catch (e: Exception) {
            if (retryCount < 5) {
                Timber.w(e, "Guide tip_flag sync error, retry ${retryCount + 1}/5")
                syncTipFlagWithRetry(req, retryCount + 1)
            } else {
                Timber.e(e, "Guide tip_flag sync failed after 5 retries")
            }
        }
    }
}
