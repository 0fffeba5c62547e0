/*
 * Calls CardDetailComposables.requestPermissions directly with the app context and a launcher that
 * only records what it is asked to launch, and checks both outcomes of the microphone check. With
 * RECORD_AUDIO granted, the action runs once, nothing is launched and both flags end false. With
 * it denied, two calls launch a single request, the action never runs and requesting is left true.
 */
package app.cardlist

import android.Manifest
import android.app.Application
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The long-press record path's microphone check (CardDetailComposables.requestPermissions). */
@RunWith(RobolectricTestRunner::class)
class CardDetailComposablesPermissionTest {
    /**
     * Records each permission string instead of showing a system dialog, so tests can count
     * requests; unregister does nothing.
     */
    private class RecordingLauncher : ActivityResultLauncher<String>() {
        val launched = mutableListOf<String>()
        override val contract: ActivityResultContract<String, *> = ActivityResultContracts.RequestPermission()
        override fun launch(input: String, options: ActivityOptionsCompat?) {
            launched += input
        }
        override fun unregister() {}
    }

    @Test
    fun grantedMicrophoneRunsTheActionWithoutAsking() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val launcher = RecordingLauncher()
        val requesting = mutableStateOf(false)
        // showError starts true, so the assertion below shows that the call clears it.
        val showError = mutableStateOf(true)
        var granted = 0
        CardDetailComposables.requestPermissions(app, launcher, requesting, showError, "long_press") { granted++ }
        assertEquals(1, granted)
        assertTrue(launcher.launched.isEmpty())
        assertFalse(showError.value)
        assertFalse(requesting.value)
    }

    @Test
    fun missingMicrophoneAsksOnceAndHoldsTheAction() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val launcher = RecordingLauncher()
        val requesting = mutableStateOf(false)
        val showError = mutableStateOf(false)
        var granted = 0
        CardDetailComposables.requestPermissions(app, launcher, requesting, showError, "long_press") { granted++ }
        // A second press while the system prompt is up does not ask again.
        CardDetailComposables.requestPermissions(app, launcher, requesting, showError, "long_press") { granted++ }
        assertEquals(0, granted)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), launcher.launched)
        // Two calls produced only one launch, and requesting stays true while no permission result
        // has come back.
        assertTrue(requesting.value)
    }
}
