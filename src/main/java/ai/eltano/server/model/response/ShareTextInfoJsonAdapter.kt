/*
 * Converts ShareTextInfo to and from a JSON object with three optional string keys: title, summary
 * and transcription. fromJson reads each known key through one shared nullable string adapter and
 * clears that key's bit in mask0. If all three keys appeared, it calls the primary constructor.
 * Otherwise it calls a cached reflective constructor that receives the mask, so the absent
 * properties take their Kotlin defaults. toJson always emits the three keys in the same order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class ShareTextInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShareTextInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title",
    "summary",
    "transcription",
  )

  /**
   * One adapter serves all three properties, and an explicit JSON null is accepted for any of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<ShareTextInfo>? = null

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ShareTextInfo").append(')')
  }

  public override fun fromJson(reader: JsonReader): ShareTextInfo {
    var title: String? = null
    var summary: String? = null
    var transcription: String? = null
    // Bit 0 tracks title, bit 1 summary and bit 2 transcription; a bit left set marks the property
    // as absent.
    var `mask0` = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and (1.inv())
        }
        1 -> {
          // summary
          summary = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and (1 shl 1).inv()
        }
        2 -> {
          // transcription
          transcription = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed and ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The target is -1 & ~1 & ~2 & ~4 = -8, reached only when all three keys were present; for
    // {"title":"a"} mask0 is -2, so the else branch applies defaults for summary and
    // transcription.
    if (`mask0` == (0.inv() and 1.inv() and (1 shl 1).inv() and (1 shl 2).inv())) {
      return ShareTextInfo(
        title = title,
        summary = summary,
        transcription = transcription
      )
    } else {
      // The parameter list is the three strings in property order, then the int mask and the
      // marker type.
      val localConstructor: Constructor<ShareTextInfo> = this.constructorRef ?:
          ShareTextInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
        title,
        summary,
        transcription,
        `mask0`,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ShareTextInfo?) {
    // A null value is rejected here; use nullSafe to write nulls.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value.summary)
    writer.name("transcription")
    nullableStringAdapter.toJson(writer, value.transcription)
    writer.endObject()
  }
}
