/*
 * Reads and writes TagRes as a JSON object with the keys code, data and msg, all of them required
 * and non-null. Each value goes through a type-specific Moshi adapter. The list uses an adapter
 * for List<Tag>, which in turn relies on whatever adapter Moshi resolves for Tag. Unknown keys are
 * skipped, and the object is built only after its closing brace.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TagRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  /**
   * Types.newParameterizedType keeps the Tag element type, which List::class.java alone would lose
   * to erasure.
   */
  private val listOfTagAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  override fun toString(): String = "GeneratedJsonAdapter(TagRes)"

  override fun fromJson(reader: JsonReader): TagRes {
    var code: Int? = null
    var data: List<Tag>? = null
    var msg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> code = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("code", "code",
            reader)
        1 -> data = listOfTagAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data",
            reader)
        2 -> msg = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("msg", "msg",
            reader)
      }
    }
    reader.endObject()
    // Any key that never appeared fails here with missingProperty. All three fields are required,
    // so there is no defaults path.
    return TagRes(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader),
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
    )
  }

  /**
   * Writes all three keys in the order code, data, msg. A null TagRes throws instead of producing
   * JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TagRes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)

    writer.name("data")
    listOfTagAdapter.toJson(writer, value_.data)

    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)

    writer.endObject()
  }
}
