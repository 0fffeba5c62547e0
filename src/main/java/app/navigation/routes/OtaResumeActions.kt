package app.navigation.routes

import ai.eltano.device.DeviceType
import ai.eltano.reminder.OtaSession
import androidx.navigation.NavHostController
import app.ota.OtaSessionStore

/*
 * The actions of AppRouter's "firmware update not finished" banner (DeviceScreens.DeviceScaffold),
 * shown while an OTA session is stored: continue the update, or go and connect the device first.
 */

/**
 * "Continue update": opens the firmware sheet of the session's device at the session's target
 * version with autoInstall, so the update starts again at once. A session of an unknown device type
 * opens the device list.
 */
internal fun resumeOtaSession(session: OtaSession, navController: NavHostController, sessionStore: OtaSessionStore) {
    val version = session.targetVersion.ifBlank { "_" }
    when (DeviceType.Companion.findByPrefix(session.deviceTypePrefix)) {
        DeviceType.SCRIBE -> navController.navigate("eltano_firmware/scribe/$version?autoInstall=true")
        DeviceType.CASE -> navController.navigate("case_firmware/$version?autoInstall=true")
        null -> navController.navigate("my_devices")
    }
}

/**
 * "Connect device": opens the page of the session's device (the Scribe's or the case's), where it is
 * connected before the update can go on; an unknown type opens the device list.
 */
internal fun openDeviceFirmware(type: DeviceType?, navController: NavHostController, sessionStore: OtaSessionStore) {
    when (type) {
        DeviceType.SCRIBE -> navController.navigate("eltano_device")
        DeviceType.CASE -> navController.navigate("case_device")
        null -> navController.navigate("my_devices")
    }
}
