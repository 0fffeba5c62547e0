/* Part of the backend stand-in (see BackendStandIn.kt): what it holds, in memory, for the run. */
package backend

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/** A user: the profile fields are kept as the app sent them (PATCH user/profile merges into [profile]). */
class User(val id: Long, val email: String) {
    val profile = LinkedHashMap<String, Any?>()
    /** user/feature_preference, by feature_key: the last model the app sent for it. */
    val featurePreferences = LinkedHashMap<String, Map<String, Any?>>()
    /** The summary preference (summary_preference), or null before the app creates one. */
    var summaryPreference: MutableMap<String, Any?>? = null
    /** user/memory's switch (memory_status), as the app last set it. */
    var memoryStatus: Boolean? = null
    /** The client (phone) of the last login: client_info of the profile, PATCH client/{id} merges into it. */
    var client: MutableMap<String, Any?>? = null
    val feedback = ArrayList<MutableMap<String, Any?>>()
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

    /** Recordings (audio/upload_url, audio, audio/content), by id: the app's Audio fields, with "user_id". */
    val audios = LinkedHashMap<Long, MutableMap<String, Any?>>()
    /** Uploaded images, by id: "id", "url" (on the stand-in), "shooting_time", "audio_time", "user_id". */
    val images = LinkedHashMap<Long, MutableMap<String, Any?>>()
    /** Share links (card/{id}/share), by share id: "card_id", what it includes, "expires_at" (epoch ms), "user_id". */
    val shares = LinkedHashMap<String, MutableMap<String, Any?>>()
    /** Tags, speakers and devices, by id, each a JSON map with the app's field names and "user_id" (their route groups fill them). */
    val tags = LinkedHashMap<Long, MutableMap<String, Any?>>()
    val speakers = LinkedHashMap<Long, MutableMap<String, Any?>>()
    val devices = LinkedHashMap<Long, MutableMap<String, Any?>>()

    /**
     * The service's own vocabulary, as config/enum hands it to the app: card categories, client types, login and
     * notification platforms, file formats, languages, socket operations, reminder and repeat kinds. The routes
     * check what the app sends against these.
     */
    val categories = linkedMapOf(1 to "todo", 2 to "listener", 3 to "idea")
    val clientTypes = linkedMapOf("APP" to 1, "WEB" to 2)
    val loginPlatforms = linkedMapOf("APPLE" to "apple", "GOOGLE" to "google")
    val notificationPlatforms = linkedMapOf("ANDROID" to 2, "IOS" to 1, "MACOS" to 3, "WEB" to 4, "WINDOWS" to 5)
    val fileFormats = listOf("AAC", "JPG", "MP3", "OPUS", "PCM", "PNG", "WAV", "WEBM")
    val languages = listOf("DE", "EN", "ES", "FR", "HI", "JA", "KO", "PT", "RU", "TR", "ZH", "ZH_HANS", "ZH_HK")
    val mediaOperations = listOf("CREATE_CARD", "QUERY_CARD", "REGENERATE_CARD", "UNDO_CARD", "UPDATE_CARD", "UPDATE_CATEGORY")
    val colors = listOf("BLUE", "GRAY", "GREEN", "ORANGE", "PURPLE", "RED", "YELLOW")
    val reminderTypes = listOf("NOTIFICATION", "PHONE")
    val repeatTypes = listOf("DAILY", "HOURLY", "MONTHLY", "WEEKLY", "YEARLY")

    /** The products that feedback can be about (feedback/product_types), by id. */
    val productTypes = linkedMapOf(1 to "App", 2 to "Scribe")

    /**
     * The membership catalogue (membership_plan): each plan with its products; a product's platform is the
     * product_platform the app asks for. Checkout is hosted here and never completes: no plan becomes paid.
     */
    val plans = listOf(
        mapOf("id" to 1, "code" to "free", "type" to 0, "name" to "Free", "description" to "Cards from your recordings",
            "is_enabled" to true, "feature_list" to emptyList<Any>(), "product_list" to emptyList<Any>()),
        mapOf("id" to 2, "code" to "pro", "type" to 1, "name" to "Pro", "description" to "More listening time and regenerations",
            "monthly_price" to "9.99", "monthly_support_auto_renew" to true, "yearly_price" to "99.99", "yearly_support_auto_renew" to true,
            "is_enabled" to true, "feature_list" to emptyList<Any>(),
            "product_list" to listOf(
                mapOf("id" to 21, "product_id" to "pro_monthly", "platform" to 1, "subscription_type" to 1, "original_price" to "9.99", "is_enabled" to true),
                mapOf("id" to 22, "product_id" to "pro_yearly", "platform" to 1, "subscription_type" to 2, "original_price" to "99.99", "is_enabled" to true),
                mapOf("id" to 23, "product_id" to "pro_monthly", "platform" to 2, "subscription_type" to 1, "original_price" to "9.99", "is_enabled" to true),
                mapOf("id" to 24, "product_id" to "pro_yearly", "platform" to 2, "subscription_type" to 2, "original_price" to "99.99", "is_enabled" to true))),
    )

    /** Checkout sessions opened by payment/create-session: id -> (user, product); none is ever paid. */
    val checkouts = LinkedHashMap<String, Pair<User, String>>()

    /**
     * Released app versions by platform (none unless a run adds one): version_check answers an update only
     * when a newer one is held here; check_version's review version is [reviewVersion] (none under review).
     */
    val releases = HashMap<String, MutableMap<String, Any?>>()
    var reviewVersion: String? = null
}
