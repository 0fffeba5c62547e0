/*
 * Converts a TextCardResponse envelope between JSON and the data class: an integer "code", a
 * string "msg", an integer "data_type" and a nested "data" object. Reading and writing both go
 * through the three delegate adapters set up in init. The nested object is handed to whatever
 * adapter Moshi resolves for TextCardData, so the card payload is parsed within the same reader
 * pass. A per-key bit mask decides whether the primary constructor or a cached reflective default
 * constructor builds the result.
 */
package ai.eltano.websocket.model

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 文本卡片响应JsonAdapter
 */
class TextCardResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ai.eltano.websocket.model.TextCardResponse?>() {
    /**
     * Positions 0 to 3 must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data_type", "data")

    private val nullableIntAdapter: JsonAdapter<Int?>

    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableTextCardDataAdapter: JsonAdapter<ai.eltano.websocket.model.TextCardData?>

    /**
     * Filled on first use by the else branch of fromJson and reused afterwards; it is volatile so
     * the cached handle is seen across threads.
     */
    @Volatile
    private var constructorRef: Constructor<ai.eltano.websocket.model.TextCardResponse>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(38, "GeneratedJsonAdapter(TextCardResponse)")


    override fun fromJson(reader: JsonReader): ai.eltano.websocket.model.TextCardResponse? {
        var code: Int? = null
        var msg: String? = null
        var dataType: Int? = null
        var `data`: ai.eltano.websocket.model.TextCardData? = null
        // Bits 0 to 3 stand for code, msg, data_type and data. A bit is cleared as soon as its key
        // is read, whatever value the key carries.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    dataType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    // The nested adapter consumes the entire "data" value, so the loop resumes at
                    // the next key of the envelope.
                    `data` = nullableTextCardDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                -1 -> {
                    // Keys outside options, with their values, are passed over without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With code, msg, data_type and data all present, the mask equals 0xfffffff0. A response
        // carrying only code and msg leaves 0xfffffffc, and those two set bits tell the synthetic
        // constructor to use the defaults for dataType and data.
        if (mask0 == 0xfffffff0.toInt()) {
            return ai.eltano.websocket.model.TextCardResponse(
                code,
                msg,
                dataType,
                `data`
            )
        } else {
            val localConstructor: Constructor<ai.eltano.websocket.model.TextCardResponse> = this.constructorRef
                ?: ai.eltano.websocket.model.TextCardResponse::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    ai.eltano.websocket.model.TextCardData::class.java, kotlin.Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                code,
                msg,
                dataType,
                `data`,
                mask0,
                null
            )
        }
    }

    /**
     * A null top-level value is rejected rather than written; callers that need to write one must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ai.eltano.websocket.model.TextCardResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("data_type")
        nullableIntAdapter.toJson(writer, value_.dataType)
        writer.name("data")
        nullableTextCardDataAdapter.toJson(writer, value_.`data`)
        writer.endObject()
    }

    /**
     * Delegates are resolved once per adapter instance. code and data_type share
     * nullableIntAdapter, so both go through the same Int? conversion.
     */
    init {
        val localType = kotlin.Int::class.javaObjectType
        val localEmptySet = kotlin.collections.emptySet<Annotation>()
        nullableIntAdapter = moshi.adapter(
            localType, localEmptySet, "code"
        )
        val localType2 = kotlin.String::class.java
        val localEmptySet2 = kotlin.collections.emptySet<Annotation>()
        nullableStringAdapter = moshi.adapter(
            localType2, localEmptySet2, "msg"
        )
        val localType3 = ai.eltano.websocket.model.TextCardData::class.java
        val localEmptySet3 = kotlin.collections.emptySet<Annotation>()
        nullableTextCardDataAdapter = moshi.adapter(
            localType3, localEmptySet3, "data"
        )
    }
}
