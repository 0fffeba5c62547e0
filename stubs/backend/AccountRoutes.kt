/* Part of the backend stand-in (see BackendStandIn.kt): the account routes. */
package backend

object AccountRoutes {
    fun register(router: Router) {
    }
}
