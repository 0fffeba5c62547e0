package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The argument and option builders that the route graph and the navigation callbacks hand to navigation. */
class NavActionsBuilderTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun autoInstallArgumentIsANonNullBooleanDefaultingToFalse() {
        // case_firmware uses mode 13, eltano_firmware mode 5: both declare the same argument.
        for (mode in listOf(13, 5)) {
            val argument = navArgument("autoInstall", NavActionsBuilder(mode) as NavArgumentBuilder.() -> Unit).argument
            assertEquals(NavType.BoolType, argument.type)
            assertEquals(false, argument.defaultValue)
            assertFalse(argument.isNullable)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun loggedOutRedirectPopsMainAndScanToDeviceReplacesTheScanSheet() {
        // Mode 3: the "login" redirect from the main screen removes "main" itself.
        val toLogin = navOptions(NavActionsBuilder(3) as NavOptionsBuilder.() -> Unit)
        assertEquals("main", toLogin.popUpToRoute)
        assertTrue(toLogin.isPopUpToInclusive())
        // Mode 8: opening the device sheet from the scan sheet drops the scan sheet and stays single-top.
        val toDevice = navOptions(NavActionsBuilder(8) as NavOptionsBuilder.() -> Unit)
        assertEquals("eltano_scan", toDevice.popUpToRoute)
        assertTrue(toDevice.isPopUpToInclusive())
        assertTrue(toDevice.shouldLaunchSingleTop())
    }
}
