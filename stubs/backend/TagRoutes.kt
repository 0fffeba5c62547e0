/* Part of the backend stand-in (see BackendStandIn.kt): the tag routes. */
package backend

object TagRoutes {
    fun register(router: Router) {
    }
}
