package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The home page's listener list draws a recording card whose audio_info carries record_time and duration
 * (its info line's time and duration icons are inline text content). The signed-in start shows the listener list
 * seeded from the card list cache (the first page of the last run), as the list view model does before its first
 * load answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeListenerCardAudioTest {

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val c = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val card = moshi.adapter(CardItem::class.java).fromJson(
            """{"id":31,"title":"Weekly sync","category":{"id":2,"name":"listener"},
               "audio_info":{"id":5,"url":"https://api.service.example/files/a31","duration":754.0,
                             "record_time":"2026-12-01T09:30:00.000+0000"},
               "text_info":{"summary":"Release dates agreed"}}""",
        )!!
        (c.networkClientProvider.get() as CacheManager).cacheListByCategory(arrayListOf(card), 2)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aListenerCardWithRecordTimeAndDurationIsDrawn() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Weekly sync").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Weekly sync").assertIsDisplayed()
    }
}
