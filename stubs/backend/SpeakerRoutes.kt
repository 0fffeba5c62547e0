/* Part of the backend stand-in (see BackendStandIn.kt): the speaker routes. */
package backend

object SpeakerRoutes {
    fun register(router: Router) {
    }
}
