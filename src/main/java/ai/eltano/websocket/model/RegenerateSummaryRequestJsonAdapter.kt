/*
 * Converts RegenerateSummaryRequest to and from a JSON object with snake_case keys, using Moshi
 * delegate adapters for each value type. fromJson reads keys in any order and records in the bit
 * mask mask0 which defaultable parameters appeared. It then calls the primary constructor if all
 * of them appeared, or otherwise the synthetic defaults constructor, which it finds by reflection
 * and caches in constructorRef. toJson writes all five keys in a fixed order.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

public class RegenerateSummaryRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegenerateSummaryRequest>() {
  /**
   * The index that selectName returns is a position in this list, so its order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("operation", "card_id",
      "is_generate_summary_image", "media_id", "source_media_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "operation")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cardId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isGenerateSummaryImage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sourceMediaId")

  /**
   * Looked up on first need and then reused; concurrent first calls may each look it up and store
   * the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<RegenerateSummaryRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RegenerateSummaryRequest)"

  public override fun fromJson(reader: JsonReader): RegenerateSummaryRequest {
    var operation: String? = null
    var cardId: Int? = null
    var mediaId: String? = null
    var sourceMediaId: String? = null
    // All bits start set; clearing bit 0, 2 or 4 marks that the first, third or fifth constructor
    // parameter was read, so its default must not be applied.
    var mask0 = -1
    // Placeholder for the primitive slot; while bit 2 stays set, the defaults constructor ignores
    // it.
    var isGenerateSummaryImage: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          operation = stringAdapter.fromJson(reader)
          if (operation == null) {
            throw unexpectedNull("operation", "operation", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cardId = intAdapter.fromJson(reader)
          if (cardId == null) {
            throw unexpectedNull("cardId", "card_id", reader)
          }
        }
        2 -> {
          isGenerateSummaryImage = booleanAdapter.fromJson(reader)
          if (isGenerateSummaryImage == null) {
            throw unexpectedNull("isGenerateSummaryImage", "is_generate_summary_image", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          mediaId = stringAdapter.fromJson(reader)
          if (mediaId == null) {
            throw unexpectedNull("mediaId", "media_id", reader)
          }
        }
        4 -> {
          sourceMediaId = nullableStringAdapter.fromJson(reader)
          // Cleared even when the value is JSON null, so an explicit null replaces the default
          // rather than falling back to it.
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
    // 0xfffffffe and 0xfffffffb and 0xffffffef gives 0xffffffea, so this holds only when
    // operation, is_generate_summary_image and source_media_id all appeared.
    if (mask0 == 0xffffffea.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegenerateSummaryRequest(
        operation = operation as String,
        cardId = cardId ?: throw missingProperty("cardId", "card_id", reader),
        isGenerateSummaryImage = isGenerateSummaryImage as Boolean,
        mediaId = mediaId ?: throw missingProperty("mediaId", "media_id", reader),
        sourceMediaId = sourceMediaId
      )
    }
    // Example: a body with only operation, card_id and media_id leaves mask0 at 0xfffffffe, so
    // bits 2 and 4 tell this constructor to use its defaults for isGenerateSummaryImage and
    // sourceMediaId; the trailing null fills the marker slot.
    val localConstructorRef = constructorRef 
        ?: RegenerateSummaryRequest::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    // card_id and media_id have no mask bit, so they are required on both paths.
    val localCardId = cardId ?: throw missingProperty("cardId", "card_id", reader)
    val localMediaId = mediaId ?: throw missingProperty("mediaId", "media_id", reader)
    return localConstructorRef.newInstance(
        operation,
        localCardId,
        isGenerateSummaryImage,
        localMediaId,
        sourceMediaId,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: RegenerateSummaryRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, `value`.operation)
    writer.name("card_id")
    intAdapter.toJson(writer, `value`.cardId)
    writer.name("is_generate_summary_image")
    booleanAdapter.toJson(writer, `value`.isGenerateSummaryImage)
    writer.name("media_id")
    stringAdapter.toJson(writer, `value`.mediaId)
    writer.name("source_media_id")
    nullableStringAdapter.toJson(writer, `value`.sourceMediaId)
    writer.endObject()
  }
}
