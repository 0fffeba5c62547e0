/* Part of the backend stand-in (see BackendStandIn.kt): the card routes. */
package backend

object CardRoutes {
    fun register(router: Router) {
    }
}
