/*
 * Converts CreateDialogRequest to and from a JSON object with snake_case keys. Each field type
 * gets a delegate adapter from the Moshi instance at construction. toJson writes the six keys in a
 * fixed order. fromJson reads keys in any order into nullable locals and builds the request once
 * the object is closed, failing if a required field is missing or null.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CreateDialogRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateDialogRequest>() {
  /**
   * The key order here sets the indices that selectName returns, so the when branches in fromJson
   * must stay aligned with it; names not in the list return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("operation", "text", "audio_info",
      "image_info_list", "snapshot_id", "thread_id")

  /**
   * Shared by operation and text; the last argument only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "operation")

  private val audioInfoAdapter: JsonAdapter<AudioInfo> = moshi.adapter(AudioInfo::class.java,
      emptySet(), "audioInfo")

  private val listOfImageInfoAdapter: JsonAdapter<List<ImageInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageInfo::class.java), emptySet(),
      "imageInfoList")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "snapshotId")

  override fun toJson(writer: JsonWriter, value_: CreateDialogRequest?) {
    // A null request is rejected rather than written as JSON null; callers that need null output
    // wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, value_.operation)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("audio_info")
    audioInfoAdapter.toJson(writer, value_.audioInfo)
    writer.name("image_info_list")
    listOfImageInfoAdapter.toJson(writer, value_.imageInfoList)
    writer.name("snapshot_id")
    nullableStringAdapter.toJson(writer, value_.snapshotId)
    writer.name("thread_id")
    nullableStringAdapter.toJson(writer, value_.threadId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateDialogRequest {
    var operation: String? = null
    var text: String? = null
    var audioInfo: AudioInfo? = null
    var imageInfoList: List<ImageInfo>? = null
    var snapshotId: String? = null
    var threadId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once with unexpectedNull, which
        // differs from the missingProperty error raised after the loop when the key is absent.
        0 -> operation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operation", "operation", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        2 -> audioInfo = audioInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioInfo", "audio_info", reader)
        3 -> imageInfoList = listOfImageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageInfoList", "image_info_list", reader)
        // For the two nullable ids, a JSON null and an absent key both leave the local null.
        4 -> snapshotId = nullableStringAdapter.fromJson(reader)
        5 -> threadId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and its entire value, including nested content, are consumed so the
          // reader sits on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after endObject, so a key that appears twice keeps
    // its last value.
    return CreateDialogRequest(
        operation = operation ?: throw Util.missingProperty("operation", "operation", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        audioInfo = audioInfo ?: throw Util.missingProperty("audioInfo", "audio_info", reader),
        imageInfoList = imageInfoList ?: throw Util.missingProperty("imageInfoList",
            "image_info_list", reader),
        snapshotId = snapshotId,
        threadId = threadId
    )
  }

  /**
   * 41 is the exact length: 21 for the prefix with its opening parenthesis, 19 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateDialogRequest").append(')')
    }
}
