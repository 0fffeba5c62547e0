/*
 * Converts CreateAudioInfo to and from JSON using a bit mask. Each key read clears one bit of
 * mask0. A fully present object uses the plain constructor, and any missing key routes through a
 * cached reflective constructor that applies the defaults. Unknown keys are skipped, and toJson
 * writes all three keys, including nulls.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import java.lang.reflect.Constructor

class CreateAudioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateAudioInfo>() {
  /**
   * Indices 0 to 2 here map to bits 0x1, 0x2 and 0x4 of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "url",
      "duration",
      "format")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<CreateAudioInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CreateAudioInfo)"

  override fun fromJson(reader: JsonReader): CreateAudioInfo {
    var url: String? = null
    var duration: Double? = null
    var format: String? = null
    // A bit stays set while its property has not been read, so its default applies
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          duration = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          format = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {

        }
      }
    }
    reader.endObject()
    // -8 means bits 0x1, 0x2 and 0x4 are all cleared. A body with only url gives -2, so the
    // reflective constructor runs and fills duration and format with their defaults.
    if (mask0 == -8) {
      return CreateAudioInfo(
          url = url,
          duration = duration,
          format = format
      )
    }
    // Some properties are missing: use the synthetic constructor that fills in defaults
    val localConstructor: Constructor<CreateAudioInfo> = this.constructorRef
        ?: CreateAudioInfo::class.java.getDeclaredConstructor(String::class.java,
            Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
            DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // mask0 tells the constructor which parameters to replace with defaults; the trailing null
    // fills the marker slot.
    return localConstructor.newInstance(
        url,
        duration,
        format,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateAudioInfo?) {
    // A null object is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("duration")
    nullableDoubleAdapter.toJson(writer, value_.duration)
    writer.name("format")
    nullableStringAdapter.toJson(writer, value_.format)
    writer.endObject()
  }
}
