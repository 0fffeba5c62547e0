package app.cardlist

import ai.eltano.server.model.response.VersionCheckRes

/**
 * App version update UI state
 */
data class AppUpdateUiState(
    val versionUpdateInfo: VersionCheckRes?,
    val showAlreadyLatestVersionToast: Boolean,
    val pendingApkPath: String?,
)
