/*
 * Converts SpeakerListItem objects to and from JSON objects with the keys id, name, is_self and
 * is_operation. fromJson reads the keys in any order and skips unknown keys. It throws
 * unexpectedNull when id or name is explicitly null, and missingProperty when either is absent. It
 * builds the item directly when both optional flags appeared; otherwise it goes through Kotlin's
 * defaults constructor, which is looked up by reflection once and cached in constructorRef. toJson
 * writes the fields in a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class SpeakerListItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpeakerListItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "is_self",
      "is_operation"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, setOf(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, setOf(), "isSelf")

  @Volatile
  private var constructorRef: Constructor<SpeakerListItem>? = null

  override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("SpeakerListItem").append(')') }

  public override fun fromJson(reader: JsonReader): SpeakerListItem {
    var id: Int? = null
    var name: String? = null
    var isSelf: Boolean? = null
    var isOperation: Boolean? = null
    // The mask starts with every bit set. Reading is_self clears bit 2 (value 4) and reading
    // is_operation clears bit 3 (value 8), even when the JSON value is null, so a bit still set
    // marks a parameter that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          isSelf = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isOperation = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with both flags present, -1 with bits 4 and 8 cleared is 0xfffffff3, so the plain
    // constructor runs. If is_operation is absent, mask0 stays 0xfffffffb, bit 3 is still set, and
    // isOperation gets its default of null.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SpeakerListItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          isSelf = isSelf,
          isOperation = isOperation
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructorRef = this.constructorRef ?:
          SpeakerListItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed unchanged, and the trailing null fills the marker parameter that the
      // defaults constructor signature requires.
      return localConstructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          isSelf,
          isOperation,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: SpeakerListItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    // A null flag is handed to the nullable adapter; whether its key then appears with a null
    // value depends on the writer's serializeNulls setting.
    writer.name("is_self")
    nullableBooleanAdapter.toJson(writer, value.isSelf)
    writer.name("is_operation")
    nullableBooleanAdapter.toJson(writer, value.isOperation)
    writer.endObject()
  }
}
