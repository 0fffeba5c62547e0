/* Part of the backend stand-in (see BackendStandIn.kt): what it holds, in memory, for the run. */
package backend

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/** A user: the profile fields are kept as the app sent them (PATCH user/profile merges into [profile]). */
class User(val id: Long, val email: String) {
    val profile = LinkedHashMap<String, Any?>()
}

class BackendState {
    private val ids = AtomicLong(1000)
    fun nextId(): Long = ids.incrementAndGet()

    val users = LinkedHashMap<String, User>()          // by e-mail (or OAuth subject)
    val sessions = HashMap<String, User>()              // session id -> user
    val codes = HashMap<String, String>()               // e-mail -> the code last issued

    fun userOfSession(sessionId: String?): User? = sessionId?.let { sessions[it] }

    fun userFor(email: String): User = users.getOrPut(email) { User(nextId(), email) }

    fun newSession(user: User): String = UUID.randomUUID().toString().replace("-", "").also { sessions[it] = user }

    /**
     * Cards, by id: each is the JSON object that the app's CardItem reads (its field names), with "user_id" for
     * its owner. Route groups read and change these maps in place.
     */
    val cards = LinkedHashMap<Long, MutableMap<String, Any?>>()

    fun cardsOf(user: User): List<MutableMap<String, Any?>> = cards.values.filter { it["user_id"] == user.id }

    /** Files that the app PUT on the URLs that the stand-in handed out (uploads), by key. */
    val files = HashMap<String, ByteArray>()
}
