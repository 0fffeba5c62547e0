/*
 * Tests the Bluetooth permission content and its result handler against a
 * ScribeConnectionViewModel built by hand from Hilt's generated components. The first test feeds
 * the model a found device, renders BluetoothPermissionContent, taps OK, and checks from the
 * recorded states that a connect to that device started or completed. The second checks that a
 * cancelled permission request parses as refused, and that an empty result map makes
 * onBluetoothPermissionResult show the denied toast.
 */
package app.navigation.routes

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.ComponentImpl
import ai.eltano.ViewModelComponentImpl
import android.bluetooth.BluetoothAdapter
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.scribe.ui.ScribeConnectionViewModel
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import permission.BluetoothPermissionContract

/**
 * Pair the Scribe: on the scan sheet (eltano_scan, NavContentLambda kind 3) the card of a newly
 * found Scribe connects that Scribe (the first commit's ViewModelAction 3 on the prompted candidate), with
 * no Scribe saved before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeScanConnectTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theFoundScribesCardConnectsIt() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Turns on Robolectric's shadow adapter, so the code reads Bluetooth as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val appComponent = app.generatedComponent() as AppComponentImpl
        // Builds a ViewModel component by hand from the app component with a fresh
        // SavedStateHandle. The model is taken from its hiltViewModelMap, so the test holds the
        // instance it later passes to the composable.
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        val vm = viewModels[ScribeConnectionViewModel::class.java]!!.get() as ScribeConnectionViewModel
        // getRemoteDevice accepts only a well-formed colon-separated address, and it throws on
        // anything else.
        val scribe = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")
        // The device is reported on the idle UI thread before setContent, so it is already in the
        // state that the content first reads.
        compose.runOnIdle { vm.handleFoundDevice(scribe, -50, null) }
        // Every state the content reads is recorded, because the connecting state may pass
        // quickly. Recomposition appends to the list while the test thread later reads it.
        val seen = java.util.concurrent.CopyOnWriteArrayList<app.scribe.ui.ScribeScanUiState>()
        compose.setContent {
            val state by vm.state.collectAsState()
            seen += state
            BluetoothPermissionContent(state, rememberNavController(), vm)
        }
        // OK is looked up through android.R.string.ok, so it matches the text the platform gives
        // in the current locale. It is scrolled into view before the click.
        compose.onNodeWithText(app.getString(android.R.string.ok)).performScrollTo().performClick()
        compose.waitForIdle()
        // A connect to the found Scribe started (the test host may connect, or drop the link, at once).
        assertTrue(seen.toString(), seen.any { it.isConnecting && (it.promptDevice?.first as? android.bluetooth.BluetoothDevice)?.address == scribe.address } ||
            seen.any { it.connectedDevice?.address == scribe.address })
    }

    @Test
    fun aDismissedPermissionRequestCountsAsRefused() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The permission request dismissed: the result is RESULT_CANCELED with no data, an empty map.
        assertFalse(BluetoothPermissionContract(false).parseResult(android.app.Activity.RESULT_CANCELED, null))
        val appComponent = app.generatedComponent() as AppComponentImpl
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        val vm = viewModels[ScribeConnectionViewModel::class.java]!!.get() as ScribeConnectionViewModel
        // An empty result map grants nothing, so the handler takes the refused path and raises the
        // toast checked next.
        onBluetoothPermissionResult(vm, app, emptyMap())
        // ShadowToast keeps the text of the most recent toast, so an earlier toast with other text
        // would not satisfy this.
        assertEquals(app.getString(ai.eltano.R.string.bluetooth_permission_denied), ShadowToast.getTextOfLatestToast())
    }
}
