/*
 * Describes the client device; only osVersion must be supplied, the rest default.
 */
package ai.eltano.ui.login

import android.os.Build

data class DeviceInfo(
    val clientName: String = "Android",
    val osVersion: String,
    val clientModelName: String = Build.MODEL
)
