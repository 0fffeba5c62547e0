// Stands for AndroidX Navigation classes under the minified names of the first commit (package tb).
// Kotlin files only; Java names the real type. Minified members (navController.a(route), c(route, builder))
// take their real names per site (getBackStackEntry, navigate).
package tb

typealias w_2 = androidx.navigation.NavController
typealias NavController = androidx.navigation.NavController
typealias i = androidx.navigation.NavBackStackEntry
typealias NavBackStackEntry = androidx.navigation.NavBackStackEntry
typealias NavOptionsBuilder = androidx.navigation.NavOptionsBuilder
typealias PopUpToBuilder = androidx.navigation.PopUpToBuilder
typealias NavGraphBuilder = androidx.navigation.NavGraphBuilder
typealias NavGraph = androidx.navigation.NavGraph
typealias Destination = androidx.navigation.NavDestination
