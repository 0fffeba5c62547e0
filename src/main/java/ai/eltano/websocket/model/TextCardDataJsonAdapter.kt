/*
 * Maps JSON objects with the keys "final", "card_info_list", "media_id" and "audio_id" to and from
 * TextCardData. The init block resolves one Moshi adapter per value type. fromJson reads keys
 * through those adapters and records in a bit mask which properties it saw, and toJson writes all
 * four keys back through the same adapters. When every key was present fromJson calls the plain
 * constructor; otherwise it calls a reflected default-filling constructor, which is cached in
 * constructorRef after its first lookup.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 文本卡片数据JsonAdapter
 */
class TextCardDataJsonAdapter(moshi: Moshi) : JsonAdapter<ai.eltano.websocket.model.TextCardData?>() {
    /**
     * The index of each name here is the branch number selectName returns in fromJson, so a key
     * and its branch must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("final", "card_info_list", "media_id", "audio_id")

    private val nullableIntAdapter: JsonAdapter<Int?>

    private val nullableListOfCardItemAdapter: JsonAdapter<List<CardItem>?>

    private val nullableStringAdapter: JsonAdapter<String?>

    @Volatile
    private var constructorRef: Constructor<ai.eltano.websocket.model.TextCardData>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(34, "GeneratedJsonAdapter(TextCardData)")


    override fun fromJson(reader: JsonReader): ai.eltano.websocket.model.TextCardData? {
        var final: Int? = null
        var cardInfoList: List<CardItem>? = null
        var mediaId: String? = null
        var audioId: String? = null
        // Starts as all ones, and each key read clears its own bit (final 1, card_info_list 2,
        // media_id 4, audio_id 8), so a bit still set later means "use the constructor default". A
        // repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    final = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    cardInfoList = nullableListOfCardItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    audioId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                -1 -> {
                    // Names not in options come back as -1 and are dropped together with their
                    // whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask is 0xfffffff0 only when all four keys were read. If media_id is absent it stays
        // 0xfffffff4, and the else branch passes it to Kotlin's synthetic constructor, whose
        // trailing int mask and marker parameter make it fill mediaId with its declared default.
        if (mask0 == 0xfffffff0.toInt()) {
            return ai.eltano.websocket.model.TextCardData(
                final,
                cardInfoList,
                mediaId,
                audioId
            )
        } else {
            val localConstructor: Constructor<ai.eltano.websocket.model.TextCardData> = this.constructorRef
                ?: ai.eltano.websocket.model.TextCardData::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, List::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                final,
                cardInfoList,
                mediaId,
                audioId,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written even when its value is null; how a null is emitted is left to the
     * writer and the value adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ai.eltano.websocket.model.TextCardData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("final")
        nullableIntAdapter.toJson(writer, value_.`final`)
        writer.name("card_info_list")
        nullableListOfCardItemAdapter.toJson(writer, value_.cardInfoList)
        writer.name("media_id")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("audio_id")
        nullableStringAdapter.toJson(writer, value_.audioId)
        writer.endObject()
    }

    /**
     * Each delegate is resolved once per adapter instance. The string adapter, requested under the
     * name mediaId, also serves audio_id.
     */
    init {
        val localType = kotlin.Int::class.javaObjectType
        val localEmptySet = kotlin.collections.emptySet<Annotation>()
        nullableIntAdapter = moshi.adapter(
            localType, localEmptySet, "final"
        )
        val localType2 = 
            Types
                .newParameterizedType(
                    kotlin.collections.List::class.java, CardItem::class.java
                )

        val localEmptySet2 = kotlin.collections.emptySet<Annotation>()
        nullableListOfCardItemAdapter = moshi.adapter(
            localType2, localEmptySet2, "cardInfoList"
        )
        val localType3 = kotlin.String::class.java
        val localEmptySet3 = kotlin.collections.emptySet<Annotation>()
        nullableStringAdapter = moshi.adapter(
            localType3, localEmptySet3, "mediaId"
        )
    }
}
