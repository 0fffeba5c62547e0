/*
 * Builds the app's root screen: a Scaffold that hosts the navigation graph, with overlays stacked
 * above it in one full-size Box. Dependencies come from a Hilt entry point that is fetched once
 * for each application context. The current route is read from the back stack so the overlays can
 * react to navigation. A device banner appears only when a stored session exists, the user is
 * logged in and the route is not a setup or firmware screen. A one-shot effect also takes the
 * first event from a navigation bus and navigates to it.
 */
package app.navigation.routes

import ai.eltano.device.DeviceType
import ai.eltano.di.OtaReminderEntryPoint
import ai.eltano.ui.component.ComposeSlotDispatcher
import ai.eltano.utils.UserSession
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.cardlist.CardDetailComposables
import ui.device.DeviceScreens
import dagger.hilt.EntryPoints
import app.ui.composables.ContentLambda
import app.cards2.ComposeSlotRenderer
import kotlinx.coroutines.flow.firstOrNull
import state.SharedState

/**
 * Holds slot 0 of ComposeLambdaSet, the stop-recording confirmation title, as a composable lambda
 * instance; the next value holds slot 1, its message.
 */
val stopRecordingTitleLambda: ComposableLambda =
        composableLambdaInstance(-2052906294, false, ComposeLambdaSet(0))
val stopRecordingMessageLambda: ComposableLambda =
        composableLambdaInstance(1205050601, false, ComposeLambdaSet(1))

/**
 * The default start route is computed only when the caller passes none: a logged-out user starts
 * at "login", while for a logged-in user markGuideSeen() runs first and the route is "main".
 */
@Composable
fun AppRouter(
    navController: NavHostController = rememberNavController(),
    startRoute: String =
        if (!UserSession.isLoggedIn()) {
            "login"
        } else {
            markGuideSeen()
            "main"
        },
) {
    val backStackEntry = navController.currentBackStackEntryAsState().value
    val applicationContext = LocalContext.current.applicationContext
    // Keyed on the application context, so the lookup runs once and is reused across
    // recompositions; the coordinator and session store are remembered against it in turn.
    val entryPoint =
        remember(applicationContext) {
            EntryPoints.get(
                applicationContext,
                OtaReminderEntryPoint::class.java,
            )
        }
    val coordinator = remember(entryPoint) { entryPoint.coordinator() }
    val sessionStore = remember(entryPoint) { entryPoint.sessionStore() }
    val currentRoute = backStackEntry?.destination?.route
    val session by sessionStore.session.collectAsState()
    // Box children draw in order, so everything added after the Scaffold sits above the navigation
    // content.
    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold { innerPadding ->
            AppScaffold(
                navController = navController,
                startRoute = startRoute,
                innerPadding = innerPadding,
            )
        }
        CardDetailComposables.RootOverlay(null)
        DeviceScreens.OtaReminderHost(coordinator, navController, currentRoute)
        // Copied to a local so the null check can smart-cast, which a delegated property does not
        // allow.
        val activeSession = session
        if (activeSession != null) {
            val deviceType = activeSession.deviceTypePrefix
            if (UserSession.isLoggedIn()) {
                if (currentRoute != null && !currentRoute.isBlank()) {
                    val skipPrefixes =
                        listOf(
                            "eltano_firmware",
                            "case_firmware",
                            "splash",
                            "login",
                            "onboarding",
                        )
                    // Matching is by prefix, so a route such as "login/otp" is skipped as well,
                    // while "main" is not.
                    val isSkipped = skipPrefixes.any { currentRoute.startsWith(it) }
                    if (!isSkipped) {
                        val matchedType = DeviceType.Companion.findByPrefix(deviceType)
                        // Falls back to the raw prefix text when findByPrefix finds no type, so an
                        // unknown device still gets a label.
                        val displayName =
                            if (matchedType != null) {
                                stringResource(matchedType.displayNameRes)
                            } else {
                                deviceType
                            }
                        val isConnected =
                            remember(deviceType) {
                                try {
                                    when (matchedType) {
                                        DeviceType.SCRIBE -> entryPoint.scribeBluetoothManager().isConnected()
                                        DeviceType.CASE -> entryPoint.caseBluetoothManager().isConnected()
                                        else -> false
                                    }
                                } catch (e: Throwable) {
                                    // Any Throwable from the probe is logged and treated as
                                    // disconnected, so the banner still renders.
                                    SharedState.logger.log(e, "AppRouter resume probe BT isConnected failed")
                                    false
                                }
                            }
                        DeviceScreens.DeviceScaffold(
                            displayName,
                            isConnected,
                            { resumeOtaSession(activeSession, navController, sessionStore) },
                            { sessionStore.saveGuide() },
                            { openDeviceFirmware(matchedType, navController, sessionStore) },
                        )
                    }
                }
            }
        }
    }
    // Keyed on Unit, so this runs once while AppRouter stays in composition; firstOrNull stops
    // collecting after one event, and a bus that completes empty gives null, so nothing happens.
    LaunchedEffect(Unit) {
        val pendingEvent = NavigationEventBus.events.firstOrNull()
        if (pendingEvent != null) {
            when (pendingEvent) {
                is NavigationEvent.AppRoute ->
                    navController.navigate(route = pendingEvent.route)
            }
        }
    }
}
/**
 * Like the values above, each of these pairs a fixed key with one numbered slot of a dispatcher
 * class and is built once at top level.
 */
val summaryPreferenceTitleLambda: ComposableLambda =
        composableLambdaInstance(-2064325087, false, ContentLambda(27))
val bluetoothStatusLambda: ComposableLambda =
        composableLambdaInstance(-1879224690, false, ComposeSlotDispatcher(9))

val otaResumeLambda: ComposableLambda =
        composableLambdaInstance(-2103245072, false, ComposeSlotRenderer(3))
val listenQueueDeleteLambda: ComposableLambda =
        composableLambdaInstance(-784236215, false, ContentLambda(28))
val cardDeleteLambda: ComposableLambda =
        composableLambdaInstance(-1821246616, false, ContentLambda(29))

val locationPermissionLambda: ComposableLambda =
        composableLambdaInstance(923052145, false, ComposeSlotRenderer(5))
