/*
 * Converts AsrTokenReq to and from a two-key JSON object with Moshi. fromJson reads language and
 * duration in any order, skips other keys, throws when either is null or absent, and then calls
 * the primary constructor; toJson writes both keys back.
 */
package ai.eltano.server.model.request

public class AsrTokenReqJsonAdapter(
  moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<ai.eltano.server.model.request.AsrTokenReq>() {
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "language", 
    "duration"
  )

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "language"
  )

  /**
   * duration is an Int here, so a fractional value such as 12.5 is rejected by the Int adapter
   * instead of being rounded.
   */
  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(
    Int::class.java,
    emptySet(), "duration"
  )

  public override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(AsrTokenReq)") }

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): ai.eltano.server.model.request.AsrTokenReq {
    var language: String? = null
    var duration: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> language = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("language", "language", reader)
        1 -> duration = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("duration", "duration", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both properties are required, so an object such as {"language": "en"} throws a
    // missing-property error for duration.
    return ai.eltano.server.model.request.AsrTokenReq(
        language = language ?: throw com.squareup.moshi.internal.Util.missingProperty("language", "language", reader),
        duration = duration ?: throw com.squareup.moshi.internal.Util.missingProperty("duration", "duration", reader),
        )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ai.eltano.server.model.request.AsrTokenReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes language first and duration second, matching the order in options.
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }
}
