@file:JvmName("AppRouterSupport")
package app.navigation.routes

import ai.eltano.utils.UserSession
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.cards2.ComposeSlotRenderer
import androidx.lifecycle.SavedStateHandle

/*
 * The router's plain helpers (summary preference flags, the guide flag) and the two button labels
 * that Java callers read as AppRouterSupport fields, kept apart from the composables of
 * AppRouterSupport.kt so that callers which only need these do not wait for the router's screens.
 * Java sees them as the class AppRouterSupport.
 */

@JvmField
val hintLambda: ComposableLambda =
        composableLambdaInstance(-1150968657, false, ComposeSlotRenderer(6))

@JvmField
val stopRecordingLambda: ComposableLambda =
        composableLambdaInstance(117701422, false, ComposeSlotRenderer(4))

/**
 * Every step, known or not, maps to "summary_preference_setup/structure".
 */
fun getSummaryPreferenceRoute(step: String): String {
    return when (step) {
        "style", "structure", "details" -> "summary_preference_setup/".plus("structure")
        else -> "summary_preference_setup/".plus("structure")
    }
}

/**
 * put takes the value first and the key second. The return flag is cleared before the regenerate
 * flag is set, so at most one of the two is true afterwards. A stored card id is written back
 * unchanged.
 */
fun setRegenerateSummary(prefs: SavedStateHandle) {
    val existingCardId = prefs.get<Int>("regenerate_summary_card_id")
    if (existingCardId != null) {
        prefs["regenerate_summary_card_id"] = existingCardId
    }
    prefs["return_to_detail_after_summary_preference"] = false
    prefs["regenerate_summary"] = true
}

/**
 * Leaves the regenerate flag untouched. The card id is dropped unless regeneration is still
 * pending, and a missing flag counts as not pending.
 */
fun resetSummaryPreference(prefs: SavedStateHandle) {
    prefs["return_to_detail_after_summary_preference"] = false
    if (prefs.get<Boolean>("regenerate_summary") != true) {
        prefs.remove<Int>("regenerate_summary_card_id")
    }
}

/**
 * Mirror of setRegenerateSummary: clears regenerate and sets the return flag, keeping any stored
 * card id.
 */
fun setReturnToDetailAfterSummary(prefs: SavedStateHandle) {
    val existingCardId = prefs.get<Int>("regenerate_summary_card_id")
    if (existingCardId != null) {
        prefs["regenerate_summary_card_id"] = existingCardId
    }
    prefs["regenerate_summary"] = false
    prefs["return_to_detail_after_summary_preference"] = true
}

/**
 * Does nothing when logged out or when there is no session id.
 */
fun markGuideSeen() {
    if (!UserSession.isLoggedIn()) {
        return
    }
    val loginModel = UserSession.getUserInfo()
    if (loginModel != null) {
        val isGuide = loginModel.isGuide
        if (!isGuide) {
            UserSession.setGuide(true)
        }
    }
}
