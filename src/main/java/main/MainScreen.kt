@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import app.cardlist.CardDetailComposables
import composejoin.ComposableCall

/**
 * The main page ("main" route). Content keeps the route's call shape (the caller's composer and
 * change flags last) and hands on to the page's composable, CardDetailComposables.DetailNavHost,
 * which takes the same arguments: the route's callbacks (the device list, the calendar, a web page
 * by its URL, the settings sheet, the back action of the graph's root), the tab to start on
 * (2 when coming back from the record sheet), whether to reopen the settings sheet once, and the
 * shared-transition scopes.
 */
object MainScreen {
    @JvmStatic
    fun Content(
        navController: NavHostController,
        onOpenDevices: () -> Unit,
        onOpenCalendar: () -> Unit,
        onOpenWebPage: (Any?) -> Unit,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit,
        initialPage: Int,
        showSettings: Boolean,
        sharedTransitionScope: SharedTransitionScope,
        animatedScope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int,
    ) {
        ComposableCall.call(composer) {
            CardDetailComposables.DetailNavHost(
                navController, onOpenDevices, onOpenCalendar, onOpenWebPage, onOpenSettings, onBack,
                initialPage, showSettings, sharedTransitionScope, animatedScope,
            )
        }
    }
}
