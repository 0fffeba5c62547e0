/*
 * Converts FeedbackItem to and from a JSON object. It builds one child adapter per property type
 * from the given Moshi instance and writes all seven keys in a fixed order. On reading it matches
 * keys through a precomputed option table and gathers values into locals, then builds the item
 * after the object closes.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FeedbackItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedbackItem>() {
    /**
     * Key order here sets the indices that selectName returns, so each position must stay in line
     * with the when branches in fromJson; for example "is_share_logs" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content",
        "product_type_list", "is_share_logs", "attachment_info_list", "created_time",
        "updated_time")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * Shared by content, createdTime and updatedTime, since all three are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableListOfProductTypeInfoAdapter: JsonAdapter<List<ProductTypeInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductTypeInfo::class.java), emptySet(), "productTypeList")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isShareLogs")

    private val nullableListOfFeedbackAttachmentInfoAdapter:
            JsonAdapter<List<FeedbackAttachmentInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FeedbackAttachmentInfo::class.java), emptySet(), "attachmentInfoList")

    /**
     * Rejects a null item instead of writing JSON null; callers that need null output must wrap
     * this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: FeedbackItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("product_type_list")
        nullableListOfProductTypeInfoAdapter.toJson(writer, value_.productTypeList)
        writer.name("is_share_logs")
        nullableBooleanAdapter.toJson(writer, value_.isShareLogs)
        writer.name("attachment_info_list")
        nullableListOfFeedbackAttachmentInfoAdapter.toJson(writer, value_.attachmentInfoList)
        writer.name("created_time")
        nullableStringAdapter.toJson(writer, value_.createdTime)
        writer.name("updated_time")
        nullableStringAdapter.toJson(writer, value_.updatedTime)
        writer.endObject()
    }

    /**
     * The capacity 34 equals the length of the result: 21 characters of prefix, 12 of class name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("FeedbackItem").append(')') }

    override fun fromJson(reader: JsonReader): FeedbackItem {
        // Every property starts as null so that an absent key can be recognised after the loop; a
        // repeated key simply overwrites the earlier value.
        var id: Int? = null
        var content: String? = null
        var productTypeList: List<ProductTypeInfo>? = null
        var isShareLogs: Boolean? = null
        var attachmentInfoList: List<FeedbackAttachmentInfo>? = null
        var createdTime: String? = null
        var updatedTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null id is rejected here; an absent id is caught later, when
                    // the item is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> content = nullableStringAdapter.fromJson(reader)
                2 -> productTypeList = nullableListOfProductTypeInfoAdapter.fromJson(reader)
                3 -> isShareLogs = nullableBooleanAdapter.fromJson(reader)
                4 -> attachmentInfoList =
                        nullableListOfFeedbackAttachmentInfoAdapter.fromJson(reader)
                5 -> createdTime = nullableStringAdapter.fromJson(reader)
                6 -> updatedTime = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys get index -1 and are skipped together with their whole value,
                    // so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only id can throw here; every other field passes through as read, or stays null when its
        // key never appeared.
        return FeedbackItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            content = content,
            productTypeList = productTypeList,
            isShareLogs = isShareLogs,
            attachmentInfoList = attachmentInfoList,
            createdTime = createdTime,
            updatedTime = updatedTime
        )
    }
}
