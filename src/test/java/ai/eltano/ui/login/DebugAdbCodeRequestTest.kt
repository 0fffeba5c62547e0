package ai.eltano.ui.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * `adb shell am start -n ai.eltano/.ui.login.DebugAdbLoginActivity --es email a@b.c` asks for the code
 * (account/captcha) through the login view model; the activity must stay until that request has ended, since
 * finishing clears the view model and cancels its request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DebugAdbCodeRequestTest {
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theActivityStaysWhileTheCodeIsRequested() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val intent = Intent(app, DebugAdbLoginActivity::class.java).putExtra(DebugAdbLoginActivity.EXTRA_EMAIL, "a@b.c")
        val activity = Robolectric.buildActivity(DebugAdbLoginActivity::class.java, intent).create().get()
        // No answer has come back (the backend is not reachable here): the request is still running.
        assertFalse(activity.isFinishing)
    }
}
