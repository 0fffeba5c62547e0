/*
 * Converts TextInfoReq to and from a JSON object with the keys title, summary, transcription and
 * transcription_json. fromJson records in a bit mask which keys appeared, then uses the plain
 * constructor when all four did and otherwise a reflected defaults constructor that is cached
 * after its first lookup. toJson writes the same four keys back in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextInfoReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TextInfoReq>() {
  /**
   * The position of each name here is both the index that selectName returns and the mask bit that
   * fromJson clears, so reordering this list changes both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "summary",
      "transcription",
      "transcription_json")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullableTranscriptionJsonReqAdapter: JsonAdapter<TranscriptionJsonReq?> =
      moshi.adapter(TranscriptionJsonReq::class.java, emptySet(), "transcriptionJson")

  /**
   * Looked up on first use and reused afterwards; concurrent first calls may each look it up, and
   * whichever reference is stored is the one used later.
   */
  @Volatile
  private var constructorRef: Constructor<TextInfoReq>? = null

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("TextInfoReq").append(')')
  }

  override fun fromJson(reader: JsonReader): TextInfoReq {
    reader.beginObject()

    var title: String? = null

    var summary: String? = null

    var transcription: String? = null

    var transcriptionJson: TranscriptionJsonReq? = null

    // Each cleared bit marks a field that was present in the JSON
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the field stays null instead of taking
          // its default; a repeated key overwrites the earlier value.
          mask0 = mask0 and (1 shl 0).inv()
        }

        1 -> {
          summary = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }

        2 -> {
          transcription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }

        3 -> {
          transcriptionJson = nullableTranscriptionJsonReqAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }

        -1 -> {
          // selectName gives -1 for any name not in options, so that key and its whole value are
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // All four fields were present
    if (mask0 == 0xfffffff0.toInt()) {
      return TextInfoReq(
          title = title,
          summary = summary,
          transcription = transcription,
          transcriptionJson = transcriptionJson,
      )
    } else {
      // Missing fields take their defaults through the synthetic defaults constructor
      val localConstructor: Constructor<TextInfoReq> = this.constructorRef
          ?: TextInfoReq::class.java.getDeclaredConstructor(String::class.java,
              String::class.java,
              String::class.java,
              TranscriptionJsonReq::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: if only title and summary arrive, mask0 is 0xfffffffc, so bits 2 and 3 stay set
      // and the last two fields take their declared defaults; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          title,
          summary,
          transcription,
          transcriptionJson,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TextInfoReq?) {
    // A null TextInfoReq must go through nullSafe() rather than this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value_.summary)
    writer.name("transcription")
    nullableStringAdapter.toJson(writer, value_.transcription)
    writer.name("transcription_json")
    nullableTranscriptionJsonReqAdapter.toJson(writer, value_.transcriptionJson)
    writer.endObject()
  }
}
