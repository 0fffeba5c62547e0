/*
 * Converts PendingTodoMutation to and from JSON with Moshi, using per-type adapters built once in
 * the constructor. fromJson reads members in any order and skips unknown ones. It rejects null or
 * absent cardId, version and updatedAt, and records in a bit mask which optional members appeared.
 * With all three optional members present it calls the primary constructor; otherwise it calls the
 * synthetic defaults constructor by reflection. toJson writes all six names in declaration order.
 */
package ai.eltano.cache

import ai.eltano.server.model.SubTaskItem
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PendingTodoMutationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PendingTodoMutation>() {
    /**
     * selectName returns the index in this list, and the when branches in fromJson match on it, so
     * reordering names means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cardId",
        "todoName",
        "isCompleted",
        "children",
        "version",
        "updatedAt",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "cardId",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "todoName",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isCompleted",
    )

    private val nullableListSubTaskItemAdapter: JsonAdapter<List<SubTaskItem>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SubTaskItem::class.java),
        emptySet(),
        "children",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "version",
    )

    /**
     * Caches the reflective constructor lookup. Concurrent first calls may each look it up, and
     * either write stores an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<PendingTodoMutation>? = null

    override fun fromJson(reader: JsonReader): PendingTodoMutation {
        var cardId: Int? = null
        var todoName: String? = null
        var isCompleted: Boolean? = null
        var children: List<SubTaskItem>? = null
        var version: Long? = null
        var updatedAt: Long? = null

        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cardId = intAdapter.fromJson(reader)
                    if (cardId == null) {
                        throw Util.unexpectedNull("cardId", "cardId", reader)
                    }
                }

                1 -> {
                    todoName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    isCompleted = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    children = nullableListSubTaskItemAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    version = longAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }

                5 -> {
                    updatedAt = longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                    }
                }

                -1 -> {
                    // Unknown member names are skipped together with their values rather than
                    // failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 has every bit set except 1, 2 and 3, so this holds only when all three
        // optional members were read. For example, JSON lacking children leaves bit 3 set, giving
        // mask 0xfffffff9, and the reflective path runs.
        if (mask == 0xfffffff1.toInt()) {
            return PendingTodoMutation(
                cardId = cardId ?: throw Util.missingProperty("cardId", "cardId", reader),
                todoName = todoName,
                isCompleted = isCompleted,
                children = children,
                version = version ?: throw Util.missingProperty("version", "version", reader),
                updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
            )
        } else {
            // The parameter list mirrors the synthetic constructor: the six properties, then the
            // Int mask, then the DefaultConstructorMarker type.
            val constructor: Constructor<PendingTodoMutation> = constructorRef ?: PendingTodoMutation::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaObjectType, List::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The marker argument is always null; only its type matters in choosing the
            // constructor.
            return constructor.newInstance(
                cardId ?: throw Util.missingProperty("cardId", "cardId", reader),
                todoName,
                isCompleted,
                children,
                version ?: throw Util.missingProperty("version", "version", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
                mask,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null; wrap with nullSafe() where null must be
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: PendingTodoMutation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cardId")
        intAdapter.toJson(writer, value_.cardId)

        // Null optional values are still passed by name. Whether a null member appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("todoName")
        nullableStringAdapter.toJson(writer, value_.todoName)

        writer.name("isCompleted")
        nullableBooleanAdapter.toJson(writer, value_.isCompleted)

        writer.name("children")
        nullableListSubTaskItemAdapter.toJson(writer, value_.children)

        writer.name("version")
        longAdapter.toJson(writer, value_.version)

        writer.name("updatedAt")
        longAdapter.toJson(writer, value_.updatedAt)

        writer.endObject()
    }

    /**
     * Capacity 41 is the exact result length: a 21-character prefix, 19 for the class name, and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PendingTodoMutation").append(')')
    }
}
