/* Part of the backend stand-in (see BackendStandIn.kt): every group of routes, registered once at start. */
package backend

import okhttp3.mockwebserver.MockResponse

object Routes {
    fun registerAll(router: Router) {
        FileRoutes.register(router)
        AccountRoutes.register(router)
        CardRoutes.register(router)
        SocketRoutes.register(router)
        TagRoutes.register(router)
        SpeakerRoutes.register(router)
        DeviceRoutes.register(router)
        AsrRoutes.register(router)
        DialogRoutes.register(router)
    }
}

/** Uploads on the URLs that the stand-in hands out, and the downloads of what was stored. */
object FileRoutes {
    /** A URL that the app can PUT a file on, and read it back from. */
    fun uploadUrl(key: String): String = BackendStandIn.url("files/$key")

    fun register(router: Router) {
        router.on("PUT", "files/{key}") { call ->
            BackendStandIn.state.files[call.params.getValue("key")] = call.bytes
            MockResponse().setResponseCode(200)
        }
        router.on("GET", "files/{key}") { call ->
            val data = BackendStandIn.state.files[call.params.getValue("key")]
                ?: return@on Json.error(404, "no such file")
            MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/octet-stream").setBody(okio.Buffer().write(data))
        }
    }
}
