/*
 * Converts GlossaryItem to and from a JSON object with the keys id, name, description, status and
 * created_time. toJson writes all five keys in a fixed order. fromJson reads keys in any order and
 * records in a bit mask which defaulted fields appeared. It then calls the primary constructor
 * directly, or, if some were absent, a defaults constructor that it looks up by reflection once
 * and caches. id and name are required and have no mask bit.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

/** Generated adapter for [GlossaryItem]. */
class GlossaryItemJsonAdapter(moshi: Moshi) : JsonAdapter<GlossaryItem>() {
  /**
   * selectName returns a key's index here, 0 for id up to 4 for created_time, or -1 for any other
   * key, so this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "description",
      "status",
      "created_time")

  /**
   * Shared by id and status; a JSON null read through it comes back as null, which fromJson turns
   * into unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  @Volatile
  private var constructorRef: Constructor<GlossaryItem>? = null

  public override fun toJson(writer: JsonWriter, `value`: GlossaryItem?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, `value`.id)
    writer.name("name")
    stringAdapter.toJson(writer, `value`.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, `value`.description)
    writer.name("status")
    intAdapter.toJson(writer, `value`.status)
    writer.name("created_time")
    nullableStringAdapter.toJson(writer, `value`.createdTime)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GlossaryItem {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    // Starts at 0 so that a non-null value can go into the primitive int slot when the key is
    // absent; bit 3 then stays set, so the defaults constructor does not use it.
    var status: Int? = 0
    var createdTime: String? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value; a JSON null for id or name fails here,
        // while an absent key fails only after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, because an explicit null still
          // counts as present and replaces the default.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          status = intAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          createdTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 has every bit set, and clearing bits 2, 3 and 4 subtracts 4 + 8 + 16 = 28, so -29 means
    // description, status and created_time were all present.
    if (mask0 == -29) {
      // Every defaulted parameter was read, so the primary constructor can be used.
      return GlossaryItem(
          id = id ?: throw missingProperty("id", "id", reader),
          name = name ?: throw missingProperty("name", "name", reader),
          description = description,
          status = status as Int,
          createdTime = createdTime
      )
    }
    // The defaults constructor takes the five fields, the mask and a marker; with only status
    // absent the mask is -21, and bit 3 makes it apply status's declared default.
    val localConstructor: Constructor<GlossaryItem> = this.constructorRef ?:
        GlossaryItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
        Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        id ?: throw missingProperty("id", "id", reader),
        name ?: throw missingProperty("name", "name", reader),
        description,
        status,
        createdTime,
        mask0,
        null
    )
  }

  /**
   * Capacity 34 is exactly the length of GeneratedJsonAdapter(GlossaryItem).
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("GlossaryItem").append(')')
  }
}
