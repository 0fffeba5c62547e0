/*
 * Part of the backend stand-in (see BackendStandIn.kt): the device routes. It holds the users' devices (the Scribe,
 * type 0, and the charging case, type 1) with the app's field names and "user_id" for the owner, and the firmware
 * images published on it (by name: "scribe", "case", ...), whose files it serves itself.
 */
package backend

import okhttp3.mockwebserver.MockResponse

object DeviceRoutes {
    /** The devices, by id: id, name, serial_number, version, mac_address, type, user_id. */
    val devices = LinkedHashMap<Long, MutableMap<String, Any?>>()

    /** A firmware image the stand-in holds: [name] is the device kind the app asks by, [forced] makes the update required. */
    class Firmware(val id: Long, val name: String, val version: String, val bytes: ByteArray, val description: String, val forced: Boolean)

    val firmwares = ArrayList<Firmware>()

    /** Puts a firmware image on the stand-in (the newest version of [name] is the one offered). */
    fun publishFirmware(name: String, version: String, bytes: ByteArray, description: String = "", forced: Boolean = false): Firmware =
        synchronized(BackendStandIn.state) {
            Firmware(BackendStandIn.state.nextId(), name, version, bytes, description, forced).also { firmwares += it }
        }

    fun reset() = synchronized(BackendStandIn.state) {
        devices.clear()
        firmwares.clear()
    }

    private fun latest(name: String): Firmware? = firmwares.filter { it.name == name }.maxWithOrNull { a, b -> compareVersions(a.version, b.version) }

    /** Dotted versions compared part by part as numbers ("1.10" after "1.9"); a missing part counts as 0. */
    fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun info(f: Firmware): Map<String, Any?> = mapOf(
        "id" to f.id, "version" to f.version, "file_url" to BackendStandIn.url("firmware/${f.id}/${f.name}-${f.version}.bin"),
        "name" to f.name, "description" to f.description, "size" to f.bytes.size.toString(),
    )

    private fun view(d: Map<String, Any?>): Map<String, Any?> = d.filterKeys { it != "user_id" }

    fun register(router: Router) {
        router.on("GET", "device") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            Json.ok(devices.values.filter { it["user_id"] == user.id }.map { view(it) })
        }
        router.on("POST", "device") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val body = Json.read(call.body)
            val serial = body.str("serial_number").orEmpty()
            if (serial.isBlank()) return@on Json.fail(4000, "serial_number required")
            val type = body.int("type") ?: 0
            val existing = devices.values.firstOrNull { it["serial_number"] == serial && it["type"] == type }
            if (existing != null && existing["user_id"] != user.id) return@on Json.fail(4003, "device bound to another account")
            val first = existing == null
            val device = existing ?: LinkedHashMap<String, Any?>().also {
                it["id"] = BackendStandIn.state.nextId()
                devices[it["id"] as Long] = it
            }
            device["name"] = body.str("name") ?: device["name"] ?: ""
            device["serial_number"] = serial
            device["version"] = body.str("version").orEmpty()
            device["mac_address"] = body.str("mac_address").orEmpty()
            device["type"] = type
            device["user_id"] = user.id
            // A Scribe registered for the first time comes with the plan its purchase includes (none for a case).
            Json.ok(mapOf("id" to device["id"], "membership_plan_code" to if (first && type == 0) "scribe" else null))
        }
        router.on("GET", "device/get_bind_status") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val serial = call.query("serial_number")
            val mac = call.query("mac_address")
            val type = call.query("type")?.toIntOrNull()
            val device = devices.values.firstOrNull { d ->
                (type == null || d["type"] == type) &&
                    ((serial != null && d["serial_number"] == serial) || (mac != null && (d["mac_address"] as? String).equals(mac, ignoreCase = true)))
            }
            val status = when {
                device == null -> 0
                device["user_id"] == user.id -> 1
                else -> 2
            }
            Json.ok(mapOf("status" to status, "device_info" to if (status == 1) view(device!!) else null))
        }
        router.on("PATCH", "device/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val device = call.params["id"]?.toLongOrNull()?.let { devices[it] }
            if (device == null || device["user_id"] != user.id) return@on Json.fail(4004, "no such device")
            val body = Json.read(call.body)
            body.str("name")?.let { device["name"] = it }
            body.str("version")?.let { device["version"] = it }
            Json.ok(null)
        }
        router.on("DELETE", "device/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val id = call.params["id"]?.toLongOrNull()
            val device = id?.let { devices[it] }
            if (device == null || device["user_id"] != user.id) return@on Json.fail(4004, "no such device")
            devices.remove(id)
            Json.ok(null)
        }
        router.on("GET", "device/get_firmware_info") { call ->
            val firmware = latest(call.query("name").orEmpty()) ?: return@on Json.fail(4004, "no firmware")
            Json.ok(info(firmware))
        }
        router.on("POST", "device/check_firmware_version") { call ->
            val body = Json.read(call.body)
            val current = body.str("version").orEmpty()
            val firmware = latest(body.str("name").orEmpty())
            val newer = firmware != null && compareVersions(firmware.version, current) > 0
            Json.ok(
                mapOf(
                    "need_update" to newer,
                    "is_force_update" to (newer && firmware!!.forced),
                    "firmware_info" to if (newer) info(firmware!!) else null,
                ),
            )
        }
        router.on("GET", "firmware/{id}/{file}") { call ->
            val firmware = firmwares.firstOrNull { it.id.toString() == call.params["id"] } ?: return@on Json.error(404, "no such file")
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream")
                .setBody(okio.Buffer().write(firmware.bytes))
        }
    }
}
