/*
 * Converts CreateDialogResponse to and from JSON, where only code is required and the other seven
 * fields default to null when absent. fromJson records in a bitmask which of the defaulted keys
 * appeared. If all of them appeared, it calls the normal constructor. Otherwise it calls the
 * Kotlin defaults constructor, which is found once by reflection and cached in constructorRef, and
 * passes the mask so that absent fields take their defaults.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreateDialogResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateDialogResponse>() {
  /**
   * Caches the defaults constructor. Concurrent first calls may each look it up, and any of those
   * equivalent results may end up stored.
   */
  @Volatile
  private var constructorRef: Constructor<CreateDialogResponse>? = null

  /**
   * Index i in this list matches bit i in mask0; code is index 0, and its bit is never cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "msg", "data",
      "data_type", "thread_id", "snapshot_id", "final")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableDialogDataAdapter: JsonAdapter<DialogData?> =
      moshi.adapter(DialogData::class.java, emptySet(), "data")

  /**
   * javaObjectType gives the boxed Integer, so a null data_type can be represented.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "dataType")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "final")

  override fun toJson(writer: JsonWriter, value_: CreateDialogResponse?) {
    // Throws rather than writing null; wrap with nullSafe() for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("data")
    nullableDialogDataAdapter.toJson(writer, value_.data)
    writer.name("data_type")
    nullableIntAdapter.toJson(writer, value_.dataType)
    writer.name("thread_id")
    nullableStringAdapter.toJson(writer, value_.threadId)
    writer.name("snapshot_id")
    nullableStringAdapter.toJson(writer, value_.snapshotId)
    writer.name("final")
    nullableBooleanAdapter.toJson(writer, value_.final)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateDialogResponse {
    var code: Int? = null
    var message: String? = null
    var msg: String? = null
    var data: DialogData? = null
    var dataType: Int? = null
    var threadId: String? = null
    var snapshotId: String? = null
    var final: Boolean? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A code that is present but null fails here; a code that is absent fails only when the
        // instance is built.
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, because presence of the key, not
          // its value, decides whether the default applies.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          data = nullableDialogDataAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          dataType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          threadId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          snapshotId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          final = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys leave mask0 unchanged.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1 and clearing bits 1 to 7 leaves 0xFFFFFF01, which is -255. If only code and
    // message arrive, mask0 is -3, so the defaults path runs instead.
    if (mask0 == -255) {
      // All defaulted parameters were present
      return CreateDialogResponse(
          code = code ?: throw Util.missingProperty("code", "code", reader),
          message = message,
          msg = msg,
          data = data,
          dataType = dataType,
          threadId = threadId,
          snapshotId = snapshotId,
          final = final
      )
    } else {
      // Use the synthetic defaults constructor so missing parameters take their default values
      val localConstructor: Constructor<CreateDialogResponse> = this.constructorRef
          ?: CreateDialogResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, DialogData::class.java,
              Int::class.javaObjectType, String::class.java, String::class.java,
              Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit in mask0 tells the constructor to replace that parameter with its default.
      // The trailing null fills the marker parameter that distinguishes this constructor.
      return localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          message,
          msg,
          data,
          dataType,
          threadId,
          snapshotId,
          final,
          mask0,
          null
      )
    }
  }

  /**
   * 42 is the exact length: 21 for the prefix with its opening parenthesis, 20 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateDialogResponse").append(')')
    }
}
