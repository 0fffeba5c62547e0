/*
 * Reads and writes CreateSpeakerRes as a JSON object with a single required integer key, id, and
 * skips any unknown keys. No mask or reflective constructor is used because the class has no
 * default parameters.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class CreateSpeakerResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateSpeakerRes>() {
  private val options: Options = Options.of("id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  override fun toString(): String = ComponentHelper.buildWithCapacity(38,
      "GeneratedJsonAdapter(CreateSpeakerRes)")

  override fun fromJson(reader: JsonReader): CreateSpeakerRes {
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id throws here, since the primitive int adapter cannot hold it.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // id is still null at this point only when the key was absent, which throws a missing-property
    // error.
    return CreateSpeakerRes(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, res: CreateSpeakerRes?) {
    if (res == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, res.id)
    writer.endObject()
  }
}
