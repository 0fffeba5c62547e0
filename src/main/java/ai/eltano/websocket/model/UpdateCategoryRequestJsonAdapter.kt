/*
 * Converts UpdateCategoryRequest to and from JSON with Moshi. fromJson reads the object in one
 * pass, matching keys against a fixed option list and rejecting JSON nulls on non-null fields. It
 * also tracks in a bitmask which defaulted properties appeared. After endObject it calls the
 * primary constructor when nothing needs a default. Otherwise it calls a defaults constructor,
 * found by reflection and cached across calls. toJson writes all five keys in a fixed order
 * through the same three delegate adapters.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateCategoryRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateCategoryRequest>() {
  /**
   * Key order fixes the index selectName returns: 0 for operation up to 4 for source_media_id. It
   * must stay in step with the when branches in fromJson.
   */
  private val options: Options = Options.of(
      "operation",
      "card_id",
      "category_id",
      "media_id",
      "source_media_id",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "operation")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cardId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sourceMediaId")

  @Volatile
  private var constructorRef: Constructor<UpdateCategoryRequest>? = null

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UpdateCategoryRequest").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateCategoryRequest {
    var operation: String? = null
    var cardId: Int? = null
    var categoryId: Int? = null
    var mediaId: String? = null
    var sourceMediaId: String? = null
    // Bits cleared here mark fields read from JSON; set bits fall back to constructor defaults
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys, for which selectName gives -1, are dropped together with their values
          // instead of failing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          operation = stringAdapter.fromJson(reader)
          // A JSON null here throws even though the property has a default; only an absent key
          // gets the default.
          if (operation == null) {
            throw Util.unexpectedNull("operation", "operation",
                reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cardId = intAdapter.fromJson(reader)
          if (cardId == null) {
            throw Util.unexpectedNull("cardId", "card_id", reader)
          }
        }
        2 -> {
          categoryId = intAdapter.fromJson(reader)
          if (categoryId == null) {
            throw Util.unexpectedNull("categoryId", "category_id", reader)
          }
        }
        3 -> {
          mediaId = stringAdapter.fromJson(reader)
          if (mediaId == null) {
            throw Util.unexpectedNull("mediaId", "media_id", reader)
          }
        }
        4 -> {
          sourceMediaId = nullableStringAdapter.fromJson(reader)
          // An explicit null still clears bit 4, so it counts as supplied and bypasses the
          // default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        else -> {
          continue
        }
      }
    }
    reader.endObject()
    // 0xffffffee has only bits 0 and 4 cleared, meaning both operation and source_media_id were
    // read, so no default applies. Required ids are still checked below.
    if (mask0 == 0xffffffee.toInt()) {
      return UpdateCategoryRequest(
          operation = operation as String,
          cardId = cardId ?:
              throw Util.missingProperty("cardId", "card_id", reader),
          categoryId = categoryId ?:
              throw Util.missingProperty("categoryId", "category_id", reader),
          mediaId = mediaId ?:
              throw Util.missingProperty("mediaId", "media_id", reader),
          sourceMediaId = sourceMediaId
      )
    } else {
      // Example: a body with only card_id, category_id and media_id leaves mask0 at -1, so both
      // operation and sourceMediaId take their defaults on this path.
      val localConstructor = this.constructorRef ?:
          UpdateCategoryRequest::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The looked-up signature is the five properties, an int mask and the marker type. Set mask
      // bits select defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          operation,
          cardId ?:
              throw Util.missingProperty("cardId", "card_id", reader),
          categoryId ?:
              throw Util.missingProperty("categoryId", "category_id", reader),
          mediaId ?:
              throw Util.missingProperty("mediaId", "media_id", reader),
          sourceMediaId,
          mask0,
          null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateCategoryRequest?) {
    // Null values are rejected here; callers that need null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, value_.operation)
    writer.name("card_id")
    intAdapter.toJson(writer, value_.cardId)
    writer.name("category_id")
    intAdapter.toJson(writer, value_.categoryId)
    writer.name("media_id")
    stringAdapter.toJson(writer, value_.mediaId)
    writer.name("source_media_id")
    nullableStringAdapter.toJson(writer, value_.sourceMediaId)
    writer.endObject()
  }
}
