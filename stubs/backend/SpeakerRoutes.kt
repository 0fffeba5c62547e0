/* Part of the backend stand-in (see BackendStandIn.kt): the speaker routes (SpeakerServer, card/{id}/bind_speaker). */
package backend

/**
 * Speakers are the user's own named voices: "is_self" marks the user's own, "is_operation" that the user has
 * already acted on it (saved or merged it). A card names its speakers in "speaker_list" (one entry a detected
 * speaker label: "detected_speaker_label", "speaker_id", "name") and its transcript sentences
 * ("text_info" -> "transcription_json" -> "sentences") carry "detected_speaker_label" and "speaker_id".
 * Binding, renaming, merging and deleting change the user's cards in place.
 */
object SpeakerRoutes {
    /** The stand-in's speakers (by id, each with "user_id" for its owner, JSON maps with the app's SpeakerListItem field names). */
    private val speakers get() = BackendStandIn.state.speakers

    /** A new speaker of [user], as POST speaker makes it. */
    fun create(user: User, name: String, isSelf: Boolean = false): MutableMap<String, Any?> {
        val speaker = linkedMapOf<String, Any?>(
            "id" to BackendStandIn.state.nextId(), "user_id" to user.id, "name" to name,
            "is_self" to isSelf, "is_operation" to false,
        )
        speakers[speaker["id"] as Long] = speaker
        return speaker
    }

    private fun idOf(value: Any?): Long? = when (value) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun sentencesOf(card: Map<String, Any?>): List<MutableMap<String, Any?>> =
        ((card["text_info"] as? Map<String, Any?>)?.get("transcription_json") as? Map<String, Any?>)
            ?.get("sentences") as? List<MutableMap<String, Any?>> ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    private fun entriesOf(card: MutableMap<String, Any?>): MutableList<MutableMap<String, Any?>> {
        val entries = (card["speaker_list"] as? List<Map<String, Any?>>).orEmpty().map { LinkedHashMap(it) }.toMutableList<MutableMap<String, Any?>>()
        card["speaker_list"] = entries
        return entries
    }

    /** Names [speaker] (or, when null, no one) as the voice of [label] on [card]: its list entry and its sentences. */
    private fun bind(card: MutableMap<String, Any?>, label: Int, speaker: Map<String, Any?>?) {
        val entries = entriesOf(card)
        val entry = entries.firstOrNull { idOf(it["detected_speaker_label"])?.toInt() == label }
            ?: linkedMapOf<String, Any?>("detected_speaker_label" to label).also { entries += it }
        entry["id"] = speaker?.get("id")
        entry["speaker_id"] = speaker?.get("id")?.toString()
        entry["name"] = speaker?.get("name")
        for (sentence in sentencesOf(card)) {
            if (idOf(sentence["detected_speaker_label"])?.toInt() == label) sentence["speaker_id"] = speaker?.get("id")?.toString()
        }
    }

    /** Every label of the user's cards now bound to speaker [from] is bound to [to] (null: to no one). */
    private fun rebind(user: User, from: Long, to: Map<String, Any?>?) {
        for (card in BackendStandIn.state.cardsOf(user)) {
            val labels = entriesOf(card).filter { idOf(it["speaker_id"]) == from || idOf(it["id"]) == from }
                .mapNotNull { idOf(it["detected_speaker_label"])?.toInt() }
            labels.forEach { bind(card, it, to) }
        }
    }

    private fun speakerOf(id: Long?, user: User): MutableMap<String, Any?>? =
        id?.let { speakers[it] }?.takeIf { it["user_id"] == user.id }

    private fun view(speaker: Map<String, Any?>): Map<String, Any?> = speaker.filterKeys { it != "user_id" }

    fun register(router: Router) {
        // is_have_self=0 leaves the user's own speaker out.
        router.on("GET", "speaker") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val withSelf = call.query("is_have_self") != "0"
            Json.ok(speakers.values.filter { it["user_id"] == user.id && (withSelf || it["is_self"] != true) }.map { view(it) })
        }
        router.on("POST", "speaker") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val name = Json.read(call.body).str("name")?.trim().orEmpty()
            if (name.isEmpty()) return@on Json.fail(4000, "name is required")
            if (speakers.values.any { it["user_id"] == user.id && it["name"] == name }) return@on Json.fail(4009, "name taken")
            Json.ok(mapOf("id" to create(user, name)["id"]))
        }
        router.on("PATCH", "speaker/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val speaker = speakerOf(call.params["id"]?.toLongOrNull(), user) ?: return@on Json.fail(4004, "no such speaker")
            val name = Json.read(call.body).str("name")?.trim().orEmpty()
            if (name.isEmpty()) return@on Json.fail(4000, "name is required")
            speaker["name"] = name
            rebind(user, speaker["id"] as Long, speaker)
            Json.ok(null)
        }
        router.on("DELETE", "speaker/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val speaker = speakerOf(call.params["id"]?.toLongOrNull(), user) ?: return@on Json.fail(4004, "no such speaker")
            speakers.remove(speaker["id"] as Long)
            rebind(user, speaker["id"] as Long, null)
            Json.ok(null)
        }
        // "save" keeps the speaker as it is and marks it acted on; "merge" moves every use of the speaker to the
        // target (which takes over the user's own voice when the source was it) and removes the source.
        router.on("POST", "speaker/self_operation") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val body = Json.read(call.body)
            val speaker = speakerOf(body.long("speaker_id"), user) ?: return@on Json.fail(4004, "no such speaker")
            val operation = body.obj("operation").orEmpty()
            when (operation.str("operation")) {
                "save" -> speaker["is_operation"] = true
                "merge" -> {
                    val target = speakerOf(operation.long("speaker_id"), user) ?: return@on Json.fail(4004, "no such target")
                    if (target === speaker) return@on Json.fail(4000, "cannot merge a speaker into itself")
                    if (speaker["is_self"] == true) {
                        target["is_self"] = true
                        target["is_operation"] = true
                    }
                    speakers.remove(speaker["id"] as Long)
                    rebind(user, speaker["id"] as Long, target)
                }
                else -> return@on Json.fail(4000, "unknown operation")
            }
            Json.ok(null)
        }
        // speaker_version is the card's detected speaker label that the speaker is named for.
        router.on("POST", "card/{id}/bind_speaker") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val card = call.params["id"]?.toLongOrNull()?.let { BackendStandIn.state.cards[it] }
                ?.takeIf { it["user_id"] == user.id } ?: return@on Json.fail(4004, "no such card")
            val body = Json.read(call.body)
            val speaker = speakerOf(body.long("speaker_id"), user) ?: return@on Json.fail(4004, "no such speaker")
            val label = body.int("speaker_version") ?: return@on Json.fail(4000, "speaker_version is required")
            bind(card, label, speaker)
            Json.ok(null)
        }
    }
}
