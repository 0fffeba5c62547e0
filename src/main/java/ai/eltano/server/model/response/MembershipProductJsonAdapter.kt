/*
 * Converts MembershipProduct to and from JSON with snake_case keys, handing each value to one of
 * four shared type adapters. fromJson requires id, product_id, platform and subscription_type, and
 * tracks in a bit mask which of the five other keys appeared. If all five appeared it calls the
 * constructor directly. Otherwise it calls the Kotlin default-argument constructor through
 * reflection and keeps that constructor for later calls.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MembershipProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MembershipProduct>() {
  /**
   * selectName returns a key's position in this list, which fixes the case numbers in fromJson: id
   * is 0 and base_plan_id is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "product_id", "platform", "subscription_type", "original_price", "sale_price",
      "is_promotional", "is_enabled", "base_plan_id")

  /**
   * One adapter serves id, platform and subscription_type alike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "productId")

  /**
   * Serves original_price, sale_price and base_plan_id, so a JSON null is accepted for each of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "originalPrice")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "isPromotional")

  /**
   * Filled on the first use of the reflective path; volatile so other threads see the stored
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MembershipProduct>? = null

  override fun fromJson(reader: JsonReader): MembershipProduct {
    // Bits 4 to 8 stand for originalPrice through basePlanId, and a set bit means the key was
    // absent, so -1 starts with all five marked absent.
    var mask0 = -1
    var id: Int? = null
    var productId: String? = null
    var platform: Int? = null
    var subscriptionType: Int? = null
    var originalPrice: String? = null
    var salePrice: String? = null
    // These false values only fill argument slots; when a key is absent, its set mask bit makes
    // the constructor use its own default instead.
    var isPromotional: Boolean? = false
    var isEnabled: Boolean? = false
    var basePlanId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave the value to be read as the next key.
          reader.skipValue()
        }
        0 -> {
          id = this.intAdapter.fromJson(reader)
          // A JSON null for a required field fails here at once, while an absent key fails only
          // after the whole object has been read.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          productId = this.stringAdapter.fromJson(reader)
          if (productId == null) {
            throw Util.unexpectedNull("productId", "product_id", reader)
          }
        }
        2 -> {
          platform = this.intAdapter.fromJson(reader)
          if (platform == null) {
            throw Util.unexpectedNull("platform", "platform", reader)
          }
        }
        3 -> {
          subscriptionType = this.intAdapter.fromJson(reader)
          if (subscriptionType == null) {
            throw Util.unexpectedNull("subscriptionType", "subscription_type", reader)
          }
        }
        4 -> {
          originalPrice = this.nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null stays null instead of
          // taking the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          salePrice = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          isPromotional = this.booleanAdapter.fromJson(reader)
          if (isPromotional == null) {
            throw Util.unexpectedNull("isPromotional", "is_promotional", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          isEnabled = this.booleanAdapter.fromJson(reader)
          if (isEnabled == null) {
            throw Util.unexpectedNull("isEnabled", "is_enabled", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          basePlanId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe0f has exactly bits 4 to 8 cleared, so it matches only when all five optional keys
    // appeared. Example: without base_plan_id the mask is 0xffffff0f, so the reflective path runs
    // and basePlanId takes its default.
    if (mask0 == 0xfffffe0f.toInt()) {
      // All parameters with defaults are provided, invoke the constructor directly
      return MembershipProduct(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          productId = productId ?: throw Util.missingProperty("productId", "product_id",
          reader),
          platform = platform ?: throw Util.missingProperty("platform", "platform",
          reader),
          subscriptionType = subscriptionType ?: throw Util.missingProperty("subscriptionType",
          "subscription_type", reader),
          originalPrice = originalPrice,
          salePrice = salePrice,
          isPromotional = isPromotional as Boolean,
          isEnabled = isEnabled as Boolean,
          basePlanId = basePlanId
      )
    } else {
        // The parameter types follow MembershipProduct's constructor order, then the int mask and
        // the marker type that select the synthetic default-argument overload. Concurrent first
        // calls may each look it up, and each finds the same constructor.
        val localConstructor: Constructor<MembershipProduct> = this.constructorRef ?:
            MembershipProduct::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
            }
        // Last parameter of constructor is a synthetic default marker, always null
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            productId ?: throw Util.missingProperty("productId", "product_id",
            reader),
            platform ?: throw Util.missingProperty("platform", "platform", reader),
            subscriptionType ?: throw Util.missingProperty("subscriptionType",
            "subscription_type", reader),
            originalPrice,
            salePrice,
            isPromotional,
            isEnabled,
            basePlanId,
            mask0,
            null
        )
    }
  }

  /**
   * Writes the keys in options order; null prices or a null base_plan_id appear as JSON null only
   * if the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value: MembershipProduct?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value.id)
    writer.name("product_id")
    this.stringAdapter.toJson(writer, value.productId)
    writer.name("platform")
    this.intAdapter.toJson(writer, value.platform)
    writer.name("subscription_type")
    this.intAdapter.toJson(writer, value.subscriptionType)
    writer.name("original_price")
    this.nullableStringAdapter.toJson(writer, value.originalPrice)
    writer.name("sale_price")
    this.nullableStringAdapter.toJson(writer, value.salePrice)
    writer.name("is_promotional")
    this.booleanAdapter.toJson(writer, value.isPromotional)
    writer.name("is_enabled")
    this.booleanAdapter.toJson(writer, value.isEnabled)
    writer.name("base_plan_id")
    this.nullableStringAdapter.toJson(writer, value.basePlanId)
    writer.endObject()
  }

  /**
   * 39 is the exact length of GeneratedJsonAdapter(MembershipProduct): 21 plus 17 plus 1
   * characters.
   */
  override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MembershipProduct").append(')')
      }
}
