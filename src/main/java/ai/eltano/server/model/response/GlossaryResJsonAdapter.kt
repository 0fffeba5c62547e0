/*
 * Converts GlossaryRes to and from a JSON object with the keys user_glossary and system_glossary,
 * both lists of GlossaryItem. A single list adapter serves both fields. fromJson reads keys in any
 * order, skips unknown ones, and builds the object only after the closing brace. Both keys are
 * required and neither may be JSON null; there are no defaults, so no mask or reflective
 * constructor is needed.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

/** Generated adapter for [GlossaryRes]. */
class GlossaryResJsonAdapter(moshi: Moshi) : JsonAdapter<GlossaryRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_glossary",
      "system_glossary")

  /**
   * Built from List<GlossaryItem> as a parameterized type, so each element goes through the
   * adapter Moshi supplies for GlossaryItem.
   */
  private val listOfGlossaryItemAdapter: JsonAdapter<List<GlossaryItem>> =
      moshi.adapter(newParameterizedType(List::class.java, GlossaryItem::class.java), emptySet(),
      "userGlossary")

  public override fun toJson(writer: JsonWriter, `value`: GlossaryRes?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_glossary")
    listOfGlossaryItemAdapter.toJson(writer, `value`.userGlossary)
    writer.name("system_glossary")
    listOfGlossaryItemAdapter.toJson(writer, `value`.systemGlossary)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GlossaryRes {
    var userGlossary: List<GlossaryItem>? = null
    var systemGlossary: List<GlossaryItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once with unexpectedNull, whereas an empty array gives an empty
        // list and is accepted.
        0 -> userGlossary = listOfGlossaryItemAdapter.fromJson(reader) ?: throw
            unexpectedNull("userGlossary", "user_glossary", reader)
        1 -> systemGlossary = listOfGlossaryItemAdapter.fromJson(reader) ?: throw
            unexpectedNull("systemGlossary", "system_glossary", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its variable null, and missingProperty is thrown here.
    return GlossaryRes(
        userGlossary = userGlossary ?: throw missingProperty("userGlossary", "user_glossary",
            reader),
        systemGlossary = systemGlossary ?: throw missingProperty("systemGlossary", "system_glossary",
            reader)
    )
  }

  /**
   * Capacity 33 matches the length of GeneratedJsonAdapter(GlossaryRes).
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("GlossaryRes").append(')')
  }
}
