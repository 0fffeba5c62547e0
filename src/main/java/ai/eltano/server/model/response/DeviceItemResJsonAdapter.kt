/*
 * Converts DeviceItemRes to and from a JSON object through Moshi. fromJson matches keys against
 * the options table and hands each value to a per-type adapter. It then builds the result in one
 * of two ways. If "type" was present, it calls the primary constructor. If "type" was absent, it
 * calls the synthetic defaults constructor through reflection, and that constructor is cached in
 * constructorRef after the first lookup. toJson writes all six keys in a fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceItemResJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceItemRes>() {
  /**
   * The index of each name here must match the branch numbers 0 to 5 in fromJson, so reordering
   * this list means renumbering those branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "name", "serial_number", "version", "mac_address", "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Uses the boxed Int so a JSON null for "type" is kept as null instead of being rejected like
   * the other fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  /**
   * Volatile makes a constructor cached by one thread visible to other threads; if two threads
   * race, the lookup just runs twice and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DeviceItemRes>? = null

  public override fun toString(): String = ComponentHelper.buildWithCapacity(35, "GeneratedJsonAdapter(DeviceItemRes)")

  public override fun fromJson(reader: JsonReader): DeviceItemRes {
    var id: Int? = null
    var name: String? = null
    var serial_number: String? = null
    var version: String? = null
    var mac_address: String? = null
    var type: Int? = null
    // Bit 5 is cleared when "type" is present; otherwise the constructor default is used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys get -1 and are skipped together with their values, so extra server fields do
      // no harm; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> serial_number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serial_number", "serial_number", reader)
        3 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
        4 -> mac_address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac_address", "mac_address", reader)
        5 -> {
          type = nullableIntAdapter.fromJson(reader)
          // Worked number: -1 and (1 shl 5).inv() gives -33, which records that "type" was present
          // even when its value is null.
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -33 means "type" was seen, so every argument is known and no reflection is needed;
    // for example, "type": null passes null explicitly.
    if (mask0 == (1 shl 5).inv()) {
      return DeviceItemRes(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          serial_number = serial_number ?: throw Util.missingProperty("serial_number", "serial_number", reader),
          version = version ?: throw Util.missingProperty("version", "version", reader),
          mac_address = mac_address ?: throw Util.missingProperty("mac_address", "mac_address", reader),
          type = type
      )
    }
    // Synthetic defaults constructor: declared parameters, mask, marker
    val localConstructor: Constructor<DeviceItemRes> = this.constructorRef
        ?: DeviceItemRes::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Reached only when "type" was absent, so mask0 is still -1. The set bit 5 tells the synthetic
    // constructor to use the declared default for type in place of the passed null. Required
    // fields are still checked first, so a missing id throws here as well.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        serial_number ?: throw Util.missingProperty("serial_number", "serial_number", reader),
        version ?: throw Util.missingProperty("version", "version", reader),
        mac_address ?: throw Util.missingProperty("mac_address", "mac_address", reader),
        type,
        mask0,
        null
    )
  }

  /**
   * A null value throws here instead of being written as JSON null. Whether a null type is emitted
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, res: DeviceItemRes?) {
    if (res == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, res.id)

    writer.name("name")
    stringAdapter.toJson(writer, res.name)

    writer.name("serial_number")
    stringAdapter.toJson(writer, res.serial_number)

    writer.name("version")
    stringAdapter.toJson(writer, res.version)

    writer.name("mac_address")
    stringAdapter.toJson(writer, res.mac_address)

    writer.name("type")
    nullableIntAdapter.toJson(writer, res.type)

    writer.endObject()
  }
}
