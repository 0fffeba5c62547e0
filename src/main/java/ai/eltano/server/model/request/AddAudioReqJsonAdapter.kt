/*
 * Converts AddAudioReq to and from a JSON object with snake_case keys using Moshi. fromJson
 * matches each key against options, decodes it with the delegate adapter for its type, and keeps
 * the values in nullable locals, while mask0 records whether image_id_list arrived. After the
 * object closes, every required value is checked and the request is built either directly or
 * through Kotlin's synthetic default-argument constructor, which is looked up once and cached in
 * constructorRef. toJson writes all six properties back in a fixed order.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor

public class AddAudioReqJsonAdapter(
  moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<ai.eltano.server.model.request.AddAudioReq>() {
  /**
   * The index of each name is what selectName returns, so the when branches in fromJson depend on
   * this exact order; a new key needs a branch with its matching index.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "audio_url", 
    "duration", 
    "record_time", 
    "client_time_zone", 
    "language", 
    "image_id_list"
  )

  /**
   * The same String adapter is reused for audio_url, record_time, client_time_zone and language.
   */
  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "audioUrl"
  )

  private val doubleAdapter: com.squareup.moshi.JsonAdapter<Double> = moshi.adapter(
    Double::class.java,
    emptySet(), "duration"
  )

  /**
   * The parameterized type keeps the String element type that List::class alone would lose to
   * erasure.
   */
  private val listOfStringAdapter: com.squareup.moshi.JsonAdapter<List<String>> =
      moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "imageIdList")

  /**
   * Holds the synthetic constructor, found by reflection only when image_id_list is absent;
   * volatile so a cached value written by one thread is seen by others, and a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ai.eltano.server.model.request.AddAudioReq>? = null

  public override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(AddAudioReq)") }

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): ai.eltano.server.model.request.AddAudioReq {
    var audioUrl: String? = null
    var duration: Double? = null
    var recordTime: String? = null
    var clientTimeZone: String? = null
    var language: String? = null
    var imageIdList: List<String>? = null
    // All bits start set, meaning every defaulted parameter takes its default; imageIdList is the
    // sixth parameter, so its bit is 1 shl 5 = 0x20, and -1 and ~0x20 gives 0xffffffdf.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any key throws at once, naming both property and key, rather
        // than being reported later as missing.
        0 -> audioUrl = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("audioUrl", "audio_url", reader)
        1 -> duration = doubleAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("duration", "duration", reader)
        2 -> recordTime = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("recordTime", "record_time", reader)
        3 -> clientTimeZone = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("clientTimeZone", "client_time_zone", reader)
        4 -> language = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("language", "language", reader)
        5 -> {
          imageIdList = listOfStringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("imageIdList", "image_id_list", reader)
          // Clears the bit of image_id_list, so its default value is not used.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with image_id_list present mask0 equals 0xffffffdf and the plain constructor runs;
    // without it mask0 stays -1 and the else branch lets Kotlin supply the declared default.
    if (mask0 == 0xffffffdf.toInt()) {
      // Every parameter with a default value was read, so the primary constructor is enough.
      return ai.eltano.server.model.request.AddAudioReq(
          audioUrl = audioUrl ?: throw com.squareup.moshi.internal.Util.missingProperty("audioUrl", "audio_url", reader),
          duration = duration ?: throw com.squareup.moshi.internal.Util.missingProperty("duration", "duration", reader),
          recordTime = recordTime ?: throw com.squareup.moshi.internal.Util.missingProperty("recordTime", "record_time", reader),
          clientTimeZone = clientTimeZone ?: throw com.squareup.moshi.internal.Util.missingProperty("clientTimeZone", "client_time_zone", reader),
          language = language ?: throw com.squareup.moshi.internal.Util.missingProperty("language", "language", reader),
          imageIdList = imageIdList as List<String>,
          )
    } else {
      // A default value is needed, so the synthetic constructor taking the mask is used.
      val localConstructor: Constructor<ai.eltano.server.model.request.AddAudioReq> =
          this.constructorRef ?: ai.eltano.server.model.request.AddAudioReq::class.java.getDeclaredConstructor(
              String::class.java,
              Double::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              List::class.java,
              Int::class.java,
              com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Arguments follow the constructor's parameter order, then the mask and a null marker;
      // missing required keys throw before the call, while the null imageIdList is passed through
      // because its set mask bit selects the default.
      return localConstructor.newInstance(
          audioUrl ?: throw com.squareup.moshi.internal.Util.missingProperty("audioUrl", "audio_url", reader),
          duration ?: throw com.squareup.moshi.internal.Util.missingProperty("duration", "duration", reader),
          recordTime ?: throw com.squareup.moshi.internal.Util.missingProperty("recordTime", "record_time", reader),
          clientTimeZone ?: throw com.squareup.moshi.internal.Util.missingProperty("clientTimeZone", "client_time_zone", reader),
          language ?: throw com.squareup.moshi.internal.Util.missingProperty("language", "language", reader),
          imageIdList,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ai.eltano.server.model.request.AddAudioReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including image_id_list even when it came from its default, so
    // the output always has six keys.
    writer.beginObject()
    writer.name("audio_url")
    stringAdapter.toJson(writer, value_.audioUrl)
    writer.name("duration")
    doubleAdapter.toJson(writer, value_.duration)
    writer.name("record_time")
    stringAdapter.toJson(writer, value_.recordTime)
    writer.name("client_time_zone")
    stringAdapter.toJson(writer, value_.clientTimeZone)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("image_id_list")
    listOfStringAdapter.toJson(writer, value_.imageIdList)
    writer.endObject()
  }
}
