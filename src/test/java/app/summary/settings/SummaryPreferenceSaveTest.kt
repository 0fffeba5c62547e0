/*
 * Builds a SummaryPreferenceViewModel by hand from the Hilt-generated app component, with its
 * repository wired to a FakeBackend service, so a save goes through Retrofit without a network.
 * The test sets all three options. It scripts a refusing answer for the save endpoint, saves, then
 * replaces that answer with a success for the same key and saves again. It waits on the main
 * looper for each outcome before it reads the UI state and the last request body.
 */
package app.summary.settings

import ai.eltano.App
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.AppComponentImpl
import ai.eltano.server.SummaryPreferenceServer
import androidx.test.core.app.ApplicationProvider
import app.card.repository.SummaryPreferenceRepositoryImpl
import app.speech.AudioFormatResolver
import app.util.FakeBackend
import app.util.ShadowMmkv
import audio.AudioProvider
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Summary preferences (summary_preference_setup -> SummaryPreferenceViewModel with Hilt's deps, fake
 * backend): the finished setup is posted to summary_preference and saved with changes; the server's refusal
 * leaves it unsaved with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryPreferenceSaveTest {

    /**
     * ShadowMmkv keeps its stores in static maps that outlive a test, so they are wiped after it.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun finishedSetupIsPostedAndARefusalIsShown() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The component's providers supply the audio provider and the permission requester. The
        // casts require them to be exactly these concrete types.
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        val vm = SummaryPreferenceViewModel(
            app, SummaryPreferenceRepositoryImpl(backend.service(SummaryPreferenceServer::class.java), Moshi.Builder().build()),
            c.audioProviderProvider.get() as AudioProvider, c.permissionRequesterProvider.get() as AudioFormatResolver, FakeBackend.monitor,
        )
        vm.setStructure(SummaryStructure.STEP_BY_STEP)
        vm.setDetailLevel(SummaryDetailLevel.DETAILED)
        vm.setStyle(SummaryStyle.CONCISE)

        // The HTTP status stays 200. The refusal is the body's non-success code, and its msg must
        // surface unchanged as uiState.error.
        backend.answer("POST /summary_preference", """{"code":5001,"msg":"too many preferences"}""")
        vm.save()
        FakeBackend.waitFor { vm.uiState.value.error != null }
        assertEquals("too many preferences", vm.uiState.value.error)

        // answer overwrites the entry for the same "METHOD /path" key, so the second save sees
        // success, and its id 31 becomes the original preference.
        backend.answer("POST /summary_preference", """{"code":2000,"data":{"id":31}}""")
        vm.save()
        FakeBackend.waitFor { vm.uiState.value.saveSuccess }
        assertTrue(vm.uiState.value.savedWithChanges)
        assertEquals(31, vm.uiState.value.originalPreference?.id)
        // seen keeps requests in order, so the last entry is the second POST, and its body must
        // carry the enums in their lowercase wire form.
        val sent = backend.seen.last()
        assertTrue(sent, sent.contains("step_by_step") && sent.contains("detailed") && sent.contains("concise"))
    }
}
