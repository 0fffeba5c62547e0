/* Part of the backend stand-in (see BackendStandIn.kt): the asr routes. */
package backend

object AsrRoutes {
    fun register(router: Router) {
    }
}
