/*
 * Reads and writes CardShareReq as a JSON object with Moshi, mapping each snake_case key to its
 * property. fromJson walks the object once, keeping each recognised value in a local and clearing
 * a bit in mask for every defaulted property it reads. After the object closes, the mask decides
 * between the plain constructor and Kotlin's defaults constructor, which supplies the declared
 * default for each property whose bit is still set. toJson writes all seven keys in a fixed order
 * and hands each value to the shared boolean, int and list adapters.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardShareReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CardShareReq>() {
  /**
   * Key order here fixes the indexes that selectName returns, so the when branches 0 to 6 must
   * follow it; reordering one list without the other reads values into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_having_audio",
      "is_having_image", "is_having_summary", "is_having_transcription", "validity",
      "is_save_supported", "dialog_message_info_list")

  /**
   * One boolean adapter is shared by all five flags, for both reading and writing.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isHavingAudio")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "validity")

  private val nullableListOfDialogMessageInfoAdapter: JsonAdapter<List<DialogMessageInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DialogMessageInfo::class.java),
      emptySet(), "dialogMessageInfoList")

  /**
   * Holds the reflected defaults constructor after its first lookup, so later reads skip
   * getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<CardShareReq>? = null

  override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(CardShareReq)") }

  override fun fromJson(reader: JsonReader): CardShareReq {
    var isHavingAudio: Boolean? = false
    var isHavingImage: Boolean? = false
    var isHavingSummary: Boolean? = false
    var isHavingTranscription: Boolean? = false
    var validity: Int? = null
    var isSaveSupported: Boolean? = false
    var dialogMessageInfoList: List<DialogMessageInfo>? = null
    // Starts with every bit set; bit i is cleared when the key at option index i is read, for each
    // property that has a default. validity, at index 4, has no default, so its bit is never
    // cleared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any flag fails with unexpectedNull instead of falling back to the
          // default; if a key repeats, the last value wins.
          isHavingAudio = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isHavingAudio", "is_having_audio", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          isHavingImage = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isHavingImage", "is_having_image", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          isHavingSummary = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isHavingSummary", "is_having_summary", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          isHavingTranscription = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isHavingTranscription", "is_having_transcription", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // No mask change here: validity has no default, and its absence is caught only after the
          // loop, on either constructor path.
          validity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validity",
              "validity", reader)
        }
        5 -> {
          isSaveSupported = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isSaveSupported", "is_save_supported", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          // Unlike the flags, an explicit null is accepted here and still counts as present for
          // the mask.
          dialogMessageInfoList = nullableListOfDialogMessageInfoAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff90 is every bit set except 0 to 3, 5 and 6, so all six defaulted keys were present.
    // Example: a body with only validity and is_having_audio ends with mask 0xfffffffe, so the
    // reflective path runs and the other flags take their declared defaults, including
    // isSaveSupported = true rather than the local false.
    if (mask == 0xffffff90.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CardShareReq(
           isHavingAudio = isHavingAudio!!,
          isHavingImage = isHavingImage!!,
          isHavingSummary = isHavingSummary!!,
          isHavingTranscription = isHavingTranscription!!,
          validity = validity ?: throw Util.missingProperty("validity", "validity", reader),
          isSaveSupported = isSaveSupported!!,
          dialogMessageInfoList = dialogMessageInfoList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CardShareReq> = this.constructorRef ?:
          CardShareReq::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes in as the bitmask argument, and the trailing null fills the marker
      // parameter; locals whose bit is still set are ignored in favour of the declared defaults.
      return localConstructor.newInstance(
           isHavingAudio,
          isHavingImage,
          isHavingSummary,
          isHavingTranscription,
          validity ?: throw Util.missingProperty("validity", "validity", reader),
          isSaveSupported,
          dialogMessageInfoList,
          mask,
          null
      )
    }
  }

  /**
   * Emits all seven names in declaration order; a null list is handed to the list adapter rather
   * than being skipped here.
   */
  override fun toJson(writer: JsonWriter, value_: CardShareReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_having_audio")
    booleanAdapter.toJson(writer, value_.isHavingAudio)
    writer.name("is_having_image")
    booleanAdapter.toJson(writer, value_.isHavingImage)
    writer.name("is_having_summary")
    booleanAdapter.toJson(writer, value_.isHavingSummary)
    writer.name("is_having_transcription")
    booleanAdapter.toJson(writer, value_.isHavingTranscription)
    writer.name("validity")
    intAdapter.toJson(writer, value_.validity)
    writer.name("is_save_supported")
    booleanAdapter.toJson(writer, value_.isSaveSupported)
    writer.name("dialog_message_info_list")
    nullableListOfDialogMessageInfoAdapter.toJson(writer, value_.dialogMessageInfoList)
    writer.endObject()
  }
}
