/*
 * Converts CardCreationItem to and from JSON for Moshi. fromJson reads keys in any order and
 * records in a bitmask which defaulted properties were present. If all of them were present, it
 * calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults constructor, which
 * it looks up by reflection once and caches, so absent properties take their declared defaults.
 * toJson writes all eight keys in a fixed order.
 */
package ai.eltano.ui.main

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CardCreationItemJsonAdapter(moshi: Moshi) : JsonAdapter<CardCreationItem>() {

    @Volatile
    private var constructorRef: Constructor<CardCreationItem>? = null

    /**
     * The index of each name here is the branch number that selectName returns below, so
     * reordering this list requires renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "text", "category_id", "status", "created_time", "error_message", "retry_count", "card_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "categoryId")

    private val statusAdapter: JsonAdapter<CardCreationItemStatus> =
        moshi.adapter(CardCreationItemStatus::class.java, emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createdTime")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun fromJson(reader: JsonReader): CardCreationItem {
        // Bit i stays set while the i-th constructor parameter is absent, and each branch clears
        // its own bit. text is bit 1, has no default and is never cleared, so a complete object
        // leaves 0xFFFFFF02.
        var mask = 0xFFFFFFFF.toInt()
        var id: String? = null
        var text: String? = null
        // Zero placeholders for primitives are passed only when the matching bit is still set, and
        // the constructor then replaces them with the declared default.
        var categoryId = 0
        var status: CardCreationItemStatus? = null
        var createdTime = 0L
        var errorMessage: String? = null
        var retryCount = 0
        var cardId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("id", "id", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // text has no mask bit, so a missing text throws missingProperty on either
                    // construction path below.
                    text = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("text", "text", reader)
                }
                2 -> {
                    categoryId = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("categoryId", "category_id", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    status = statusAdapter.fromJson(reader)
                        ?: throw unexpectedNull("status", "status", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    createdTime = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("createdTime", "created_time", reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    retryCount = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("retryCount", "retry_count", reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    cardId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All parameters with defaults were present: call the primary constructor directly
        if (mask == 0xFFFFFF02.toInt()) {
            // Example: JSON lacking only status keeps bit 3 set, so mask is 0xFFFFFF0A, this
            // branch is skipped, and the reflective path applies PENDING.
            return CardCreationItem(
                id = id as String,
                text = text ?: throw missingProperty("text", "text", reader),
                categoryId = categoryId,
                status = status as CardCreationItemStatus,
                createdTime = createdTime,
                errorMessage = errorMessage,
                retryCount = retryCount,
                cardId = cardId
            )
        }

        // This parameter list matches the synthetic constructor Kotlin emits for defaults: the
        // eight properties, one Int mask, and a marker as the last argument.
        val localConstructor = constructorRef ?: run {
            val props = arrayOf(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                CardCreationItemStatus::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                DEFAULT_CONSTRUCTOR_MARKER
            )
            CardCreationItem::class.java.getDeclaredConstructor(*props).also {
                constructorRef = it
            }
        }

        // The mask tells the constructor which arguments to replace with defaults; the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            id,
            text ?: throw missingProperty("text", "text", reader),
            categoryId,
            status,
            createdTime,
            errorMessage,
            retryCount,
            cardId,
            mask,
            null as Any?
        )
    }

    override fun toJson(writer: JsonWriter, value: CardCreationItem?) {
        // Null values are rejected; callers that need null support wrap this adapter with
        // nullSafe.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("category_id")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("created_time")
        longAdapter.toJson(writer, value.createdTime)
        writer.name("error_message")
        // Null errorMessage and cardId are written as null values; whether their names appear
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("retry_count")
        intAdapter.toJson(writer, value.retryCount)
        writer.name("card_id")
        nullableStringAdapter.toJson(writer, value.cardId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(CardCreationItem)") }
    }
}
