package app.calendar2

import ai.eltano.R
import ai.eltano.ui.MainActivity
import android.app.Activity
import android.content.Intent
import app.navigation.Router
import java.net.URLEncoder

class NavigationHandler(val router: Router, val kind: Int ) : Function1<Any?, Unit> {
    override
    fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val event = p1 as app.calendarmodel.CalendarEvent
                // Events without a card do not navigate.
                event.card?.let { card ->
                    Router.navigate("calendar_card_detail/" + card.id, router)
                }
            }
            1 -> {
                val event = p1 as app.calendarmodel.CalendarEvent
                event.card?.let { card ->
                    Router.navigate("calendar_card_detail/" + card.id, router)
                }
            }
            2 -> Router.navigate("verification/" + (p1 as String), router)
            3 -> {
                val url = p1 as String
                // The URL is encoded so its slashes and query characters stay inside the single
                // route segment after "webview/".
                Router.navigate("webview/" + URLEncoder.encode(url, "UTF-8"), router)
            }
            4 -> {
                val cardId = p1 as Int
                // The value comes first and the key second in this call.
                router.currentEntry()?.savedState()?.put(
                    cardId,
                    "deleted_card_id",
                )
            }
            5 -> {
                val url = p1 as String
                Router.navigate("webview/" + URLEncoder.encode(url, "UTF-8"), router)
            }
            6 -> {
                val speakLanguage = p1 as ai.eltano.ui.language.SpeakLanguageEnum
                // If the router's context is not an Activity, nothing happens.
                val activity = router.context as? Activity
                activity?.let {
                    val intent = Intent(it, MainActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TOP starts MainActivity over any activities stacked
                        // above it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    it.startActivity(intent)
                    it.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    // Finishing after startActivity removes the current screen once the new one
                    // has been launched.
                    it.finish()
                }
            }
            else ->         {
                val language = p1 as app.language.Language
                // The tag is stored before the restart below, so it is set before MainActivity
                // starts again.
                ai.eltano.utils.LanguageManager.setLanguageTag(language.code)
                val activity = router.context as? Activity
                activity?.let {
                    val intent = Intent(it, MainActivity::class.java).apply {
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
