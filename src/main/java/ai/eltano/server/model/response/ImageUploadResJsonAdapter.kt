/*
 * Converts ImageUploadRes to and from a JSON object with the single key image_id. toJson writes
 * only that key. fromJson skips any other keys and requires image_id to be present and non-null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

/** Generated adapter for [ImageUploadRes]. */
class ImageUploadResJsonAdapter(moshi: Moshi) : JsonAdapter<ImageUploadRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "imageId")

  public override fun toJson(writer: JsonWriter, `value`: ImageUploadRes?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image_id")
    intAdapter.toJson(writer, `value`.imageId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ImageUploadRes {
    var imageId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull at once; if the key appears twice, the last value
        // wins.
        0 -> imageId = intAdapter.fromJson(reader) ?: throw unexpectedNull("imageId", "image_id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // imageId is still null here only when image_id never appeared, which throws missingProperty.
    return ImageUploadRes(
        imageId = imageId ?: throw missingProperty("imageId", "image_id", reader)
    )
  }

  /**
   * Capacity 36 is the length of GeneratedJsonAdapter(ImageUploadRes).
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ImageUploadRes").append(')')
  }
}
