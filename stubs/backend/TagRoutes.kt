/* Part of the backend stand-in (see BackendStandIn.kt): the tag routes (TagServer, card/{card_id}/bind_tag). */
package backend

/**
 * Tags are the user's own: name, colour, classification rule and "is_pass_model" (classify new cards by the
 * rule). A card carries its tags in "tag_list" (the app's TagInfo fields); a tag's "card_count" is the number of
 * the user's cards that carry it. Binding a card sets its tag list in place; deleting a tag takes it off every card.
 */
object TagRoutes {
    /** The stand-in's tags (by id, each with "user_id" for its owner, JSON maps with the app's Tag field names). */
    private val tags get() = BackendStandIn.state.tags

    /** A new tag of [user], as POST tag makes it. */
    fun create(user: User, fields: Map<String, Any?>): MutableMap<String, Any?> {
        val tag = linkedMapOf<String, Any?>(
            "id" to BackendStandIn.state.nextId(), "user_id" to user.id,
            "name" to (fields["name"] as? String ?: ""), "color" to (fields["color"] as? String ?: ""),
            "is_pass_model" to (fields["is_pass_model"] as? Boolean ?: false), "rule" to fields["rule"] as? String,
        )
        tags[tag["id"] as Long] = tag
        return tag
    }

    /** Whether [card] carries tag [tagId] (the card list's tag filter, GET card?tag_id=). */
    fun hasTag(card: Map<String, Any?>, tagId: Long): Boolean =
        (card["tag_list"] as? List<*>).orEmpty().any { (it as? Map<*, *>)?.let { t -> (t["id"] as? Number)?.toLong() } == tagId }

    /** The tag as the app reads it: its fields and the count of its owner's cards that carry it. */
    private fun view(tag: Map<String, Any?>, user: User): Map<String, Any?> =
        tag.filterKeys { it != "user_id" } + ("card_count" to BackendStandIn.state.cardsOf(user).count { hasTag(it, tag["id"] as Long) })

    /** The tag as a card carries it (TagInfo). */
    private fun info(tag: Map<String, Any?>): Map<String, Any?> =
        mapOf("id" to tag["id"], "name" to tag["name"], "color" to tag["color"], "is_pass_model" to tag["is_pass_model"], "rule" to tag["rule"])

    private fun tagOf(call: Call, user: User): MutableMap<String, Any?>? =
        call.params["id"]?.toLongOrNull()?.let { tags[it] }?.takeIf { it["user_id"] == user.id }

    fun register(router: Router) {
        router.on("GET", "tag") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            Json.ok(tags.values.filter { it["user_id"] == user.id }.map { view(it, user) })
        }
        router.on("POST", "tag") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val body = Json.read(call.body)
            if (body["color"] !is String) return@on Json.fail(4000, "color is required")
            Json.ok(view(create(user, body), user))
        }
        // Full and partial updates alike: the fields sent replace the tag's, on the cards that carry it too.
        router.on("PATCH", "tag/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val tag = tagOf(call, user) ?: return@on Json.fail(4004, "no such tag")
            Json.read(call.body).forEach { (key, value) ->
                if (key in setOf("name", "color", "is_pass_model", "rule")) tag[key] = value
            }
            val id = tag["id"] as Long
            for (card in BackendStandIn.state.cardsOf(user)) {
                if (hasTag(card, id)) {
                    card["tag_list"] = (card["tag_list"] as List<*>).map { t ->
                        if (((t as Map<*, *>)["id"] as? Number)?.toLong() == id) info(tag) else t
                    }
                }
            }
            Json.ok(view(tag, user))
        }
        router.on("DELETE", "tag/{id}") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val tag = tagOf(call, user) ?: return@on Json.fail(4004, "no such tag")
            val id = tag["id"] as Long
            tags.remove(id)
            for (card in BackendStandIn.state.cardsOf(user)) {
                if (hasTag(card, id)) card["tag_list"] = (card["tag_list"] as List<*>).filterNot { hasTag(mapOf("tag_list" to listOf(it)), id) }
            }
            Json.ok(null)
        }
        // The card's tags become exactly the listed ones (the user's own tags; unknown ids are refused).
        router.on("POST", "card/{card_id}/bind_tag") { call ->
            val user = call.user ?: return@on Json.error(401, "not signed in")
            val card = call.params["card_id"]?.toLongOrNull()?.let { BackendStandIn.state.cards[it] }
                ?.takeIf { it["user_id"] == user.id } ?: return@on Json.fail(4004, "no such card")
            val ids = Json.read(call.body).list("tag_id_list").orEmpty().map { (it as Number).toLong() }
            val bound = ids.map { id -> tags[id]?.takeIf { it["user_id"] == user.id } ?: return@on Json.fail(4004, "no such tag: $id") }
            card["tag_list"] = bound.map { info(it) }
            Json.ok("ok")
        }
    }
}
