@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.MainActivity
import ai.eltano.websocket.model.CreateCardQueue
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicInteger

/**
 * When the upload queue has made a card (its task turns COMPLETED: a text card, a recording), the home page
 * reloads its lists, as the first commit's main page does on each CardCreationViewModel.cardCreated (CoroutineTask kind
 * 4 -> reloadAllCards); before, the task's row left the listener list and the new card was not asked for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HomeCardCreatedReloadTest {

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aCardMadeByTheQueueReloadsTheHomeLists() {
        val c = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val queue = c.recordingControllerProvider.get() as UploadQueueManager
        lateinit var vm: CardListViewModel
        compose.runOnUiThread {
            compose.activity.setContent {
                val nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, "main") {
                        composable("main") {
                            vm = hiltViewModel<CardListViewModel>()
                            CardDetailComposables.DetailNavHost(nav, {}, {}, {}, {}, {}, 0, false, this@SharedTransitionLayout, this)
                        }
                    }
                }
            }
        }
        compose.waitForIdle()
        // Signed out: the view model's own start loads nothing, so every refresh seen below comes from the page.
        val refreshes = AtomicInteger()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { vm.isTodayRefreshing.collect { if (it) refreshes.incrementAndGet() } }
        try {
            compose.runOnUiThread { queue.addTask(CreateCardQueue(id = "text-9", recognitionText = "Buy milk", status = UploadStatus.COMPLETED, uploadType = UploadTaskType.CREATE_CARD_TEXT, source = "app")) }
            compose.waitUntil(10_000) { refreshes.get() > 0 }
        } finally {
            scope.cancel()
        }
    }
}
