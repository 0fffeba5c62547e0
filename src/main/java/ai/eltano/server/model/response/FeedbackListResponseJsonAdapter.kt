/*
 * Reads and writes FeedbackListResponse as a JSON object with a list key and a pagination key,
 * both required. The list elements and the pagination value are handed to adapters obtained from
 * Moshi.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FeedbackListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedbackListResponse>() {
    /**
     * Index 0 is list and index 1 is pagination, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "pagination")

    private val listOfFeedbackItemAdapter: JsonAdapter<List<FeedbackItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FeedbackItem::class.java),
            emptySet(), "list")

    private val paginationInfoAdapter: JsonAdapter<PaginationInfo> =
        moshi.adapter(PaginationInfo::class.java, emptySet(), "pagination")

    /**
     * Throws for a null response rather than emitting JSON null; wrap with nullSafe for that.
     */
    override fun toJson(writer: JsonWriter, value_: FeedbackListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfFeedbackItemAdapter.toJson(writer, value_.list)
        writer.name("pagination")
        paginationInfoAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }

    /**
     * 42 is the exact result length: 21 for the prefix, 20 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("FeedbackListResponse").append(')') }

    override fun fromJson(reader: JsonReader): FeedbackListResponse {
        var list: List<FeedbackItem>? = null
        var pagination: PaginationInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both keys reject an explicit null at once, while a missing key is only detected
                // after the object is closed.
                0 -> {
                    list = listOfFeedbackItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list",
                            reader)
                }
                1 -> {
                    pagination = paginationInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagination",
                            "pagination", reader)
                }
                -1 -> {
                    // Unknown keys are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws a missing-property error for whichever of the two keys never appeared, checking
        // list first.
        return FeedbackListResponse(
            list = list ?: throw Util.missingProperty("list", "list", reader),
            pagination = pagination ?: throw Util.missingProperty("pagination", "pagination",
                    reader)
        )
    }
}
