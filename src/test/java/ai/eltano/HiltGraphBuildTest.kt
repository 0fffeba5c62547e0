/*
 * Builds the view model component over the app component and checks each class named in
 * VIEW_MODEL_KEYS. For each one it loads the class, calls the provider it finds in the Hilt view
 * model map, and checks that the result is an instance of that class.
 */
package ai.eltano

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** App's Hilt component builds every view model of the key list: each provider index casts to what its constructor takes. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class HiltGraphBuildTest {

    @Test
    fun everyViewModelOfTheGraphIsBuilt() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val appComponent = app.generatedComponent() as AppComponentImpl
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        // Any exception becomes one line and the loop goes on: a missing map entry, a cast failing
        // inside a provider, or a failed check.
        val failures = SwitchingProvider2.VIEW_MODEL_KEYS.mapNotNull { name ->
            runCatching { check(Class.forName(name).isInstance(viewModels[Class.forName(name)]!!.get())) }
                .exceptionOrNull()?.let { "$name: $it" }
        }
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }
}
