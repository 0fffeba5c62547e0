/*
 * Converts Audio to and from JSON with snake_case keys, handing each value to a String, nullable
 * String, Double or List<String> adapter. fromJson reads keys in any order and rejects an explicit
 * null for any non-null property at once. It also records in a bit mask which of the defaulted
 * properties (content, audioType, imageIdList) appeared. After the object closes it checks the
 * required properties, then builds Audio directly when all three defaulted ones were present, or
 * otherwise through a cached defaults-aware constructor found by reflection. toJson writes every
 * property in a fixed key order.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Types
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class AudioJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Audio>() {
  /**
   * Position in this list is the index selectName returns and must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "audio_url",
      "content",
      "duration",
      "record_time",
      "client_time_zone",
      "language",
      "audio_type",
      "image_id_list",
      "created_at",
      "updated_at"
      )

  /**
   * Shared by all seven non-null String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for content and audioType, which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "duration")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "imageIdList")

  /**
   * Found on the first object that lacks a defaulted key and reused afterwards; volatile so the
   * stored reference is seen across threads.
   */
  @Volatile
  private var constructorRef: Constructor<Audio>? = null

  override fun toString(): String = ComponentHelper.buildWithCapacity(27, "GeneratedJsonAdapter(Audio)")

  override fun fromJson(reader: JsonReader): Audio? {
    var id: String? = null
    var audioUrl: String? = null
    var content: String? = null
    var duration: Double? = null
    var recordTime: String? = null
    var clientTimeZone: String? = null
    var language: String? = null
    var audioType: String? = null
    var imageIdList: List<String>? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    // Bits 2, 7 and 8 match the positions of content, audioType and imageIdList in the
    // constructor. Each bit starts set and is cleared when its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null for a non-null property fails here, before the rest of the
          // object is read.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          audioUrl = stringAdapter.fromJson(reader)
          if (audioUrl == null) {
            throw Util.unexpectedNull("audioUrl", "audio_url", reader)
          }
        }
        // An explicit null is accepted and still clears bit 2, so it counts as present.
        2 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          duration = doubleAdapter.fromJson(reader)
          if (duration == null) {
            throw Util.unexpectedNull("duration", "duration", reader)
          }
        }
        4 -> {
          recordTime = stringAdapter.fromJson(reader)
          if (recordTime == null) {
            throw Util.unexpectedNull("recordTime", "record_time", reader)
          }
        }
        5 -> {
          clientTimeZone = stringAdapter.fromJson(reader)
          if (clientTimeZone == null) {
            throw Util.unexpectedNull("clientTimeZone", "client_time_zone", reader)
          }
        }
        6 -> {
          language = stringAdapter.fromJson(reader)
          if (language == null) {
            throw Util.unexpectedNull("language", "language", reader)
          }
        }
        7 -> {
          audioType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        // Unlike content, a null list is rejected; only an absent key falls back to the empty-list
        // default.
        8 -> {
          imageIdList = listOfStringAdapter.fromJson(reader)
          if (imageIdList == null) {
            throw Util.unexpectedNull("imageIdList", "image_id_list", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          createdAt = stringAdapter.fromJson(reader)
          if (createdAt == null) {
            throw Util.unexpectedNull("createdAt", "created_at", reader)
          }
        }
        10 -> {
          updatedAt = stringAdapter.fromJson(reader)
          if (updatedAt == null) {
            throw Util.unexpectedNull("updatedAt", "updated_at", reader)
          }
        }
        -1 -> {
          // Unknown keys are dropped along with their whole value, including nested objects.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe7b is -1 with bits 2, 7 and 8 cleared (0x184), meaning all three defaulted keys were
    // present.
    if (mask0 == 0xfffffe7b.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      id ?: throw Util.missingProperty("id", "id", reader)
      // Required keys that never appeared are reported here, after the whole object has been read.
      audioUrl ?: throw Util.missingProperty("audioUrl", "audio_url", reader)
      duration ?: throw Util.missingProperty("duration", "duration", reader)
      recordTime ?: throw Util.missingProperty("recordTime", "record_time", reader)
      clientTimeZone ?: throw Util.missingProperty("clientTimeZone", "client_time_zone", reader)
      language ?: throw Util.missingProperty("language", "language", reader)
      // Bit 8 being cleared means the list was read and passed its non-null check, so this cast
      // cannot fail.
      imageIdList as List<String>
      createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader)
      updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader)
      return Audio(
          id = id,
          audioUrl = audioUrl,
          content = content,
          duration = duration,
          recordTime = recordTime,
          clientTimeZone = clientTimeZone,
          language = language,
          audioType = audioType,
          imageIdList = imageIdList,
          createdAt = createdAt,
          updatedAt = updatedAt
      )
    }
    // Reached when any defaulted key is missing. For example, JSON with audio_type but no content
    // or image_id_list gives mask0 0xffffff7f. Bits 2 and 8 stay set, so the constructor uses null
    // for content and an empty list for imageIdList.
    val localConstructor: Constructor<Audio> = this.constructorRef ?:
        Audio::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Double::class.javaPrimitiveType, String::class.java, String::class.java,
        String::class.java, String::class.java, List::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // Translate the mask bits into arguments. Set primitives and non-provided defaulted arguments to their defaults
    return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
        audioUrl ?: throw Util.missingProperty("audioUrl", "audio_url", reader),
        content,
        duration ?: throw Util.missingProperty("duration", "duration", reader),
        recordTime ?: throw Util.missingProperty("recordTime", "record_time", reader),
        clientTimeZone ?: throw Util.missingProperty("clientTimeZone", "client_time_zone", reader),
        language ?: throw Util.missingProperty("language", "language", reader),
        audioType,
        imageIdList,
        createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        mask0,
        null)
  }

  /**
   * Throws on a null Audio instead of writing JSON null; content and audioType still go through
   * the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, `value`: Audio?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, whatever order they were read in.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("audio_url")
    stringAdapter.toJson(writer, `value`.audioUrl)
    writer.name("content")
    nullableStringAdapter.toJson(writer, `value`.content)
    writer.name("duration")
    doubleAdapter.toJson(writer, `value`.duration)
    writer.name("record_time")
    stringAdapter.toJson(writer, `value`.recordTime)
    writer.name("client_time_zone")
    stringAdapter.toJson(writer, `value`.clientTimeZone)
    writer.name("language")
    stringAdapter.toJson(writer, `value`.language)
    writer.name("audio_type")
    nullableStringAdapter.toJson(writer, `value`.audioType)
    writer.name("image_id_list")
    listOfStringAdapter.toJson(writer, `value`.imageIdList)
    writer.name("created_at")
    stringAdapter.toJson(writer, `value`.createdAt)
    writer.name("updated_at")
    stringAdapter.toJson(writer, `value`.updatedAt)
    writer.endObject()
  }
}
