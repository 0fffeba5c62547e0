/*
 * Part of the backend stand-in (see BackendStandIn.kt): the card routes (categories, the card list by category and
 * page, detail, PATCH, delete, feedback, category change, regenerate, share, the card task batch, the calendar),
 * audio (upload URL, records, transcription) and images. Cards are JSON maps in BackendState.cards with the
 * field names that the app's CardItem reads, plus "user_id" and "status".
 */
package backend

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.UUID

object CardRoutes {
    private val state get() = BackendStandIn.state

    private inline fun signedIn(call: Call, answer: (User) -> MockResponse) =
        call.user?.let(answer) ?: Json.error(401, "not signed in")

    /** The user's card of the path's id, or null. */
    private fun cardOf(user: User, id: String?): MutableMap<String, Any?>? =
        id?.toLongOrNull()?.let { state.cards[it] }?.takeIf { it["user_id"] == user.id }

    private fun category(id: Int): Map<String, Any?>? = state.categories[id]?.let { mapOf("id" to id, "name" to it) }

    // What only the service's models could compute, made plainly from the text: the title is the text's first
    // words, the summary its first sentence.
    fun titleOf(text: String): String {
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return words.take(6).joinToString(" ").trimEnd('.', ',', ';', ':', '!', '?')
    }

    fun summaryOf(text: String): String =
        Regex("^.*?[.!?](\\s|$)").find(text.trim())?.value?.trim() ?: text.trim()

    /**
     * A new card of [user]: [text] is its transcript (title and summary derived from it, see [titleOf]), in
     * [categoryId]; [audio] and [images] as the app's AudioInfo / ImageItemInfo maps.
     */
    fun newCard(
        user: User, categoryId: Int, text: String, audio: Map<String, Any?>? = null,
        images: List<Map<String, Any?>> = emptyList(), title: String? = null, summary: String? = null,
    ): MutableMap<String, Any?> {
        val id = state.nextId()
        val time = AccountRoutes.now()
        val card = linkedMapOf<String, Any?>(
            "id" to id, "user_id" to user.id, "status" to 0,
            "title" to (title ?: titleOf(text)), "type" to (if (audio != null) 1 else 0),
            "category" to category(categoryId), "label" to null, "tag_list" to ArrayList<Any?>(),
            "audio_info" to audio, "image_info_list" to images,
            "text_info" to linkedMapOf("summary" to (summary ?: summaryOf(text)), "transcription" to text, "transcription_json" to null),
            "todo_info" to null, "feedback_type" to null, "reason" to null, "is_pinned" to false,
            "created_time" to time, "updated_time" to time, "speaker_list" to ArrayList<Any?>(),
            "is_empty_content" to text.isBlank(), "content_type" to 0,
            "timestamp" to System.currentTimeMillis(),
        )
        if (categoryId == 1) card["todo_info"] = todoOf(card["title"] as String)
        state.cards[id] = card
        return card
    }

    private fun todoOf(name: String): MutableMap<String, Any?> = linkedMapOf(
        "id" to state.nextId(), "name" to name, "is_completed" to false, "sort_order" to 0, "children" to ArrayList<Any?>())

    /** The card as the app reads it (the owner's id and the list status stay on the stand-in). */
    fun view(card: Map<String, Any?>): Map<String, Any?> = card.filterKeys { it != "user_id" && it != "status" }

    private fun touch(card: MutableMap<String, Any?>) { card["updated_time"] = AccountRoutes.now() }

    @Suppress("UNCHECKED_CAST")
    private fun textInfo(card: MutableMap<String, Any?>): MutableMap<String, Any?> =
        (card["text_info"] as? MutableMap<String, Any?>) ?: linkedMapOf<String, Any?>().also { card["text_info"] = it }

