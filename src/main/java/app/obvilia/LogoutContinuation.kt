/*
 * Runs the settings screen's logout-related coroutine steps as an extension on SettingsViewModel,
 * using its recording manager, monitor client and shared _uiState. The two logout steps share one
 * failure path: log the error, report it under the settings tag with an action name, and put a
 * localized failure message with the exception text into state. The plain logout step only asks
 * for confirmation while a recording runs. The other step waits for the recording to stop first,
 * so in neither step does logout run while recording is known to be in progress.
 */
package app.obvilia

import ai.eltano.R
import ai.eltano.utils.UserSession
import kotlinx.coroutines.flow.filterNotNull
import logging.AppLog
import app.monitoring.reportException

// 设置页退出登录相关的协程步骤，按 kind 分派：
// 0 停止录音后退出登录；1 刷新用户信息；2 退出登录（正在录音时先弹出确认框）；其他 监听当前用户。
internal suspend fun SettingsViewModel.runLogoutStep(kind: Int) {
    when (kind) {
        0 -> { // 停止录音并退出登录
            try {
                // join suspends until the stop job finishes, so logout runs only after recording
                // has stopped.
                speechRecordingManager.stopRecording().join()
                AppLog.tree.debug("录音已停止，继续退出登录")
                this.logout()
            } catch (e: Exception) {
                AppLog.tree.error(e, "停止录音并退出登录失败")
                reportException(
                    "action",
                    "logout_stop_recording",
                    monitorClient,
                    e,
                    "settings"
                )
                // Clears isLoading and shows the failure with the exception's message, or with an
                // empty string when it has none.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getString(R.string.logout_failed_with_reason, e.message.orEmpty())
                )
            }
        }
        1 -> {
            this.refreshUserInfo()
        }
        2 -> { // 退出登录
            try {
                val isRec = this.speechRecordingManager.isRecording.value
                if (isRec) {
                    // Only sets the confirmation flag; logout is not called here. The
                    // user-listening step clears the flag again.
                    _uiState.value = _uiState.value.copy(
                        showConfirmLogoutWhileRecording = true
                    )
                    AppLog.tree.debug("正在录音，弹出确认退出对话框")
                } else {
                    this.logout()
                }
            } catch (e: Exception) {
                AppLog.tree.error(e, "退出登录失败")
                reportException(
                    "action",
                    "logout",
                    monitorClient,
                    e,
                    "settings"
                )
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getString(R.string.logout_failed_with_reason, e.message.orEmpty())
                )
            }
        }
        else -> { // 监听当前用户
            // Collects for as long as the flow emits, so this call returns only when the flow
            // completes or the coroutine is cancelled. Null users are skipped, so only a non-null
            // user updates state. That user is shown only if a token exists; otherwise the user
            // fields are blanked.
            UserSession.currentUserFlow
                .filterNotNull()
                .collect { userData ->
                    val hasToken = UserSession.isLoggedIn()
                    if (hasToken) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            userInfo = userData,
                            username = userData.username,
                            email = userData.email,
                            error = null,
                            message = null,
                            showConfirmLogoutWhileRecording = false
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            userInfo = null,
                            username = "",
                            email = "",
                            error = null,
                            message = null,
                            showConfirmLogoutWhileRecording = false
                        )
                    }
                }
        }
    }
}
