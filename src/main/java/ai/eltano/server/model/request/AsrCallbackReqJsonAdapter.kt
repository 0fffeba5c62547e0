/*
 * Converts AsrCallbackReq to and from JSON whose keys match the property names exactly, camelCase
 * included. fromJson reads the object once, routes each recognized key by its index in options to
 * the Int or String delegate, and skips unknown keys. All eight values must then be present, so
 * the data class is built with its primary constructor, with no default mask or reflection. toJson
 * writes the eight keys back in the same order as options.
 */
package ai.eltano.server.model.request

public class AsrCallbackReqJsonAdapter(
  moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<ai.eltano.server.model.request.AsrCallbackReq>() {
  /**
   * Branch numbers in fromJson are indexes into this list, so reordering it assigns values to the
   * wrong properties.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "code", 
    "message", 
    "requestId", 
    "appid", 
    "projectid", 
    "text", 
    "resultDetail", 
    "audioTime"
  )

  /**
   * Only code uses the Int adapter; the other seven properties share stringAdapter.
   */
  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(
    Int::class.java,
    emptySet(), "code"
  )

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "message"
  )

  public override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(AsrCallbackReq)") }

  public override
      fun fromJson(reader: com.squareup.moshi.JsonReader): ai.eltano.server.model.request.AsrCallbackReq {
    var code: Int? = null
    var message: String? = null
    var requestId: String? = null
    var appid: String? = null
    var projectid: String? = null
    var text: String? = null
    var resultDetail: String? = null
    var audioTime: String? = null
    // Each local stays null until its key appears; a repeated key simply overwrites the earlier
    // value.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws here, so a null is never mistaken for an absent
        // key by the checks after endObject.
        0 -> code = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("code", "code", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("message", "message", reader)
        2 -> requestId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("requestId", "requestId", reader)
        3 -> appid = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("appid", "appid", reader)
        4 -> projectid = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("projectid", "projectid", reader)
        5 -> text = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("text", "text", reader)
        6 -> resultDetail = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("resultDetail", "resultDetail", reader)
        7 -> audioTime = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("audioTime", "audioTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value of an unknown key, nested objects or arrays included, is consumed so
          // the loop stays aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a callback lacking resultDetail reaches this point with that local still null and
    // throws a missing-property error naming resultDetail.
    return ai.eltano.server.model.request.AsrCallbackReq(
        code = code ?: throw com.squareup.moshi.internal.Util.missingProperty("code", "code", reader),
        message = message ?: throw com.squareup.moshi.internal.Util.missingProperty("message", "message", reader),
        requestId = requestId ?: throw com.squareup.moshi.internal.Util.missingProperty("requestId",
            "requestId", reader),
        appid = appid ?: throw com.squareup.moshi.internal.Util.missingProperty("appid", "appid", reader),
        projectid = projectid ?: throw com.squareup.moshi.internal.Util.missingProperty("projectid",
            "projectid", reader),
        text = text ?: throw com.squareup.moshi.internal.Util.missingProperty("text", "text", reader),
        resultDetail = resultDetail ?: throw com.squareup.moshi.internal.Util.missingProperty("resultDetail",
            "resultDetail", reader),
        audioTime = audioTime ?: throw com.squareup.moshi.internal.Util.missingProperty("audioTime",
            "audioTime", reader),
        )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ai.eltano.server.model.request.AsrCallbackReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order here matches options, and each property goes through the same adapter used to read
    // it, so a written object reads back into an equal data class.
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("appid")
    stringAdapter.toJson(writer, value_.appid)
    writer.name("projectid")
    stringAdapter.toJson(writer, value_.projectid)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("resultDetail")
    stringAdapter.toJson(writer, value_.resultDetail)
    writer.name("audioTime")
    stringAdapter.toJson(writer, value_.audioTime)
    writer.endObject()
  }
}
