/*
 * Reads and writes EmailReq as a JSON object with one email key, skipping any other keys on input.
 * email is non-null and has no default. So fromJson rejects both a JSON null and a missing key
 * with a Moshi data exception rather than build the object.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * JsonAdapter for [EmailReq].
 */
public class EmailReqJsonAdapter(moshi: Moshi) : JsonAdapter<EmailReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * The capacity of 30 is exactly the built length: 21 + 8 + 1 characters.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(")
      append("EmailReq")
      append(')')
  }

  override fun fromJson(reader: JsonReader): EmailReq {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = stringAdapter.fromJson(reader)
          // A key that is present but null fails at once, and the error names both the property
          // and the JSON key.
          if (email == null) {
            throw Util.unexpectedNull("email", "email", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs only after the whole object is consumed, so an absent key is reported at the
    // end.
    if(email == null) {
        throw Util.missingProperty("email", "email", reader)
    }
    return EmailReq(
        email = email
    )
  }

  override fun toJson(writer: JsonWriter, value_: EmailReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
