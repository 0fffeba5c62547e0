package app.obvilia

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.AppServer
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.asr.LocalAsrStore
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.util.MmkvManager
import base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState
import websocket.WebSocketConnector

/**
 * Holds the settings screen state and, on logout, stops background work and clears local session
 * data.
 */
class SettingsViewModel(
    private val context: Context,
    private val apiServerFactory: MonitorClientFactory,
    private val appServer: AppServer,
    internal val userRepository: UserRepository,
    private val uploadQueueManager: UploadQueueManager,
    private val webSocketRepository: WebSocketConnector,
    internal val speechRecordingManager: SpeechRecordingManager,
    internal val bluetoothManager: BluetoothManager,
    private val userServer: UserServer,
    internal val monitorClient: MonitorClient,
    private val summaryPreferenceRepository: SummaryPreferenceRepository,
    private val localAsrCache: LocalAsrStore
) : BaseViewModel() {

    // 错误状态
    private val _error = MutableStateFlow<String?>(null)
    /**
     * Only network refresh failures land here; a failed local session read goes into uiState.error
     * instead.
     */
    val error: StateFlow<String?> = _error.asStateFlow()

    internal val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * The cached session fills the screen at once; the network refresh then overwrites it when it
     * succeeds.
     */
    init {
        loadUserInfo()
        viewModelScope.launch {
            // 刷新最新用户信息（仅展示）
            refreshUserInfo()
        }
    }

    /**
     * 刷新最新用户信息（只读，用于展示）
     */
    internal suspend fun refreshUserInfo() {
        userRepository.getUserInfo()
            .onSuccess { userInfo ->
                MmkvManager.setCurrentUser(userInfo.id)
                // The new user id is stored in MMKV, the client config and the session before the
                // UI is updated.
                CookieInterceptor.setCurrentUserId(userInfo.id.toString())
                UserSession.saveLogin(userInfo)
                _uiState.value = _uiState.value.copy(
                    userInfo = userInfo,
                    username = userInfo.username,
                    email = userInfo.email,
                    error = null
                )
            }
            .onFailure { error ->
                SharedState.logger.error(error, "刷新用户信息失败")
                monitorClient.captureException(error, "settings")
                _error.value = error.message ?: ""
            }
    }

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        // If reading the session throws, the previous fields stay and only the error text is set.
        try {
            val userInfo = UserSession.getUserInfo()
            val username = UserSession.getUsername()
            val email = UserSession.getEmail()
            
            _uiState.value = _uiState.value.copy(
                userInfo = userInfo,
                username = username ?: "",
                email = email ?: ""
            )
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(
                error = getString(R.string.settings_load_user_info_failed)
            )
        }
    }

    /**
     * 退出登录
     */
    suspend fun logout() {
        // 保存当前clientId用于清理
        val currentUserInfo = UserSession.getUserInfo()
        // Read before clearSession below wipes it; null when no user or client info is cached.
        val currentClientId = currentUserInfo?.clientInfo?.id
        
        // 删除appserver中的客户端记录
        appServer.deleteClient(currentClientId)
        
        // Any exception thrown outside the per-step try blocks propagates, leaving isLoading true
        // with no message; it is reset only at the end.
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            error = null
        )

        // 停止所有后台任务
        try {
            // Each step has its own try, so one failure does not skip the later steps.
            SharedState.logger.info("开始停止所有后台任务...")
            
            // 1. 停止蓝牙相关的后台任务（如果蓝牙已连接）
            try {
                // The device is notified only while connected; both callbacks ignore the outcome.
                if (bluetoothManager.isConnected()) {
                    // 通知蓝牙设备用户登出
                    bluetoothManager.requestManager.userBehaviorNotify(
                        1,
                        { },
                        { _, _ -> }
                    )
                }
            } catch (e: Exception) {
                SharedState.logger.error(e, "通知蓝牙设备登出失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "bluetooth_logout_notify"))
            }
            
            // 2. 停止MainService中的所有后台任务
            try {
                MainServiceController.getInstance().stopAllTasks()
                SharedState.logger.info("MainService任务已停止")
            } catch (e: Exception) {
                SharedState.logger.error(e, "停止MainService任务失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "stop_main_service"))
            }
            
            // 3. 清空内存中的上传队列（持久化存储保留）
            try {
                // The lock only excludes code that also synchronizes on this same manager
                // instance.
                synchronized(uploadQueueManager) {
                    uploadQueueManager.queueState.value = emptyList()
                    SharedState.logger.info("内存中的上传队列已清空（持久化存储保留）")
                }
                SharedState.logger.info("内存中的上传队列已清空（持久化存储保留）")
            } catch (e: Exception) {
                SharedState.logger.error(e, "清空内存队列失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "clear_memory_queue"))
            }
            
            // 4. 关闭所有WebSocket连接
            try {
                webSocketRepository.closeAll()
                SharedState.logger.info("所有WebSocket连接已关闭")
            } catch (e: Exception) {
                SharedState.logger.error(e, "关闭WebSocket连接失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "disconnect_websocket"))
            }
            
            SharedState.logger.info("所有后台任务已停止")
        } catch (e: Exception) {
            SharedState.logger.error(e, "停止后台任务时发生异常")
            monitorClient.captureException(e, "settings", mapOf("action" to "stop_all_background_tasks"))
        }

        // 清除 Cookie
        CookieInterceptor.clearAllCookies()
        
        // 清除本地保存的登录信息
        UserSession.clearSession()
        
        // 清除蓝牙 session key 和缓存
        bluetoothManager.clearAllSessionKeysAndCache()
        
        // 清除本地ASR文件和音频缓存
        localAsrCache.deleteAllRecordings()
        localAsrCache.deleteAllAudioCacheFiles()

        // 更新状态并设置成功消息
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            logoutSuccess = true,
            message = getString(R.string.logout_success)
        )

        SharedState.logger.info("用户退出登录成功")
    }

    /** 获取多语言文本 */
    fun getString(resId: Int, vararg formatArgs: Any): String =
        LanguageManager.getString2(context, resId, *formatArgs)

    /** Whether a user is signed in (a session is stored). */
    fun isLoggedIn(): Boolean = UserSession.isLoggedIn()

    /** 关闭录音中退出登录的确认提示 */
    fun dismissLogoutConfirm() {
        _uiState.value = _uiState.value.copy(
            showConfirmLogoutWhileRecording = false
        )
    }

    /** Times in a row the speech service was found unbound since the last [resetErrors]. */
    private var serviceErrorCount = 0

    /**
     * Watches the background speech service (MainService, bound through [MainServiceController])
     * while the settings screen is shown: checks it now and then every [SERVICE_CHECK_INTERVAL_MS]
     * until the caller's coroutine is cancelled.
     */
    suspend fun observeServiceState() {
        while (true) {
            refreshState()
            delay(SERVICE_CHECK_INTERVAL_MS)
        }
    }

    /**
     * Checks the speech service once. A signed-in user whose service is not bound gets the
     * service error dialog; a bound service clears the error count.
     */
    fun refreshState() {
        val registry = MainServiceController.getInstance()
        if (registry.isBound && registry.mainService != null) {
            serviceErrorCount = 0
            return
        }
        if (!isLoggedIn()) return
        serviceErrorCount++
        SharedState.logger.warn("MainService not bound (check $serviceErrorCount)")
        if (serviceErrorCount >= SERVICE_ERROR_THRESHOLD && !_uiState.value.showServiceErrorDialog) {
            _uiState.value = _uiState.value.copy(showServiceErrorDialog = true)
        }
    }

    /** Closes the service error dialog; the next failed check shows it again. */
    fun dismissServiceErrorDialog() {
        serviceErrorCount = 0
        _uiState.value = _uiState.value.copy(showServiceErrorDialog = false)
    }

    /** Clears the service error count and the dialog before a restart. */
    fun resetErrors() {
        serviceErrorCount = 0
        _uiState.value = _uiState.value.copy(showServiceErrorDialog = false, error = null)
    }

    /**
     * Binds MainService again (the registry binds only once per application context, so that is
     * cleared first), then checks the result after [SERVICE_RESTART_WAIT_MS].
     */
    suspend fun restartService() {
        val registry = MainServiceController.getInstance()
        if (!registry.isBound) {
            try {
                registry.appContext = null
                registry.bindMainService(context)
            } catch (e: Exception) {
                SharedState.logger.error(e, "重新绑定 MainService 失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "restart_main_service"))
            }
        }
        delay(SERVICE_RESTART_WAIT_MS)
        refreshState()
    }

    /**
     * 重置设置状态并重新加载用户信息
     */
    fun resetState() {
        // Drops any message, error and loading flag, then reloads from the cached session only,
        // with no network refresh.
        _uiState.value = SettingsUiState()
        // 重新加载用户信息
        loadUserInfo()
    }

    /**
     * The signed-in user the membership settings page (SettingsComposables) shows: the cached session
     * first, then the server's profile once [refreshUserInfo] has it.
     */
    val userInfo: StateFlow<LoginModel?> = _uiState.map { it.userInfo }
        .stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value.userInfo)

    /** The page has shown [SettingsUiState.message] (a toast). */
    fun clearMessage() {
        _uiState.value = _uiState.value.copy(message = null)
    }

    /** The page's error has been shown long enough. */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Loads the plans the server sells (GET membership_plan, the repository's product platform 3).
     * Not repeated while a fetch runs; a failed fetch leaves the list unloaded, so the next sign-in
     * asks again.
     */
    fun fetchMembershipPlans() {
        if (_uiState.value.membershipPlanLoading) return
        _uiState.value = _uiState.value.copy(membershipPlanLoading = true)
        viewModelScope.launch {
            userRepository.getMembershipPlanList()
                .onSuccess { plans ->
                    _uiState.value = _uiState.value.copy(
                        membershipPlanLoading = false,
                        membershipPlanLoaded = true,
                        membershipPlanList = plans
                    )
                }
                .onFailure { e ->
                    SharedState.logger.error(e, "获取会员套餐失败")
                    monitorClient.captureException(e, "settings", mapOf("action" to "fetch_membership_plans"))
                    _uiState.value = _uiState.value.copy(membershipPlanLoading = false, error = e.message ?: "")
                }
        }
    }

    /** The product platform of the user's plan (the server's platform field), else this app's one. */
    private fun subscriptionPlatform(): Int =
        _uiState.value.userInfo?.planInfo?.platform?.toIntOrNull() ?: MEMBERSHIP_PRODUCT_PLATFORM

    /**
     * Cancels the subscription at the end of the paid period (payment/cancel-subscription); the
     * profile is read again so the page shows the server's plan state.
     */
    fun cancelSubscription() {
        if (_uiState.value.cancelSubscriptionLoading) return
        _uiState.value = _uiState.value.copy(cancelSubscriptionLoading = true, error = null)
        viewModelScope.launch {
            userRepository.cancelSubscription(subscriptionPlatform(), true)
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        cancelSubscriptionLoading = false,
                        message = getString(R.string.subscription_cancelled)
                    )
                    refreshUserInfo()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(cancelSubscriptionLoading = false, error = e.message ?: "")
                }
        }
    }

    /** Takes back a cancellation before the period ends (payment/reactivate-subscription). */
    fun reactivateSubscription() {
        if (_uiState.value.reactivateSubscriptionLoading) return
        _uiState.value = _uiState.value.copy(reactivateSubscriptionLoading = true, error = null)
        viewModelScope.launch {
            userRepository.reactivateSubscription(subscriptionPlatform())
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        reactivateSubscriptionLoading = false,
                        message = getString(R.string.subscription_reactivated)
                    )
                    refreshUserInfo()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(reactivateSubscriptionLoading = false, error = e.message ?: "")
                }
        }
    }

    /** Staying: the "logout while recording" question closes. */
    fun dismissConfirmLogoutWhileRecording() = dismissLogoutConfirm()

    /** The user chose to stop the recording and log out (runLogoutStep 0). */
    fun confirmStopAndLogout() {
        dismissLogoutConfirm()
        viewModelScope.launch { runLogoutStep(0) }
    }

    fun dismissRecoveryFailedDialog() {
        _uiState.value = _uiState.value.copy(showRecoveryFailedDialog = false)
    }

    /** Logs out without the recording question (the recovery-failed dialog's choices). */
    fun logoutCore() {
        viewModelScope.launch {
            try {
                logout()
            } catch (e: Exception) {
                SharedState.logger.error(e, "退出登录失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "logout"))
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getString(R.string.logout_failed_with_reason, e.message.orEmpty())
                )
            }
        }
    }

    /**
     * Deletes the account on the server (DELETE user/profile); on success the local session ends as
     * on logout.
     */
    fun deleteAccount() {
        if (_uiState.value.isLoading) return
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            try {
                val response = userServer.deleteUserProfile()
                val body = response.body()
                if (response.isSuccessful && body != null && body.isSuccess()) {
                    logout()
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = body?.msg ?: response.message())
                }
            } catch (e: Exception) {
                SharedState.logger.error(e, "注销账号失败")
                monitorClient.captureException(e, "settings", mapOf("action" to "delete_account"))
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message.orEmpty())
            }
        }
    }

    private companion object {
        const val SERVICE_CHECK_INTERVAL_MS = 5_000L
        const val SERVICE_RESTART_WAIT_MS = 1_000L
        const val SERVICE_ERROR_THRESHOLD = 2
    }
}
