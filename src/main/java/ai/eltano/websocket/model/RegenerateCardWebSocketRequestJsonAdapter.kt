/*
 * Converts RegenerateCardWebSocketRequest objects to and from JSON with Moshi, mapping seven
 * snake_case keys onto the data class fields. fromJson reads keys in any order and skips unknown
 * ones. A bitmask records which fields that have defaults were supplied; the required card_id and
 * media_id are checked after the object ends. When every defaulted field was present, the primary
 * constructor is used; otherwise the synthetic defaults constructor is called by reflection and
 * cached. toJson writes every key in a fixed order.
 */
package ai.eltano.websocket.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegenerateCardWebSocketRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegenerateCardWebSocketRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("operation", "card_id",
      "is_generate_summary_image", "media_id", "source_media_id", "update_language",
      "speakers_number")

  /**
   * This one non-null adapter serves both operation and media_id, so a JSON null for either is
   * caught by the checks in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "operation")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cardId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isGenerateSummaryImage")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sourceMediaId")

  /**
   * javaObjectType requests the boxed Integer adapter, so speakers_number can be null. cardId uses
   * the primitive int adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "speakersNumber")

  @Volatile
  private var constructorRef: Constructor<RegenerateCardWebSocketRequest>? = null

  override fun fromJson(reader: JsonReader): RegenerateCardWebSocketRequest {
    var operation: String? = null
    var cardId: Int? = null
    var isGenerateSummaryImage: Boolean? = false
    var mediaId: String? = null
    var sourceMediaId: String? = null
    var updateLanguage: String? = null
    var speakersNumber: Int? = null
    // Bits cleared: operation 1, is_generate_summary_image 4, source_media_id 16, update_language
    // 32, speakers_number 64. card_id (bit 1) and media_id (bit 3) have no defaults and never
    // clear bits.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          operation = stringAdapter.fromJson(reader)
          if (operation == null) {
            throw Util.unexpectedNull("operation", "operation", reader)
          }
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          cardId = intAdapter.fromJson(reader)
          if (cardId == null) {
            // A JSON null is rejected immediately, while a card_id that never appears is reported
            // later by missingProperty.
            throw Util.unexpectedNull("cardId", "card_id", reader)
          }
        }
        2 -> {
          isGenerateSummaryImage = booleanAdapter.fromJson(reader)
          if (isGenerateSummaryImage == null) {
            throw Util.unexpectedNull("isGenerateSummaryImage", "is_generate_summary_image",
                reader)
          }
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          mediaId = stringAdapter.fromJson(reader)
          if (mediaId == null) {
            throw Util.unexpectedNull("mediaId", "media_id", reader)
          }
        }
        4 -> {
          sourceMediaId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          updateLanguage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          speakersNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
      }
    }
    reader.endObject()
    // -118 is -1 with 1+4+16+32+64 = 117 cleared, which means all five defaulted keys were read.
    return if (mask0 == -118) {
      RegenerateCardWebSocketRequest(
        operation = operation as String,
        cardId = cardId ?: throw Util.missingProperty("cardId", "card_id", reader),
        isGenerateSummaryImage = isGenerateSummaryImage as Boolean,
        mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
        sourceMediaId = sourceMediaId,
        updateLanguage = updateLanguage,
        speakersNumber = speakersNumber
      )
    } else {
      // The parameter types mirror the fields: a primitive int for cardId, a boxed Integer for the
      // nullable speakersNumber, then the int mask and the marker.
      val localConstructor: Constructor<RegenerateCardWebSocketRequest> =
          this.constructorRef ?:
              RegenerateCardWebSocketRequest::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
              String::class.java, String::class.java, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef =
              it }
      // With only card_id and media_id in the JSON, mask0 stays -1, so all five defaulted
      // parameters take their declared values. The final null fills the marker slot.
      localConstructor.newInstance(
          operation,
          cardId ?: throw Util.missingProperty("cardId", "card_id", reader),
          isGenerateSummaryImage,
          mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
          sourceMediaId,
          updateLanguage,
          speakersNumber,
          mask0,
          null
      )
    }
  }

  /**
   * Moshi's nullSafe() wrapper handles null at the top level; this method never writes a JSON null
   * for the whole object.
   */
  override fun toJson(writer: JsonWriter, value_: RegenerateCardWebSocketRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, value_.operation)
    writer.name("card_id")
    intAdapter.toJson(writer, value_.cardId)
    writer.name("is_generate_summary_image")
    booleanAdapter.toJson(writer, value_.isGenerateSummaryImage)
    writer.name("media_id")
    stringAdapter.toJson(writer, value_.mediaId)
    // A null value here follows the JsonWriter's serializeNulls setting, which decides whether the
    // key is kept or dropped.
    writer.name("source_media_id")
    nullableStringAdapter.toJson(writer, value_.sourceMediaId)
    writer.name("update_language")
    nullableStringAdapter.toJson(writer, value_.updateLanguage)
    writer.name("speakers_number")
    nullableIntAdapter.toJson(writer, value_.speakersNumber)
    writer.endObject()
  }

  /**
   * The capacity of 52 is 21 for "GeneratedJsonAdapter(", 30 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RegenerateCardWebSocketRequest").append(')') }
}
