/*
 * Converts ImageItemInfo to and from JSON using Moshi. fromJson uses mask0 to record which of the
 * five defaulted properties appeared. It calls the constructor directly when all five did;
 * otherwise it calls the Kotlin defaults constructor by reflection with that mask, caching the
 * Constructor in constructorRef. No key is required and JSON nulls are accepted for every field.
 * toJson writes all five keys in a fixed order.
 */
package ai.eltano.server.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

internal class ImageItemInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ImageItemInfo>() {
  private val options: Options = Options.of("id", "url", "shooting_time",
      "audio_time", "type")

  /**
   * Uses the boxed Integer type because both id and type are nullable.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<ImageItemInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ImageItemInfo)"

  override fun fromJson(reader: JsonReader): ImageItemInfo {
    var id: Int? = null
    var url: String? = null
    var shootingTime: String? = null
    var audioTime: String? = null
    var type: Int? = null
    // Bit i stands for the i-th parameter, so id is bit 0 and type is bit 4. Each branch clears
    // its bit when its key appears.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          shootingTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          audioTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          type = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, meaning all five keys were seen. For
    // example, input with only id and url leaves 0xfffffffc, so the reflective path runs and
    // shootingTime, audioTime and type take their defaults.
    if (mask0 == 0xffffffe0.toInt()) {
      // Every parameter with a default was present, so call the constructor directly.
      return ImageItemInfo(
          id = id,
          url = url,
          shootingTime = shootingTime,
          audioTime = audioTime,
          type = type
      )
    }
    // Some defaults are needed: go through the synthetic defaults constructor with the mask.
    val localConstructor: Constructor<ImageItemInfo> = this.constructorRef ?:
        ImageItemInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // mask0 is passed unchanged and null fills the marker slot. A key sent as an explicit null has
    // its bit cleared, so it is passed null as a value rather than given its default.
    return localConstructor.newInstance(
        id,
        url,
        shootingTime,
        audioTime,
        type,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ImageItemInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("shooting_time")
    nullableStringAdapter.toJson(writer, value.shootingTime)
    writer.name("audio_time")
    nullableStringAdapter.toJson(writer, value.audioTime)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
