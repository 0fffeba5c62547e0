package ai.eltano.ui.login

/**
 * 登录界面UI状态数据类
 * Login UI state data class
 */
data class LoginUiState(
    val isLoading: Boolean = false,
    val loginSuccess: Boolean = false,
    val captchaSent: Boolean = false,
    val error: String? = null,
    val message: String? = null  // 用于显示各种消息提示
)
