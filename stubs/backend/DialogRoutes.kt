/* Part of the backend stand-in (see BackendStandIn.kt): the dialog routes. */
package backend

object DialogRoutes {
    fun register(router: Router) {
    }
}
