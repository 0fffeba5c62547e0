/*
 * Converts FeedbackAttachmentListRequest to and from a JSON object whose only known key is
 * attachment_list. The list itself is read and written by the adapter Moshi supplies for
 * List<AttachmentTypeItem>, which is built once at construction. This class handles only the
 * surrounding object: it skips unknown keys and fails when the list is null or absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

/**
 * JsonAdapter for [FeedbackAttachmentListRequest].
 */
public class FeedbackAttachmentListRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<FeedbackAttachmentListRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("attachment_list")

  /**
   * Types.newParameterizedType keeps the element type, which a plain List class would lose to
   * erasure, so items are decoded as AttachmentTypeItem.
   */
  private val listOfAttachmentTypeItemAdapter: JsonAdapter<List<AttachmentTypeItem>> =
    moshi.adapter(Types.newParameterizedType(List::class.java,
      AttachmentTypeItem::class.java), emptySet(), "attachmentList")

  /**
   * The capacity of 51 is exactly the built length: 21 + 29 + 1 characters.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(")
      append("FeedbackAttachmentListRequest")
      append(')')
  }

  override fun fromJson(reader: JsonReader): FeedbackAttachmentListRequest {
    var attachmentList: List<AttachmentTypeItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attachmentList = listOfAttachmentTypeItemAdapter.fromJson(reader)
          // An empty array passes this check; only a JSON null is rejected.
          if (attachmentList == null) {
            throw Util.unexpectedNull("attachmentList", "attachment_list", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check is reached only after endObject, so a missing key is reported once the whole
    // object has been read.
    if(attachmentList == null) {
        throw Util.missingProperty("attachmentList", "attachment_list", reader)
    }
    return FeedbackAttachmentListRequest(
        attachmentList = attachmentList
    )
  }

  override fun toJson(writer: JsonWriter, value_: FeedbackAttachmentListRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attachment_list")
    listOfAttachmentTypeItemAdapter.toJson(writer, value_.attachmentList)
    writer.endObject()
  }
}
