/*
 * Converts Tag objects to and from JSON objects with the keys id, name, color, card_count,
 * is_pass_model and rule. It uses Moshi adapters, one per value type, obtained once in the
 * constructor. Reading stores each field in a local and uses a bitmask to record which of the
 * fields that have defaults appeared. If all of those fields appeared, it calls Tag's ordinary
 * constructor. Otherwise it calls Kotlin's defaults constructor, found by reflection and then
 * cached. Writing always emits all six keys in a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Tag>() {
  /**
   * Each key's position here is the index that selectName returns in fromJson, so reordering this
   * list changes which branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color",
      "card_count", "is_pass_model", "rule")

  /**
   * This single Int adapter serves both id and card_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "color")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isPassModel")

  @Volatile
  private var constructorRef: Constructor<Tag>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Tag)"

  override fun fromJson(reader: JsonReader): Tag {
    var id: Int? = null
    var name: String? = null
    var color: String? = null
    var cardCount: Int? = null
    var isPassModel: Boolean? = null
    var rule: String? = null
    // Holds one bit per constructor parameter, all set at the start. Clearing bit i records that
    // parameter i came from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that is not in options returns -1 and is skipped together with its value. A repeated
      // key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for a required field fails here at once. A missing key is only reported
        // after the object ends.
        0 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id",
            reader)
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          // Clearing bit 1 marks name as present even when its JSON value is null, so an explicit
          // null replaces Tag's default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> color = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("color", "color",
            reader)
        3 -> cardCount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("cardCount",
            "card_count", reader)
        4 -> {
          isPassModel = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          rule = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffcd is -1 with bits 1, 4 and 5 cleared, meaning name, is_pass_model and rule were all
    // read. If only name came, mask0 stays 0xfffffffd with bits 4 and 5 still set. In that case
    // the else branch lets Tag fill in isPassModel and rule from their defaults.
    if (mask0 == 0xffffffcd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Tag(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          color = color ?: throw Util.missingProperty("color", "color", reader),
          cardCount = cardCount ?: throw Util.missingProperty("cardCount",
              "card_count", reader),
          isPassModel = isPassModel,
          rule = rule
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Tag> = this.constructorRef ?:
          Tag::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, Int::class.java, Boolean::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The six field values are followed by mask0, whose set bits choose the defaulted
      // parameters, and then null for the marker argument.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          color ?: throw Util.missingProperty("color", "color", reader),
          cardCount ?: throw Util.missingProperty("cardCount", "card_count", reader),
          isPassModel,
          rule,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected rather than written as JSON null. Callers who want JSON null wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Tag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)

    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("color")
    stringAdapter.toJson(writer, value_.color)

    writer.name("card_count")
    intAdapter.toJson(writer, value_.cardCount)

    writer.name("is_pass_model")
    nullableBooleanAdapter.toJson(writer, value_.isPassModel)

    writer.name("rule")
    nullableStringAdapter.toJson(writer, value_.rule)

    writer.endObject()
  }
}
