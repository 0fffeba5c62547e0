/*
 * Part of the backend stand-in (see BackendStandIn.kt): the account routes: the version checks, the client
 * report, config/enum, e-mail code and OAuth login, the profile and the user's preferences, membership plans and
 * checkout (answered unpaid), redemption, feedback, the ASR token.
 */
package backend

import java.time.Instant
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

/**
 * Registers the account routes on a Router; each handler reads the JSON body with Json.read, keeps
 * per-user data in BackendStandIn.state and answers through Json.ok or Json.fail. Routes wrapped
 * in signedIn answer HTTP 401 when the call carries no user. The login flow runs in order:
 * account/captcha stores a four-digit code under the trimmed, lowercased e-mail; account/login
 * accepts that code once and then removes it; signIn then replaces the user's client record and
 * sets a session cookie. The public helpers profile, pagination, time, now and parseTime build and
 * read the shapes that the routes send and receive.
 */
object AccountRoutes {
    private val state get() = BackendStandIn.state

    /** A call without a signed-in session is refused as the service refuses it (HTTP 401 with the envelope). */
    private inline fun signedIn(call: Call, answer: (User) -> okhttp3.mockwebserver.MockResponse) =
        call.user?.let(answer) ?: Json.error(401, "not signed in")

    fun register(router: Router) {
        // The review environment check (RetrofitUtils' own client): the version under store review, if any.
        router.on("POST", "client/check_version") { call ->
            Json.ok(versionAnswer(call.request.getHeader("OS") ?: "android", null, state.reviewVersion))
        }
        // The startup update check: an update only when a newer release of the platform is held.
        router.on("POST", "client/version_check") { call ->
            val req = Json.read(call.body)
            Json.ok(versionAnswer(req.str("platform") ?: "android", req.str("version"), null))
        }
        router.on("PATCH", "client/{id}") { call ->
            signedIn(call) { user ->
                val client = user.client
                if (client == null || client["id"].toString() != call.params["id"]) return@signedIn Json.fail(4004, "unknown client")
                client.putAll(Json.read(call.body))
                client["last_active_time"] = now()
                Json.ok(client)
            }
        }
        router.on("DELETE", "client") { call ->
            signedIn(call) { user ->
                val id = call.query("client_id")
                if (id != null && user.client?.get("id")?.toString() != id) return@signedIn Json.fail(4004, "unknown client")
                user.client = null
                Json.ok(null)
            }
        }
        router.on("GET", "config/enum") { _ -> Json.ok(configEnum()) }

        // E-mail code login: a random code per address, printed (a test reads it from state.codes).
        router.on("POST", "account/captcha") { call ->
            val email = Json.read(call.body).str("email")?.trim()?.lowercase()
            if (email.isNullOrEmpty() || !email.contains("@")) return@on Json.fail(4001, "invalid e-mail address")
            val code = Random.nextInt(10_000).toString().padStart(4, '0')
            state.codes[email] = code
            println("backend stand-in: login code for $email is $code")
            Json.ok(null)
        }
        router.on("POST", "account/login") { call ->
            val req = Json.read(call.body)
            val email = req.str("login_name")?.trim()?.lowercase()
            val code = req.str("captcha")
            if (email == null || code == null || state.codes[email] != code) return@on Json.fail(4002, "Invalid verification code")
            state.codes.remove(email)
            signIn(state.userFor(email), req)
        }
        router.on("POST", "account/oauth_login") { call ->
            val req = Json.read(call.body)
            val platform = req.str("platform")
            val token = req.str("authorization_code")
            if (platform == null || platform !in state.loginPlatforms.values || token.isNullOrBlank()) {
                return@on Json.fail(4003, "unsupported sign-in")
            }
            // An ID token (the Google sign-in stand-in's unsigned JWT) names the account by its e-mail; any other
            // provider's authorization code can't be exchanged with the provider here, so the code itself is
            // the account's subject.
            val claims = jwtClaims(token)
            val email = claims?.str("email")?.lowercase()
            val user = if (email != null) state.userFor(email) else state.userFor("$platform:$token")
            val name = claims?.str("name") ?: req.str("username")
            if (name != null && user.profile["username"] == null) user.profile["username"] = name
            signIn(user, req)
        }

        router.on("GET", "user/profile") { call -> signedIn(call) { Json.ok(profile(it)) } }
        router.on("PATCH", "user/profile") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                for ((key, value) in sent) {
                    if (key == "tip_flag" && value is Map<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        val flags = (user.profile["tip_flag"] as? Map<String, Any?>).orEmpty() + (value as Map<String, Any?>).filterValues { it != null }
                        user.profile["tip_flag"] = flags
                    } else if (value != null) user.profile[key] = value
                }
                Json.ok(profile(user))
            }
        }
        // Deleting the account: the user, its sessions and its cards go.
        router.on("DELETE", "user/profile") { call ->
            signedIn(call) { user ->
                state.users.values.remove(user)
                state.sessions.values.removeAll { it === user }
                state.cards.values.removeAll { it["user_id"] == user.id }
                Json.ok(null)
            }
        }
        router.on("POST", "user/feature_preference") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                val key = sent.str("feature_key") ?: return@signedIn Json.fail(4001, "feature_key missing")
                user.featurePreferences[key] = sent
                Json.ok(sent)
            }
        }
        router.on("POST", "user/memory") { call ->
            signedIn(call) { user ->
                user.memoryStatus = Json.read(call.body).bool("memory_status")
                Json.ok(mapOf("memory_status" to user.memoryStatus))
            }
        }
        router.on("GET", "user/memory") { call -> signedIn(call) { Json.ok(mapOf("memory_status" to (it.memoryStatus ?: false))) } }

        router.on("POST", "summary_preference") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                val pref = linkedMapOf<String, Any?>("id" to state.nextId(), "preferences" to sent["preferences"],
                    "custom_requirements" to sent["custom_requirements"])
                user.summaryPreference = pref
                Json.ok(pref)
            }
        }
        router.on("GET", "summary_preference/info") { call ->
            signedIn(call) { user -> user.summaryPreference?.let { Json.ok(it) } ?: Json.fail(4004, "no summary preference") }
        }
        router.on("PATCH", "summary_preference/{id}") { call ->
            signedIn(call) { user ->
                val pref = user.summaryPreference?.takeIf { it["id"].toString() == call.params["id"] }
                    ?: return@signedIn Json.fail(4004, "no such summary preference")
                Json.read(call.body).forEach { (k, v) -> if (k == "preferences" || k == "custom_requirements") pref[k] = v }
                Json.ok(pref)
            }
        }
        router.on("DELETE", "summary_preference/{id}") { call ->
            signedIn(call) { user ->
                if (user.summaryPreference?.get("id")?.toString() != call.params["id"]) return@signedIn Json.fail(4004, "no such summary preference")
                user.summaryPreference = null
                Json.ok(null)
            }
        }

        router.on("GET", "membership_plan") { call ->
            // Each plan with the products of the platform asked for.
            val platform = call.query("product_platform")?.toIntOrNull()
            Json.ok(state.plans.map { plan ->
                @Suppress("UNCHECKED_CAST")
                plan + ("product_list" to (plan["product_list"] as List<Map<String, Any?>>).filter { it["platform"] == platform })
            })
        }
        // Checkout is a hosted page on the stand-in that takes no payment: the session stays unpaid.
        router.on("POST", "payment/create-session") { call ->
            signedIn(call) { user ->
                val req = Json.read(call.body)
                val productId = req.str("product_id")
                val platform = req.int("product_platform")
                val known = state.plans.any { plan ->
                    (plan["product_list"] as List<*>).any { p -> p is Map<*, *> && p["product_id"] == productId && p["platform"] == platform }
                }
                if (productId == null || !known) return@signedIn Json.fail(4004, "unknown product")
                val sessionId = "cs_" + UUID.randomUUID().toString().replace("-", "")
                state.checkouts[sessionId] = user to productId
                Json.ok(mapOf("session_id" to sessionId, "url" to BackendStandIn.url("checkout/$sessionId"), "session_type" to "subscription"))
            }
        }
        router.on("GET", "checkout/{id}") { call ->
            val known = state.checkouts.containsKey(call.params["id"])
            okhttp3.mockwebserver.MockResponse().setResponseCode(if (known) 200 else 404).setHeader("Content-Type", "text/html")
                .setBody("<html><body><p>${if (known) "Checkout is not available here: nothing is charged." else "Unknown checkout."}</p></body></html>")
        }
        router.on("POST", "payment/verify") { call ->
            signedIn(call) { _ -> Json.fail(4005, "payment not completed") }
        }
        router.on("POST", "payment/cancel-subscription") { call ->
            signedIn(call) { user -> if (user.profile["plan_info"] == null) Json.fail(4006, "no active subscription") else Json.ok(null) }
        }
        router.on("POST", "payment/reactivate-subscription") { call ->
            signedIn(call) { user -> if (user.profile["plan_info"] == null) Json.fail(4006, "no subscription to reactivate") else Json.ok(null) }
        }
        // The stand-in issues no redemption codes, so every code is unknown.
        router.on("POST", "redemption/confirm") { call ->
            signedIn(call) { _ -> Json.fail(4007, "Invalid redemption code: ${Json.read(call.body).str("code").orEmpty()}") }
        }

        router.on("GET", "feedback/product_types") { _ -> Json.ok(state.productTypes.map { (id, name) -> mapOf("id" to id, "name" to name) }) }
        router.on("POST", "feedback/attachment_list") { call ->
            signedIn(call) { _ ->
                val wanted = Json.read(call.body).list("attachment_list").orEmpty().filterIsInstance<Map<String, Any?>>()
                Json.ok(mapOf("attachment_list" to wanted.map { item ->
                    mapOf("type" to item.str("type"), "url" to FileRoutes.uploadUrl("feedback-${state.nextId()}.${item.str("format") ?: "bin"}"))
                }))
            }
        }
        router.on("POST", "feedback") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                val ids = sent.list("product_type_id_list").orEmpty().mapNotNull { (it as? Number)?.toInt() }
                if (ids.isEmpty() || ids.any { it !in state.productTypes }) return@signedIn Json.fail(4001, "unknown product type")
                val time = now()
                val item = linkedMapOf<String, Any?>(
                    "id" to state.nextId(), "content" to sent["content"],
                    "product_type_list" to ids.map { mapOf("id" to it, "name" to state.productTypes[it]) },
                    "is_share_logs" to sent["is_share_logs"],
                    "attachment_info_list" to sent.list("attachment_info_list").orEmpty().filterIsInstance<Map<String, Any?>>()
                        .map { mapOf("id" to state.nextId(), "type" to it["type"], "url" to it["url"]) },
                    "created_time" to time, "updated_time" to time)
                user.feedback += item
                Json.ok(item)
            }
        }
        router.on("GET", "feedback") { call ->
            signedIn(call) { user ->
                val page = call.query("page")?.toIntOrNull() ?: 1
                val size = call.query("page_size")?.toIntOrNull() ?: 20
                val type = call.query("product_type")
                val all = user.feedback.filter { f ->
                    type.isNullOrEmpty() || (f["product_type_list"] as List<*>).any { (it as Map<*, *>)["id"].toString() == type || it["name"] == type }
                }.reversed()
                Json.ok(mapOf("list" to all.drop((page - 1) * size).take(size), "pagination" to pagination(page, size, all.size)))
            }
        }

        // A token for the cloud recognizer: the stand-in has no recognizer service, so the token names the
        // session it was issued to.
        router.on("POST", "token/asr") { call ->
            signedIn(call) { user ->
                Json.ok(mapOf("access_key" to null, "access_token" to "asr-${user.id}-${UUID.randomUUID()}", "service_id" to null))
            }
        }
    }

    /** A login: the client record of the phone, a new session in the cookie the app reads, and the profile. */
    private fun signIn(user: User, req: Map<String, Any?>): okhttp3.mockwebserver.MockResponse {
        user.client = linkedMapOf("id" to state.nextId().toInt(), "last_active_time" to now(),
            "name" to (req.str("client_model_name") ?: req.str("client_name") ?: "android"),
            "os_version" to (req.str("os_version") ?: ""))
        val session = state.newSession(user)
        return Json.ok(profile(user), mapOf("Set-Cookie" to "sessionid=$session; Path=/; HttpOnly; Max-Age=1209600"))
    }

    /** The profile as the app's LoginModel reads it. */
    fun profile(user: User): Map<String, Any?> = linkedMapOf<String, Any?>(
        "id" to user.id,
        "username" to (user.profile["username"] ?: user.email.substringBefore('@')),
        "email" to (if (user.email.contains("@")) user.email else ""),
        "avatar" to (user.profile["avatar"] ?: ""),
        "is_guide" to (user.profile["is_guide"] ?: false),
        "tip_flag" to user.profile["tip_flag"],
        "membership_plan_code" to user.profile["membership_plan_code"],
        "plan_info" to user.profile["plan_info"],
        "feature_flag_list" to user.featurePreferences.values.mapIndexed { i, p ->
            mapOf("feature_key" to p["feature_key"], "description" to p["description"], "client_visible" to true,
                "is_enabled" to (p["is_enabled"] ?: false), "sort_order" to i)
        },
        "client_info" to user.client,
    )

    private fun versionAnswer(platform: String, current: String?, review: String?): Map<String, Any?> {
        val release = state.releases[platform.lowercase()]
        val latest = release?.str("version")
        val newer = latest != null && current != null && compareVersions(latest, current) > 0
        return mapOf(
            "version" to (review ?: if (newer) latest else current),
            "update_url" to (if (newer) release?.get("update_url") else null),
            "is_have_update" to newer,
            "is_force_update" to (newer && release?.bool("is_force_update") == true),
            "title" to (if (newer) release?.get("title") else null),
            "version_notes" to (if (newer) release?.get("version_notes") else null),
        )
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }

    private fun configEnum(): Map<String, Any?> = mapOf(
        "client_type" to state.clientTypes,
        "color" to state.colors.associateWith { it.lowercase() },
        "file_format" to state.fileFormats.associateWith { it.lowercase() },
        "language" to state.languages.associateWith { it.lowercase().replace('_', '-') },
        "login_platform" to state.loginPlatforms,
        "media_operation" to state.mediaOperations.associateWith { it.lowercase() },
        "notification_platform" to state.notificationPlatforms,
        "reminder_type" to state.reminderTypes.associateWith { it.lowercase() },
        "repeat_type" to state.repeatTypes.associateWith { it.lowercase() },
    )

    /** The claims of an unsigned JWT ("header.payload."), or null when [token] is not one. */
    private fun jwtClaims(token: String): Map<String, Any?>? {
        val parts = token.split(".")
        if (parts.size != 3) return null
        val payload = runCatching { String(Base64.getUrlDecoder().decode(parts[1].trimEnd('='))) }.getOrNull() ?: return null
        return Json.read(payload).takeIf { it.isNotEmpty() }
    }

    fun pagination(page: Int, size: Int, total: Int): Map<String, Any?> {
        val pages = if (size <= 0) 1 else (total + size - 1) / size
        return mapOf("page" to page, "page_size" to size, "total_count" to total, "total_pages" to pages,
            "is_next" to (page < pages), "is_previous" to (page > 1))
    }

    /** A time as the service writes it (UTC, microseconds, "+0000"). */
    fun time(epochMs: Long): String = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000+0000'", java.util.Locale.US)
        .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(epochMs))

    fun now(): String = time(System.currentTimeMillis())

    /** Reads a time the app sent (ISO 8601 with an offset or "Z", with or without a fraction), or null. */
    fun parseTime(text: String?): Long? {
        if (text.isNullOrBlank()) return null
        val t = text.trim().replace(Regex("([+-]\\d{2})(\\d{2})$"), "$1:$2")
        return runCatching { java.time.OffsetDateTime.parse(t).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { Instant.parse(t).toEpochMilli() }.getOrNull()
            ?: runCatching { java.time.LocalDateTime.parse(t).toInstant(java.time.ZoneOffset.UTC).toEpochMilli() }.getOrNull()
            ?: runCatching { java.time.LocalDate.parse(t.take(10)).atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli() }.getOrNull()
    }
}
