/*
 * Converts ImageInfo to and from a JSON object with the single key "id", reading and writing the
 * number through an Int adapter obtained from the supplied Moshi. Reading rejects a JSON null for
 * id and an object lacking id, and skips any other keys.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ImageInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ImageInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  override fun toJson(writer: JsonWriter, value_: ImageInfo?) {
    if (value_ == null) {
      // A null ImageInfo has no JSON form here, so callers that may pass null must wrap this
      // adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(").append("ImageInfo").append(')') }

  override fun fromJson(reader: JsonReader): ImageInfo {
    reader.beginObject()
    var id: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            // id is declared Int? only to track whether it was seen; an explicit JSON null is
            // rejected here, while an absent key is caught after endObject.
            throw unexpectedNull("id", "id",
                reader)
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
    return ImageInfo(
      id = id ?: throw missingProperty("id", "id", reader)
    )
  }
}
