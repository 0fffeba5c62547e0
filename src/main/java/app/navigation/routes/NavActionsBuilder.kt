/*
 * Supplies the small lambdas used to set up navigation, chosen by mode: route argument builders,
 * navigation option builders, a view model initializer, destination lookups and key strings for
 * cards and upload tasks. Option-building modes hand popUpTo a new NavActionsBuilder whose mode
 * sets inclusive, so the target destination is popped as well. Each call casts p1 to the type its
 * mode expects, so a different type throws ClassCastException. Builder modes return Unit, which
 * lets an instance be cast to a function returning Unit.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package app.navigation.routes

import ai.eltano.ui.component.ComponentHelper
import ai.eltano.ui.main.composable.IdentifiedItem
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.BackStackEntryIdViewModel
import app.card.Card as ListenerCard

/**
 * mode is fixed at construction and selects the same branch on every call, so one instance serves
 * a single purpose.
 */
class NavActionsBuilder(@JvmField val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Modes 0, 5 and 13 configure a route argument. Modes 5 and 13 set the same non-null
            // boolean that defaults to false.
            0 -> {
                (p1 as NavArgumentBuilder).type = NavType.StringType
                return Unit
            }
            // Modes 1, 14 and 15 pop up to destination id 0, each through a different
            // inclusive-setting mode (2, 19, 12) with the same effect.
            1 -> {
                (p1 as NavOptionsBuilder).popUpTo(0, NavActionsBuilder(2) as (PopUpToBuilder) -> Unit)
                return Unit
            }
            2 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }
            3 -> {
                (p1 as NavOptionsBuilder).popUpTo("main", NavActionsBuilder(4) as (PopUpToBuilder) -> Unit)
                return Unit
            }
            4 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }
            5 -> {
                val builder = p1 as NavArgumentBuilder
                builder.type = NavType.BoolType
                builder.defaultValue = false
                builder.nullable = false
                return Unit
            }
            6 -> {
                val options = p1 as NavOptionsBuilder
                // The "eltano_scan" destination is removed too (mode 7 is inclusive), and
                // launchSingleTop prevents a second copy at the top.
                options.popUpTo("eltano_scan", NavActionsBuilder(7) as (PopUpToBuilder) -> Unit)
                options.launchSingleTop = true
                return Unit
            }
            7 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }
            // Mode 8 does the same as mode 6, with mode 9 setting the inclusive flag.
            8 -> {
                val options = p1 as NavOptionsBuilder
                options.popUpTo("eltano_scan", NavActionsBuilder(9) as (PopUpToBuilder) -> Unit)
                options.launchSingleTop = true
                return Unit
            }
            9, 10, 11, 12 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }
            13 -> {
                val builder = p1 as NavArgumentBuilder
                builder.type = NavType.BoolType
                builder.defaultValue = false
                builder.nullable = false
                return Unit
            }
            14 -> {
                (p1 as NavOptionsBuilder).popUpTo(0, NavActionsBuilder(19) as (PopUpToBuilder) -> Unit)
                return Unit
            }
            15 -> {
                (p1 as NavOptionsBuilder).popUpTo(0, NavActionsBuilder(12) as (PopUpToBuilder) -> Unit)
                return Unit
            }
            // Pops to "case_scan" inclusively but, unlike modes 6, 8 and 18, does not set
            // launchSingleTop.
            16 -> {
                (p1 as NavOptionsBuilder).popUpTo("case_scan", NavActionsBuilder(11) as (PopUpToBuilder) -> Unit)
                return Unit
            }
            17 -> {
                (p1 as NavOptionsBuilder).launchSingleTop = true
                return Unit
            }
            18 -> {
                val options = p1 as NavOptionsBuilder
                options.popUpTo("settings", NavActionsBuilder(10) as (PopUpToBuilder) -> Unit)
                options.launchSingleTop = true
                return Unit
            }
            19 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }
            // createSavedStateHandle needs the saved-state registry owner and view model store
            // owner keys in the extras and throws without them.
            20 -> {
                val extras = p1 as CreationExtras
                return BackStackEntryIdViewModel(extras.createSavedStateHandle())
            }
            21, 22 -> {
                // The parent graph, but only while this destination is its start destination.
                val destination = p1 as NavDestination
                val parent = destination.parent
                // Example: a destination with id 5 whose parent's start destination is 5 yields
                // the parent. If the start destination is 7, or there is no parent, the result is
                // null.
                return if (parent == null || parent.startDestinationId != destination.id) null else parent
            }
            23 -> {
                val destination = p1 as NavDestination
                // The Int id is returned boxed as Any?.
                return destination.id
            }
            24 -> {
                (p1 as NavOptionsBuilder).restoreState = true
                return Unit
            }
            // Modes 25 and 27 build a per-item string from the id, such as "listener_card_"
            // followed by the card id. Modes 26 and 28 return one fixed string for every item of
            // their type.
            25 -> {
                val card = p1 as ListenerCard
                return "listener_card_" + card.id
            }
            26 -> {
                p1 as ListenerCard
                return "listener_card"
            }
            27 -> {
                val task = p1 as IdentifiedItem
                return ComponentHelper.concat("upload_task_", task.id)
            }
            28 -> {
                p1 as IdentifiedItem
                return "upload_task"
            }
            else -> {
                val card = p1 as ListenerCard
                return "listener_card_" + card.id
            }
        }
    }
}
