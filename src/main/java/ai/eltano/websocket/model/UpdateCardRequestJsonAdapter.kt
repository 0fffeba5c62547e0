/*
 * Reads and writes UpdateCardRequest JSON, in which text, param and media_id are required while
 * operation and source_media_id may be left out. fromJson rejects a required key in two ways, both
 * through Moshi's Util error builders: when its value is null at the point it is read, and when it
 * never appears by the time the object ends. Only the two defaultable properties are tracked in
 * the bit mask, and that mask alone decides between the primary constructor and the cached
 * synthetic default constructor. toJson writes all five keys through three delegate adapters.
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
 * 更新卡片请求JsonAdapter
 */
class UpdateCardRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ai.eltano.websocket.model.UpdateCardRequest?>() {
    /**
     * Branch numbers 0 to 4 in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("operation", "text", "param", "media_id", "source_media_id")

    /**
     * A non-null adapter shared by operation, text and media_id.
     */
    private val stringAdapter: JsonAdapter<String>

    private val paramAdapter: JsonAdapter<Param>

    private val nullableStringAdapter: JsonAdapter<String?>

    @Volatile
    private var constructorRef: Constructor<ai.eltano.websocket.model.UpdateCardRequest>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(39, "GeneratedJsonAdapter(UpdateCardRequest)")


    override fun fromJson(reader: JsonReader): ai.eltano.websocket.model.UpdateCardRequest? {
        var operation: String? = null
        var text: String? = null
        var param: Param? = null
        var mediaId: String? = null
        var sourceMediaId: String? = null
        // Only bit 0 (operation) and bit 4 (source_media_id) are ever cleared, because those are
        // the constructor parameters with defaults; the required keys leave the mask untouched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    operation = stringAdapter.fromJson(reader)
                    // A JSON null for operation fails here instead of falling back to
                    // "update_card", since the default applies only when the key is absent.
                    if (operation == null) {
                        throw Util.unexpectedNull("operation", "operation", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }

                2 -> {
                    param = paramAdapter.fromJson(reader)
                    if (param == null) {
                        // "param_" is the property name reported in the error, while "param" is
                        // the JSON key.
                        throw Util.unexpectedNull("param_", "param", reader)
                    }
                }

                3 -> {
                    mediaId = stringAdapter.fromJson(reader)
                    if (mediaId == null) {
                        throw Util.unexpectedNull("mediaId", "media_id", reader)
                    }
                }

                4 -> {
                    sourceMediaId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffee means both defaultable keys were present. The required checks run after the
        // loop, so an absent key is reported as missing rather than as null.
        if (mask0 == 0xffffffee.toInt()) {
            if (text == null) {
                throw Util.missingProperty("text", "text", reader)
            }
            if (param == null) {
                throw Util.missingProperty("param_", "param", reader)
            }
            if (mediaId == null) {
                throw Util.missingProperty("mediaId", "media_id", reader)
            }
            // Bit 0 is cleared only after operation was read non-null, so the cast on operation
            // cannot fail here.
            return ai.eltano.websocket.model.UpdateCardRequest(
                operation as String, text, param, mediaId, sourceMediaId
            )
        } else {
            // For example, a request with source_media_id but no operation keeps mask 0xffffffef.
            // Bit 0 is still set, so the synthetic constructor puts "update_card" into operation.
            val localConstructor: Constructor<ai.eltano.websocket.model.UpdateCardRequest> = this.constructorRef
                ?: ai.eltano.websocket.model.UpdateCardRequest::class.java.getDeclaredConstructor(
                    kotlin.String::class.java, kotlin.String::class.java, Param::class.java, kotlin.String::class.java, 
                    kotlin.String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The required checks are repeated on this path. Here operation may still be null, and
            // the synthetic constructor replaces it whenever bit 0 is set.
            if (text == null) {
                throw Util.missingProperty("text", "text", reader)
            }
            if (param == null) {
                throw Util.missingProperty("param_", "param", reader)
            }
            if (mediaId == null) {
                throw Util.missingProperty("mediaId", "media_id", reader)
            }
            return localConstructor.newInstance(
                operation, text, param, mediaId, sourceMediaId, mask0, null
            )
        }
    }

    /**
     * Every key, including a null source_media_id, is handed to the writer; a null request itself
     * throws.
     */
    override fun toJson(writer: JsonWriter, value_: ai.eltano.websocket.model.UpdateCardRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("operation")
        stringAdapter.toJson(writer, value_.operation)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("param")
        paramAdapter.toJson(writer, value_.param)
        writer.name("media_id")
        stringAdapter.toJson(writer, value_.mediaId)
        writer.name("source_media_id")
        nullableStringAdapter.toJson(writer, value_.sourceMediaId)
        writer.endObject()
    }

    /**
     * Adapters are resolved once per instance, and stringAdapter is the one used for every
     * required string key.
     */
    init {
        val localType = kotlin.String::class.java
        val localEmptySet = kotlin.collections.emptySet<Annotation>()
        stringAdapter = moshi.adapter(
            localType, localEmptySet, "operation"
        )
        val localType2 = Param::class.java
        val localEmptySet2 = kotlin.collections.emptySet<Annotation>()
        paramAdapter = moshi.adapter(
            localType2, localEmptySet2, "param"
        )
        val localType3 = kotlin.String::class.java
        val localEmptySet3 = kotlin.collections.emptySet<Annotation>()
        nullableStringAdapter = moshi.adapter(
            localType3, localEmptySet3, "sourceMediaId"
        )
    }
}
