/* Part of the backend stand-in (see BackendStandIn.kt): the device routes. */
package backend

object DeviceRoutes {
    fun register(router: Router) {
    }
}
