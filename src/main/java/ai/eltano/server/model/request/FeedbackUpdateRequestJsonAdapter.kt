/*
 * Reads and writes FeedbackUpdateRequest as JSON through Moshi, passing each property to a Moshi
 * adapter built once in the constructor. fromJson walks the object, keeps the last value seen for
 * each known key, and records in a bitmask which keys appeared. When all four appeared it calls
 * the ordinary constructor. Otherwise it calls the class's default-argument constructor, found by
 * reflection and cached, and passes the mask so absent properties take their defaults.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import java.lang.reflect.Constructor

internal class FeedbackUpdateRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<FeedbackUpdateRequest>() {
    /**
     * Key order fixes the indices that selectName returns, so the when branches 0 to 3 must follow
     * this order; unknown keys give -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("product_type_id_list", "content", "is_share_logs", "attachment_info_list")

    /**
     * The last argument names the property in Moshi's error messages; no qualifier annotations
     * apply to any adapter here.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "productTypeIdList")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isShareLogs")

    private val nullableListOfAttachmentInfoForUpdateAdapter:
            JsonAdapter<List<AttachmentInfoForUpdate>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AttachmentInfoForUpdate::class.java), emptySet(), "attachmentInfoList")

    /**
     * Filled on the first call that needs the default-argument constructor; two threads may both
     * look it up, and later calls reuse whichever one was stored.
     */
    @Volatile
    private var constructorRef: Constructor<FeedbackUpdateRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FeedbackUpdateRequest)"

    override fun fromJson(reader: JsonReader): FeedbackUpdateRequest {
        var productTypeIdList: List<Int>? = null
        var content: String? = null
        var isShareLogs: Boolean? = null
        var attachmentInfoList: List<AttachmentInfoForUpdate>? = null
        // All bits start set; bit n is cleared when the key at option index n is read, even if its
        // value is JSON null, so an explicit null counts as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
                0 -> {
                productTypeIdList = nullableListOfIntAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000_0001.inv()
            }
                1 -> {
                content = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000_0002.inv()
            }
                2 -> {
                isShareLogs = nullableBooleanAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000_0004.inv()
            }
                3 -> {
                attachmentInfoList = nullableListOfAttachmentInfoForUpdateAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000_0008.inv()
            }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 were all cleared. For {"content":"x"} the mask ends as
        // 0xfffffffd, so the reflective path runs and the three absent properties take their null
        // defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return FeedbackUpdateRequest(
                productTypeIdList = productTypeIdList,
                content = content,
                isShareLogs = isShareLogs,
                attachmentInfoList = attachmentInfoList
            )
        }
        // The lookup matches the four parameter types, then the int mask and the marker type that
        // Kotlin's default-argument constructor takes; null is passed for the marker.
        val localConstructor: Constructor<FeedbackUpdateRequest> = this.constructorRef ?: FeedbackUpdateRequest::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                List::class.java,
                Int::class.javaPrimitiveType,
                DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            productTypeIdList,
            content,
            isShareLogs,
            attachmentInfoList,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedbackUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties are handed to the nullable adapters, so whether a null entry appears in
        // the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("product_type_id_list")
        nullableListOfIntAdapter.toJson(writer, value_.productTypeIdList)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("is_share_logs")
        nullableBooleanAdapter.toJson(writer, value_.isShareLogs)
        writer.name("attachment_info_list")
        nullableListOfAttachmentInfoForUpdateAdapter.toJson(writer, value_.attachmentInfoList)
        writer.endObject()
    }
}
