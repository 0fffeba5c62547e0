/*
 * Turns one untyped callback value into a navigation action chosen by kind. It can open a card
 * detail, verification or web view route, leave a deleted card id in saved state, or relaunch the
 * current activity.
 */
package app.calendar2

import ai.eltano.R
import android.app.Activity
import android.content.Intent
import androidx.navigation.NavController
import java.net.URLEncoder

class NavigationHandler(val router: NavController, val kind: Int ) : Function1<Any?, Unit> {
    override
    fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 behave the same; an event without a card navigates nowhere.
                val event = p1 as app.calendarmodel.CalendarEvent
                event.card?.let { card ->
                    router.navigate("calendar_card_detail/" + card.id)
                }
            }
            1 -> {
                val event = p1 as app.calendarmodel.CalendarEvent
                event.card?.let { card ->
                    router.navigate("calendar_card_detail/" + card.id)
                }
            }
            2 -> router.navigate("verification/" + (p1 as String))
            3 -> {
                val url = p1 as String
                router.navigate("webview/" + URLEncoder.encode(url, "UTF-8"))
            }
            4 -> {
                // There is no navigation here: the id goes into the current back stack entry's
                // saved state and is dropped if there is no current entry.
                val cardId = p1 as Int
                router.currentBackStackEntry?.savedStateHandle?.set(
                    "deleted_card_id",
                    cardId,
                )
            }
            5 -> {
                val url = p1 as String
                router.navigate("webview/" + URLEncoder.encode(url, "UTF-8"))
            }
            6 -> {
                val speakLanguage = p1 as ai.eltano.ui.language.SpeakLanguageEnum
                // Only an Activity context relaunches: a fresh instance of the same class starts
                // with NEW_TASK and CLEAR_TOP and fades in, and this one finishes; any other
                // context does nothing.
                val activity = router.context as? Activity
                activity?.let {
                    val intent = Intent(it, it.javaClass).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    it.startActivity(intent)
                    it.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    it.finish()
                }
            }
            else ->         {
                val language = p1 as app.language.Language
                // The tag is stored before the relaunch below so it is in place when the new
                // instance starts.
                ai.eltano.utils.LanguageManager.setLanguageTag(language.code)
                val activity = router.context as? Activity
                activity?.let {
                    val intent = Intent(it, it.javaClass).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    it.startActivity(intent)
                    it.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    it.finish()
                }
            }
        }
    }
}
