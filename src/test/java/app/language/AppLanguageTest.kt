/*
 * Opens MainActivity, picks German through the language handler, and follows the restart this
 * causes. The test checks that the tag is saved, that the first activity is finishing, and that
 * the activity it started comes up with German as its first configuration locale. The default
 * Locale and LocaleList are captured when the test instance is created and restored afterwards,
 * because both are process-wide and a later test would otherwise see what this one left behind.
 */
package app.language

import ai.eltano.ui.MainActivity
import ai.eltano.utils.LanguageManager
import android.os.LocaleList
import android.os.Looper
import androidx.navigation.NavHostController
import app.calendar2.NavigationHandler
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * Change the app language (the language dialog's NavigationHandler kind 7): the picked language is
 * stored, MainActivity restarts, and the new MainActivity (attachBaseContext) runs in that language.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AppLanguageTest {
    private val savedLocale = Locale.getDefault()
    private val savedLocales = LocaleList.getDefault()

    @After
    fun restore() {
        LanguageManager.setLanguageTag("")
        Locale.setDefault(savedLocale)
        LocaleList.setDefault(savedLocales)
        ShadowMmkv.reset()
    }

    @Test
    fun pickedLanguageIsStoredAndTheRestartedActivityUsesIt() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drains the main looper so work posted during setup finishes before the language is
        // changed.
        shadowOf(Looper.getMainLooper()).idle()

        NavigationHandler(NavHostController(first), 7).invoke(Language.DE)

        assertEquals("de", LanguageManager.getSavedLanguageTag())
        assertTrue(first.isFinishing)
        // The restart intent the first activity issued; Robolectric records it instead of
        // launching it.
        val restart = shadowOf(first).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Building a new activity from the recorded intent is how the restart is completed here.
        val second = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals("de", second.resources.configuration.locales[0].language)
    }
}
