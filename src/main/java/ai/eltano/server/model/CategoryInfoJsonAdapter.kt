/*
 * Reads and writes CategoryInfo as a two-key JSON object through Moshi. Each value is delegated to
 * an Int or String adapter chosen by the position that selectName returns from the options table.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CategoryInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CategoryInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("CategoryInfo").append(')') }

  /**
   * Both keys are required. An absent key fails with missingProperty after the object closes, an
   * explicit null fails at once with unexpectedNull, unknown keys are skipped, and a repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CategoryInfo {
    var id: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
      }
    }
    reader.endObject()
    return CategoryInfo(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  /**
   * Always writes id then name; a null CategoryInfo throws instead of being emitted as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: CategoryInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