    fun register(router: Router) {
        router.on("GET", "category") { _ -> Json.ok(state.categories.map { (id, name) -> mapOf("id" to id, "name" to name) }) }

        router.on("GET", "card") { call ->
            signedIn(call) { user ->
                val page = call.query("page")?.toIntOrNull() ?: 1
                val size = call.query("page_size")?.toIntOrNull() ?: 20
                val categoryId = call.query("category_id")?.toIntOrNull()
                val tagId = call.query("tag_id")
                val status = call.query("status")?.toIntOrNull() ?: 0
                val from = AccountRoutes.parseTime(call.query("start_time"))
                val to = AccountRoutes.parseTime(call.query("end_time"))
                val all = state.cardsOf(user).filter { card ->
                    val created = AccountRoutes.parseTime(card.str("created_time")) ?: 0
                    (categoryId == null || (card["category"] as? Map<*, *>)?.get("id") == categoryId) &&
                        (tagId == null || (card["tag_list"] as List<*>).any { (it as? Map<*, *>)?.get("id")?.toString() == tagId }) &&
                        card["status"] == status && (from == null || created >= from) && (to == null || created <= to)
                }.sortedWith(compareByDescending<Map<String, Any?>> { it["is_pinned"] == true }.thenByDescending { it["id"] as Long })
                Json.respond(200, mapOf("code" to Json.OK, "msg" to "ok",
                    "pagination" to AccountRoutes.pagination(page, size, all.size),
                    "data" to all.drop((page - 1) * size).take(size).map(::view)))
            }
        }
        router.on("GET", "card/calendar") { call ->
            signedIn(call) { user ->
                val from = AccountRoutes.parseTime(call.query("start_time")) ?: Long.MIN_VALUE
                val to = AccountRoutes.parseTime(call.query("end_time")) ?: Long.MAX_VALUE
                // The cards whose todo starts in the range (the calendar's entries are todos).
                Json.ok(state.cardsOf(user).filter { card ->
                    val start = AccountRoutes.parseTime((card["todo_info"] as? Map<*, *>)?.get("start_time")?.toString())
                    card["status"] == 0 && start != null && start in from..to
                }.map(::view))
            }
        }
        router.on("GET", "card/share") { call ->
            val share = state.shares[call.query("share_id")] ?: return@on Json.fail(4004, "share not found")
            if (System.currentTimeMillis() > share["expires_at"] as Long) return@on Json.fail(4010, "share link expired")
            val card = state.cards[share["card_id"]] ?: return@on Json.fail(4004, "card deleted")
            val text = card["text_info"] as? Map<*, *>
            @Suppress("UNCHECKED_CAST") val audio = card["audio_info"] as? Map<String, Any?>
            Json.ok(mapOf(
                "category" to mapOf("name" to (card["category"] as? Map<*, *>)?.get("name")),
                "text_info" to mapOf("title" to card["title"],
                    "summary" to (if (share["is_having_summary"] == true) text?.get("summary") else null),
                    "transcription" to (if (share["is_having_transcription"] == true) text?.get("transcription") else null)),
                "todo_info" to card["todo_info"],
                "audio_info" to (if (share["is_having_audio"] == true && audio != null)
                    mapOf("url" to audio["url"], "duration" to audio["duration"]?.toString(), "record_time" to audio["record_time"],
                        "record_end_time" to audio["record_end_time"]) else null),
                "image_info" to (if (share["is_having_image"] == true) card["image_info_list"] else null),
                "speaker_list" to card["speaker_list"], "location" to card["location"],
                "dialog_message_share_info_list" to null,
                "is_save_supported" to share["is_save_supported"]))
        }
        router.on("POST", "card/save_shared") { call ->
            signedIn(call) { user ->
                val share = state.shares[Json.read(call.body).str("share_id")] ?: return@signedIn Json.fail(4004, "share not found")
                if (share["is_save_supported"] != true) return@signedIn Json.fail(4011, "saving this share is not allowed")
                if (System.currentTimeMillis() > share["expires_at"] as Long) return@signedIn Json.fail(4010, "share link expired")
                val source = state.cards[share["card_id"]] ?: return@signedIn Json.fail(4004, "card deleted")
                val id = state.nextId()
                val time = AccountRoutes.now()
                val copy = LinkedHashMap(source).apply {
                    put("id", id); put("user_id", user.id); put("created_time", time); put("updated_time", time)
                    put("tag_list", ArrayList<Any?>()); put("is_pinned", false); put("feedback_type", null)
                }
                state.cards[id] = copy
                Json.ok(view(copy))
            }
        }
        router.on("GET", "card/{id}") { call ->
            signedIn(call) { user -> cardOf(user, call.params["id"])?.let { Json.ok(view(it)) } ?: Json.fail(4004, "card not found") }
        }
        router.on("PATCH", "card/{id}") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                val todoIds = applyUpdate(card, Json.read(call.body))
                touch(card)
                Json.ok(view(card) + ("todo_id_list" to todoIds))
            }
        }
        router.on("DELETE", "card/{id}") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                state.cards.remove(card["id"])
                Json.ok(null)
            }
        }
        router.on("PUT", "card/{id}/feedback") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                val sent = Json.read(call.body)
                card["feedback_type"] = sent.str("type")
                card["reason"] = sent.str("reason")
                Json.ok(null)
            }
        }
        router.on("PUT", "card/{id}/update_category") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                val categoryId = Json.read(call.body).int("category_id")
                if (categoryId == null || !changeCategory(card, categoryId)) return@signedIn Json.fail(4001, "unknown category")
                Json.ok(mapOf("task_id" to UUID.randomUUID().toString()))
            }
        }
        router.on("PUT", "card/{id}/regenerate") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                regenerate(card)
                Json.ok(UUID.randomUUID().toString())
            }
        }
        router.on("POST", "card/{id}/share") { call ->
            signedIn(call) { user ->
                val card = cardOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "card not found")
                val sent = Json.read(call.body)
                val shareId = UUID.randomUUID().toString().replace("-", "")
                // validity: the link's lifetime in days (0: does not expire).
                val days = sent.int("validity") ?: 0
                state.shares[shareId] = linkedMapOf(
                    "card_id" to card["id"], "user_id" to user.id,
                    "is_having_audio" to (sent.bool("is_having_audio") ?: false), "is_having_image" to (sent.bool("is_having_image") ?: false),
                    "is_having_summary" to (sent.bool("is_having_summary") ?: false),
                    "is_having_transcription" to (sent.bool("is_having_transcription") ?: false),
                    "is_save_supported" to (sent.bool("is_save_supported") ?: true),
                    "expires_at" to (if (days <= 0) Long.MAX_VALUE else System.currentTimeMillis() + days * 86_400_000L))
                Json.ok(mapOf("share_id" to shareId, "share_link" to BackendStandIn.url("share/$shareId")))
            }
        }
        router.on("POST", "card") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                val categoryId = sent.int("category_id") ?: return@signedIn Json.fail(4001, "category_id missing")
                if (categoryId !in state.categories) return@signedIn Json.fail(4001, "unknown category")
                val text = sent.obj("text_info")
                val audio = sent.obj("audio_info")?.let { a -> linkedMapOf("id" to state.nextId(), "url" to a["url"], "duration" to a["duration"]) }
                val card = newCard(user, categoryId, text?.str("transcription") ?: text?.str("summary") ?: "", audio,
                    title = text?.str("title"), summary = text?.str("summary"))
                sent.obj("todo_info")?.let { card["todo_info"] = todoFrom(it) }
                card["is_pinned"] = sent.bool("is_pinned") ?: false
                Json.ok(createResult(card))
            }
        }
        router.on("POST", "card/task") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                sent.list("create_list").orEmpty().filterIsInstance<Map<String, Any?>>().forEach { c ->
                    val categoryId = c.int("category_id")?.takeIf { it in state.categories } ?: 3
                    val text = c.obj("text_info")
                    val card = newCard(user, categoryId, text?.str("transcription") ?: text?.str("summary") ?: "",
                        title = text?.str("title"), summary = text?.str("summary"))
                    c.obj("todo_info")?.let { card["todo_info"] = todoFrom(it) }
                }
                sent.list("update_list").orEmpty().filterIsInstance<Map<String, Any?>>().forEach { u ->
                    val card = cardOf(user, u.str("id")) ?: return@forEach
                    applyUpdate(card, u)
                    u.int("category_id")?.let { changeCategory(card, it) }
                    touch(card)
                }
                sent.list("delete_list").orEmpty().filterIsInstance<Map<String, Any?>>().forEach { d ->
                    cardOf(user, d.str("id"))?.let { state.cards.remove(it["id"]) }
                }
                Json.ok("ok")
            }
        }

        // Audio: the upload address (a PUT on the stand-in), the records, and what the app transcribed.
        router.on("POST", "audio/upload_url") { call ->
            signedIn(call) { user ->
                val sent = Json.read(call.body)
                val id = state.nextId()
                val url = FileRoutes.uploadUrl("audio-$id.${sent.str("audio_format") ?: "m4a"}")
                state.audios[id] = linkedMapOf("id" to id, "user_id" to user.id, "audio_url" to url, "duration" to sent["duration"],
                    "record_time" to sent["record_time"], "language" to sent["language"], "audio_type" to sent["source"],
                    "created_at" to AccountRoutes.now(), "updated_at" to AccountRoutes.now())
                Json.ok(mapOf("url" to url, "audio_id" to id))
            }
        }
        router.on("POST", "audio") { call -> signedIn(call) { user -> Json.ok(audioView(newAudio(user, Json.read(call.body)))) } }
        router.on("POST", "audio/content") { call -> signedIn(call) { user -> Json.ok(audioView(newAudio(user, Json.read(call.body)))) } }
        router.on("PATCH", "audio/{id}") { call ->
            signedIn(call) { user ->
                val audio = audioOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "audio not found")
                Json.read(call.body).str("url")?.let { audio["audio_url"] = it }
                audio["updated_at"] = AccountRoutes.now()
                Json.ok(audioView(audio))
            }
        }
        router.on("DELETE", "audio/{id}") { call ->
            signedIn(call) { user ->
                val audio = audioOf(user, call.params["id"]) ?: return@signedIn Json.fail(4004, "audio not found")
                state.audios.remove(audio["id"])
                Json.ok(null)
            }
        }
        // A recognizer's callback: its text becomes the recording's transcript.
        router.on("POST", "audio/asr_callback") { call ->
            val sent = Json.read(call.body)
            val audio = state.audios.values.firstOrNull { it["request_id"] != null && it["request_id"] == sent.str("requestId") }
                ?: return@on Json.fail(4004, "unknown request")
            audio["content"] = sent.str("text")
            Json.ok(null)
        }
        // The stand-in has no recognizer: the "transcript" of an uploaded clip says what was received.
        router.on("POST", "audio/transcription_inline") { call ->
            signedIn(call) { _ ->
                val parts = multipart(call)
                val audio = parts["audio"] ?: return@signedIn Json.fail(4001, "audio missing")
                val format = parts["audio_format"]?.let { String(it) } ?: "audio"
                val language = parts["speech_language"]?.let { String(it) } ?: ""
                Json.ok(mapOf("transcription" to "[$format, ${audio.size} bytes, $language]"))
            }
        }

        // Images: kept on the stand-in, read back from their URL.
        router.on("POST", "image/single_upload") { call ->
            signedIn(call) { user ->
                val parts = multipart(call)
                val image = parts["image"] ?: return@signedIn Json.fail(4001, "image missing")
                Json.ok(mapOf("image_id" to newImage(user, image, parts["shooting_time"], parts["audio_time"])["id"]))
            }
        }
        router.on("POST", "image/batch_upload") { call ->
            signedIn(call) { user ->
                val parts = multipartAll(call)
                val images = parts.filter { it.first == "image" || it.first == "images" || it.first == "file" }
                val shooting = parts.filter { it.first == "shooting_time" }
                val audioTimes = parts.filter { it.first == "audio_time" }
                Json.ok(images.mapIndexed { i, (_, bytes) ->
                    mapOf("image_id" to newImage(user, bytes, shooting.getOrNull(i)?.second, audioTimes.getOrNull(i)?.second)["id"])
                })
            }
        }
    }

    private fun newImage(user: User, bytes: ByteArray, shooting: ByteArray?, audioTime: ByteArray?): MutableMap<String, Any?> {
        val id = state.nextId()
        val key = "image-$id.jpg"
        state.files[key] = bytes
        return linkedMapOf<String, Any?>("id" to id, "url" to FileRoutes.uploadUrl(key), "user_id" to user.id,
            "shooting_time" to shooting?.let { String(it) }, "audio_time" to audioTime?.let { String(it) }, "type" to 0)
            .also { state.images[id] = it }
    }

    /** The parts of a multipart body by name (the first of each name). */
    private fun multipart(call: Call): Map<String, ByteArray> = multipartAll(call).toMap()

    private fun multipartAll(call: Call): List<Pair<String, ByteArray>> {
        val type = call.request.getHeader("Content-Type")?.toMediaTypeOrNull() ?: return emptyList()
        val boundary = type.parameter("boundary") ?: return emptyList()
        val out = ArrayList<Pair<String, ByteArray>>()
        MultipartReader(Buffer().write(call.bytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.let { Regex("name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) } ?: continue
                out += name to part.body.readByteArray()
            }
        }
        return out
    }

    private fun audioOf(user: User, id: String?): MutableMap<String, Any?>? =
        id?.toLongOrNull()?.let { state.audios[it] }?.takeIf { it["user_id"] == user.id }

    private fun newAudio(user: User, sent: Map<String, Any?>): MutableMap<String, Any?> {
        val id = state.nextId()
        val time = AccountRoutes.now()
        return linkedMapOf("id" to id, "user_id" to user.id, "audio_url" to (sent["audio_url"] ?: ""), "content" to sent["content"],
            "duration" to (sent["duration"] ?: 0.0), "record_time" to (sent["record_time"] ?: time),
            "client_time_zone" to (sent["client_time_zone"] ?: "UTC"), "language" to (sent["language"] ?: ""),
            "audio_type" to sent["audio_type"], "image_id_list" to (sent["image_id_list"] ?: emptyList<Any>()),
            "created_at" to time, "updated_at" to time).also { state.audios[id] = it }
    }

    private fun audioView(audio: Map<String, Any?>): Map<String, Any?> = linkedMapOf(
        "id" to audio["id"].toString(), "audio_url" to (audio["audio_url"] ?: ""), "content" to audio["content"],
        "duration" to ((audio["duration"] as? Number)?.toDouble() ?: 0.0), "record_time" to (audio["record_time"] ?: audio["created_at"]),
        "client_time_zone" to (audio["client_time_zone"] ?: "UTC"), "language" to (audio["language"] ?: ""),
        "audio_type" to audio["audio_type"], "image_id_list" to (audio["image_id_list"] ?: emptyList<Any>()).let { l -> (l as List<*>).map { it.toString() } },
        "created_at" to audio["created_at"], "updated_at" to audio["updated_at"])

    /** Moves [card] to [categoryId]: a card becoming a todo gets its todo from the title. */
    fun changeCategory(card: MutableMap<String, Any?>, categoryId: Int): Boolean {
        val category = category(categoryId) ?: return false
        card["category"] = category
        if (categoryId == 1 && card["todo_info"] == null) card["todo_info"] = todoOf(card["title"]?.toString().orEmpty())
        touch(card)
        return true
    }

    /** Makes title and summary again from the card's transcript (see [titleOf]). */
    fun regenerate(card: MutableMap<String, Any?>) {
        val info = textInfo(card)
        val text = info["transcription"]?.toString().orEmpty()
        card["title"] = titleOf(text)
        info["summary"] = summaryOf(text)
        touch(card)
    }

    private fun createResult(card: Map<String, Any?>): Map<String, Any?> {
        val text = card["text_info"] as? Map<*, *>
        @Suppress("UNCHECKED_CAST") val audio = card["audio_info"] as? Map<String, Any?>
        return mapOf("id" to card["id"], "category_id" to (card["category"] as? Map<*, *>)?.get("id"), "created_by" to card["user_id"],
            "is_pinned" to card["is_pinned"], "tag_id_list" to emptyList<Int>(),
            "text_info" to mapOf("id" to card["id"], "title" to card["title"], "summary" to text?.get("summary"), "transcription" to text?.get("transcription")),
            "todo_info" to card["todo_info"],
            "audio_info" to audio?.let { mapOf("id" to it["id"], "audio_url" to it["url"], "duration" to it["duration"]?.toString()) },
            "created_time" to card["created_time"], "updated_time" to card["updated_time"])
    }

    private fun todoFrom(sent: Map<String, Any?>): MutableMap<String, Any?> {
        val todo = todoOf(sent.str("name").orEmpty())
        for (key in listOf("start_time", "end_time", "reminder_time", "repeat_type", "repeat_interval", "repeat_value", "is_allday")) {
            if (sent[key] != null) todo[key] = sent[key]
        }
        todo["children"] = sent.list("children").orEmpty().filterIsInstance<Map<String, Any?>>()
            .mapIndexed { i, c -> linkedMapOf("id" to state.nextId(), "name" to c.str("name"), "is_completed" to false, "sort_order" to i) }
            .toCollection(ArrayList())
        return todo
    }

    /**
     * Applies an UpdateCardReq / card task update to [card]: text, todo and its sub-tasks (by id; a new one
     * without id; "is_deleted" removes), label, tags (by id), pin and the plain flags. Returns the todo ids.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyUpdate(card: MutableMap<String, Any?>, sent: Map<String, Any?>): List<Long> {
        sent.obj("text_info")?.let { t ->
            t.str("title")?.let { card["title"] = it }
            val info = textInfo(card)
            for (key in listOf("summary", "transcription", "transcription_json")) if (t.containsKey(key) && t[key] != null) info[key] = t[key]
        }
        val todoIds = ArrayList<Long>()
        sent.list("todo_info")?.filterIsInstance<Map<String, Any?>>()?.forEach { u ->
            val todo = card["todo_info"] as? MutableMap<String, Any?>
            val id = u.long("id")
            val parent = u.long("parent_id")
            val deleted = u.bool("is_deleted") == true
            val fields = u.filterKeys { it != "id" && it != "parent_id" && it != "is_deleted" }.filterValues { it != null }
            when {
                todo == null -> if (!deleted) card["todo_info"] = todoOf(u.str("name").orEmpty()).also { it.putAll(fields); todoIds += it["id"] as Long }
                id != null && (todo["id"] as Number).toLong() == id -> if (deleted) card["todo_info"] = null else { todo.putAll(fields); todoIds += id }
                else -> {
                    val children = (todo["children"] as? MutableList<MutableMap<String, Any?>>) ?: ArrayList<MutableMap<String, Any?>>().also { todo["children"] = it }
                    val child = id?.let { i -> children.firstOrNull { (it["id"] as Number).toLong() == i } }
                    when {
                        child != null && deleted -> children.remove(child)
                        child != null -> { child.putAll(fields); todoIds += id }
                        !deleted && (parent == null || parent == (todo["id"] as Number).toLong()) -> {
                            val newId = state.nextId()
                            children += linkedMapOf<String, Any?>("id" to newId, "is_completed" to false, "sort_order" to children.size).also { it.putAll(fields) }
                            todoIds += newId
                        }
                    }
                }
            }
        }
        sent.obj("label")?.let { l -> card["label"] = if (l.bool("is_deleted") == true) null else mapOf("id" to l.long("id"), "name" to null) }
        sent.list("tag_list")?.filterIsInstance<Map<String, Any?>>()?.forEach { t ->
            val tags = card["tag_list"] as MutableList<Any?>
            val id = t.long("id") ?: return@forEach
            tags.removeAll { (it as? Map<*, *>)?.get("id").let { v -> (v as? Number)?.toLong() == id } }
            if (t.bool("is_deleted") != true) state.tags[id]?.let { tags += it.filterKeys { k -> k != "user_id" } }
        }
        for (key in listOf("is_pinned", "apple_id", "status", "content_type", "is_local_transcript", "is_local_update_language")) {
            if (sent[key] != null) card[key] = if (key == "status" || key == "content_type") sent.int(key) else sent[key]
        }
        return todoIds
    }
}
