/*
 * Converts Param objects to and from a JSON object with the keys card_id, is_details and
 * modify_option, using Moshi's streaming reader and writer. fromJson reads keys in any order,
 * skips unknown ones and keeps a bitmask of which defaulted fields were present. If all of them
 * were present it calls the primary constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor by reflection, so absent fields take their declared defaults. toJson writes all
 * three keys in a fixed order.
 */
package ai.eltano.websocket.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ParamJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Param>() {
  /**
   * The index of each name here is the case number that selectName returns in fromJson, so the
   * order must match the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("card_id", "is_details", "modify_option")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "cardId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDetails")

  /**
   * The constructor is looked up on first use and cached; volatile makes a stored value visible to
   * other threads, and two threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Param>? = null

  override fun fromJson(reader: JsonReader): Param {
    var cardId: String? = null
    var isDetails: Boolean? = false
    var modifyOption: String? = null
    // Bits 1 (value 2) and 2 (value 4) are cleared as is_details and modify_option are read.
    // Reading both gives -1 & ~2 & ~4 = -7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cardId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          isDetails = booleanAdapter.fromJson(reader)
          if (isDetails == null) {
            // An explicit JSON null for is_details is rejected here, because the Boolean field
            // cannot hold it.
            throw Util.unexpectedNull("isDetails", "is_details", reader)
          }
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          modifyOption = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
      }
    }
    reader.endObject()
    return if (mask0 == -7) {
      Param(
        cardId = cardId,
        isDetails = isDetails as Boolean,
        modifyOption = modifyOption
      )
    } else {
      // The signature is the three fields, then the int mask and the marker type, which matches
      // Kotlin's defaults constructor. A set bit in the mask selects that parameter's default.
      // With only is_details present, mask0 is -3, so modify_option gets its default.
      val localConstructor: Constructor<Param> = this.constructorRef ?:
          Param::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      localConstructor.newInstance(
          cardId, isDetails, modifyOption, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Param?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("card_id")
    nullableStringAdapter.toJson(writer, value_.cardId)
    writer.name("is_details")
    booleanAdapter.toJson(writer, value_.isDetails)
    writer.name("modify_option")
    nullableStringAdapter.toJson(writer, value_.modifyOption)
    writer.endObject()
  }

  /**
   * The capacity of 27 is 21 characters for "GeneratedJsonAdapter(", 5 for "Param" and 1 for ")".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Param").append(')') }
}
