/*
 * Converts DialogMessageInfo to and from a JSON object with the keys speak_id, media_id and id.
 * fromJson accepts keys in any order and records in a bitmask which ones appeared. When all three
 * appear it calls the plain constructor. Otherwise it uses Kotlin's defaults constructor, found by
 * reflection once and cached in constructorRef. toJson writes the three keys in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [DialogMessageInfo].
 */
public class DialogMessageInfoJsonAdapter(moshi: Moshi) :
  JsonAdapter<DialogMessageInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("speak_id", "media_id", "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "speakId")

  /**
   * The boxed Integer type lets a JSON null for id be read back as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<DialogMessageInfo>? = null

  /**
   * The capacity of 39 is exactly the built length: 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(")
      append("DialogMessageInfo")
      append(')')
  }

  override fun fromJson(reader: JsonReader): DialogMessageInfo {
    var speakId: String? = null
    var mediaId: String? = null
    var id: Int? = null
    // Bit n is cleared once the n-th constructor parameter has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, so these branch numbers must
      // follow that order. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          speakId = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask equal to the inverse of 0b111 means bits 0 to 2 were all cleared. For example,
    // {"id":5} clears only bit 2 and leaves -5, so the defaults constructor fills speakId and
    // mediaId.
    if (mask == (0b111).inv()) {
      return DialogMessageInfo(
          speakId = speakId,
          mediaId = mediaId,
          id = id
      )
    }
    // Some fields were absent: let the synthetic defaults constructor fill them in.
    val localConstructor: Constructor<DialogMessageInfo> = this.constructorRef
        ?: DialogMessageInfo::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in the mask tell the constructor which arguments to replace with their defaults.
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(speakId, mediaId, id, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: DialogMessageInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("speak_id")
    nullableStringAdapter.toJson(writer, value_.speakId)
    writer.name("media_id")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
