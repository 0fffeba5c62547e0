/*
 * Reads and writes DialogV2Payload with Moshi, mapping the snake_case keys onto its six nullable
 * properties. fromJson gathers values into locals and keeps a bitmask of which keys appeared. When
 * all six appeared it calls the normal constructor; otherwise it passes the mask to the
 * default-argument constructor, which is looked up once by reflection and cached. toJson writes
 * all six keys in a fixed order and refuses a null payload.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialogV2PayloadJsonAdapter(moshi: Moshi) : JsonAdapter<DialogV2Payload>() {
    @Volatile
    private var constructorRef: Constructor<DialogV2Payload>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(DialogV2Payload)")
        }
    }

    /**
     * Indexes 0 to 5 match the branches in fromJson, so this order must stay in step with them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            ("status_list"), ("content"), ("done"), ("card_list"), ("batch_index"), ("batch_total")
        )
    private val nullableListOfStatusItemAdapter: JsonAdapter<List<StatusItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                StatusItem::class.java
            ),
            emptySet(),
            "statusList"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(),
            "done"
        )
    private val nullableListOfCardItemAdapter: JsonAdapter<List<CardItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                CardItem::class.java
            ),
            emptySet(),
            "cardList"
        )
    /**
     * This one Int? adapter serves both batch_index and batch_total.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "batchIndex"
        )

    override fun fromJson(reader: JsonReader): DialogV2Payload {
        // Starts with all bits set; each key read clears its own bit, from 0x1 for status_list up
        // to 0x20 for batch_total, even when the value is an explicit null.
        var mask0 = -1
        reader.beginObject()
        var statusList: List<StatusItem>? = null
        var content: String? = null
        var done: Boolean? = null
        var cardList: List<CardItem>? = null
        var batchIndex: Int? = null
        var batchTotal: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    statusList = nullableListOfStatusItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    done = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    cardList = nullableListOfCardItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    batchIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    batchTotal = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 六个字段都出现时直接构造，否则走带默认值掩码的构造函数
        if (mask0 == -64) {
            // Reached only when all six low bits of -1 are cleared, which leaves -64.
            return DialogV2Payload(
                statusList,
                content,
                done,
                cardList,
                batchIndex,
                batchTotal
            )
        } else {
            // The parameter types are the six properties, then the int mask, then the marker; each
            // set bit in the mask makes that property take its default. Example: if only content
            // and done were read, clearing 0x2 and 0x4 from -1 gives -7, so the other four
            // properties get their null defaults.
            val localConstructor = constructorRef ?: DialogV2Payload::class.java.getDeclaredConstructor(
                MutableList::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                MutableList::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                statusList, content, done, cardList, batchIndex, batchTotal, mask0, null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        payload: DialogV2Payload?
    ) {
        if (payload == null) {
            // Callers that may pass null need the nullSafe wrapper named in the message.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Every key is named even when its value is null, and each property's adapter handles its
        // own null.
        writer.name("status_list")
        nullableListOfStatusItemAdapter.toJson(writer, payload.statusList)
        writer.name("content")
        nullableStringAdapter.toJson(writer, payload.content)
        writer.name("done")
        nullableBooleanAdapter.toJson(writer, payload.done)
        writer.name("card_list")
        nullableListOfCardItemAdapter.toJson(writer, payload.cardList)
        writer.name("batch_index")
        nullableIntAdapter.toJson(writer, payload.batchIndex)
        writer.name("batch_total")
        nullableIntAdapter.toJson(writer, payload.batchTotal)
        writer.endObject()
    }
}
