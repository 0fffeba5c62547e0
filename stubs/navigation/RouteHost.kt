// Host for a library name (navigation-compose): the NavController under the invented name that the sources use.
package navigation

typealias RouteHost = androidx.navigation.NavController
