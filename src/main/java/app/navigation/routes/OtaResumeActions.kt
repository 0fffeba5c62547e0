package app.navigation.routes

import ai.eltano.device.DeviceType
import ai.eltano.reminder.OtaSession
import androidx.navigation.NavHostController
import app.ota.OtaSessionStore

/*
 * The actions of AppRouter's "firmware update not finished" banner (DeviceScreens.DeviceScaffold),
 * shown while an OTA session is stored: continue the update, or go and connect the device first.
 * Their bodies are those of app.calendar.ViewActionTask kinds 22 and 23 (the first commit's merged
 * lambdas of the two buttons).
 */

/**
 * "Continue update": opens the firmware page of the session's device at the session's current
 * version with autoInstall (an empty version becomes "_", so the route segment is never empty).
 * An unknown device type navigates nowhere; the session is cleared in every case.
 */
internal fun resumeOtaSession(session: OtaSession, navController: NavHostController, sessionStore: OtaSessionStore) {
    val version = session.currentVersion.ifEmpty { "_" }
    val route: String? =
        when (DeviceType.Companion.findByPrefix(session.deviceTypePrefix)) {
            DeviceType.SCRIBE -> "eltano_firmware/scribe/$version?autoInstall=true"
            DeviceType.CASE -> "case_firmware/$version?autoInstall=true"
            null -> null
        }
    route?.let { navController.navigate(it) }
    sessionStore.sessionState.value = null
}

/**
 * "Connect device": opens the scan page of the session's device (the Scribe's or the case's), where
 * it is connected before the update can go on. A null type navigates nowhere; the session is cleared
 * in every case.
 */
internal fun openDeviceFirmware(type: DeviceType?, navController: NavHostController, sessionStore: OtaSessionStore) {
    val route: String? =
        when (type) {
            DeviceType.SCRIBE -> "eltano_scan"
            DeviceType.CASE -> "case_scan"
            else -> null
        }
    route?.let { navController.navigate(it) }
    sessionStore.sessionState.value = null
}
