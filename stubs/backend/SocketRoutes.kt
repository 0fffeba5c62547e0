/* Part of the backend stand-in (see BackendStandIn.kt): the socket routes. */
package backend

object SocketRoutes {
    fun register(router: Router) {
    }
}
