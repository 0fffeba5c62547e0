/*
 * Reads and writes ShareResponseText as a JSON object with the keys code, msg and data, all
 * required and non-null. A key given as JSON null throws unexpectedNull as soon as it is read. A
 * key that is absent throws missingProperty only after the whole object is consumed. The data
 * array is parsed element by element by the adapter that Moshi resolves for ShareResponseItem.
 * Because there are no defaulted properties, the primary constructor is always used.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class ShareResponseTextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShareResponseText>() {
  /**
   * The list order fixes the selectName indices: 0 code, 1 msg, 2 data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "code",
    "msg",
    "data",
  )

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  /**
   * The list adapter delegates each element to the ShareResponseItem adapter, so item-level errors
   * such as a missing timestamp surface from inside this call.
   */
  private val listOfShareResponseItemAdapter: JsonAdapter<List<ShareResponseItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ShareResponseItem::class.java), emptySet(), "data")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ShareResponseText").append(')')
  }

  public override fun fromJson(reader: JsonReader): ShareResponseText {
    var code: Int? = null
    var msg: String? = null
    var data: List<ShareResponseItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // code
          code = intAdapter.fromJson(reader) ?: throw unexpectedNull("code", "code", reader)
        }
        1 -> {
          // msg
          msg = stringAdapter.fromJson(reader) ?: throw unexpectedNull("msg", "msg", reader)
        }
        // Error messages use the property name data_ alongside the JSON name data.
        2 -> {
          // data_
          data = listOfShareResponseItemAdapter.fromJson(reader) ?: throw unexpectedNull("data_",
              "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys and their values are skipped, not rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run in parameter order, so an empty object {} reports code as missing
    // first.
    return ShareResponseText(
      code = code ?: throw missingProperty("code", "code", reader),
      msg = msg ?: throw missingProperty("msg", "msg", reader),
      data = data ?: throw missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ShareResponseText?) {
    // Writing null directly is refused; nullSafe is needed for nullable output.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("data")
    listOfShareResponseItemAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
