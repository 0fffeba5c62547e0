/*
 * Converts MembershipPlanItem to and from a JSON object whose snake_case keys map to the item's
 * camelCase properties. Reading stores each recognised key in a local variable and uses a bit mask
 * to track which defaulted properties appeared. It then builds the item with the plain constructor
 * when every one of them appeared, or otherwise with a reflectively found defaults constructor
 * that fills in the rest. Writing emits all thirty keys in one fixed order through the same
 * delegate adapters. The cached constructor is the only mutable state kept between calls.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Moshi is used only to resolve the delegate adapters once, during construction; it is not kept as
 * a field.
 */
class MembershipPlanItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MembershipPlanItem>() {
  /**
   * The position of each key in this list is the index that selectName returns, and the branches
   * in fromJson depend on it. Inserting or reordering a key means renumbering every later branch
   * and its mask bit. A key not listed here comes back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "type", "name",
      "description", "monthly_price", "monthly_support_auto_renew", "monthly_promotion_price",
      "monthly_promotion_label", "monthly_promotion_start", "monthly_promotion_end",
      "monthly_promotion_target", "yearly_price", "yearly_support_auto_renew",
      "yearly_promotion_price", "yearly_promotion_label", "yearly_promotion_start",
      "yearly_promotion_end", "yearly_promotion_target", "onetime_price",
      "onetime_promotion_price", "onetime_promotion_label", "onetime_promotion_start",
      "onetime_promotion_end", "onetime_promotion_target", "is_repeatable", "purchase_limit",
      "is_enabled", "feature_list", "product_list")

  /**
   * Shared by id, type and purchase_limit, both when reading and when writing.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "id")

  /**
   * Used for the three required strings: code, name and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "code")

  /**
   * Shared by the eighteen optional price, label, start, end and target strings across the
   * monthly, yearly and onetime groups.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "monthlyPrice")

  /**
   * Uses the boxed Boolean type so that the two auto-renew flags can hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "monthlySupportAutoRenew")

  /**
   * Used for is_repeatable and is_enabled, whose properties are non-null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isRepeatable")

  /**
   * Resolved for a list of MembershipFeature; each element is converted by whatever adapter Moshi
   * holds for that element type.
   */
  private val listOfMembershipFeatureAdapter: JsonAdapter<List<MembershipFeature>> =
      moshi.adapter<List<MembershipFeature>>(Types.newParameterizedType(MutableList::class.java,
      MembershipFeature::class.java), emptySet(), "featureList")

  private val listOfMembershipProductAdapter: JsonAdapter<List<MembershipProduct>> =
      moshi.adapter<List<MembershipProduct>>(Types.newParameterizedType(MutableList::class.java,
      MembershipProduct::class.java), emptySet(), "productList")

  @Volatile
  private var constructorRef: Constructor<MembershipPlanItem>? = null

  /**
   * Returns a fixed label with no field values, so printing the adapter never touches an item.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MembershipPlanItem").append(')') }

  /**
   * Required keys (id, code, type, name, description) fail at once on an explicit null, and fail
   * after the object ends if they are absent. If a key repeats, the later value overwrites the
   * earlier one, and its mask bit stays cleared.
   */
  override fun fromJson(reader: JsonReader): MembershipPlanItem {
    // Null here means the key has not been seen yet.
    var id: Int? = null
    var code: String? = null
    var type: Int? = null
    var name: String? = null
    var description: String? = null
    var monthlyPrice: String? = null
    var monthlySupportAutoRenew: Boolean? = null
    var monthlyPromotionPrice: String? = null
    var monthlyPromotionLabel: String? = null
    var monthlyPromotionStart: String? = null
    var monthlyPromotionEnd: String? = null
    var monthlyPromotionTarget: String? = null
    var yearlyPrice: String? = null
    var yearlySupportAutoRenew: Boolean? = null
    var yearlyPromotionPrice: String? = null
    var yearlyPromotionLabel: String? = null
    var yearlyPromotionStart: String? = null
    var yearlyPromotionEnd: String? = null
    var yearlyPromotionTarget: String? = null
    var onetimePrice: String? = null
    var onetimePromotionPrice: String? = null
    var onetimePromotionLabel: String? = null
    var onetimePromotionStart: String? = null
    var onetimePromotionEnd: String? = null
    var onetimePromotionTarget: String? = null
    // These three start from placeholders because their reflective constructor parameters are
    // primitives and cannot take null. When the key is absent, the mask bit makes the constructor
    // ignore the placeholder and apply the class default.
    var isRepeatable: Boolean? = false
    var purchaseLimit: Int? = 0
    var isEnabled: Boolean? = false
    var featureList: List<MembershipFeature>? = null
    var productList: List<MembershipProduct>? = null
    // All 32 bits start set. Option index n (5 to 29) clears bit n, while bits 0 to 4 (required
    // keys) and bits 30 and 31 are never cleared.
    var mask0 = -1
    // Throws if the next token is not the start of an object.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value, nested arrays and objects included, so the reader stays
          // positioned at the next name.
          reader.skipValue()
        }
        0 -> {
          // Throws with both the property name and the JSON name, plus the reader's path, so the
          // error points to the offending key.
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw unexpectedNull("code", "code", reader)
        }
        2 -> {
          type = intAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }
        4 -> {
          description = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("description", "description", reader)
        }
        5 -> {
          // An explicit JSON null still clears the bit, so the item gets null rather than the
          // class default; only a missing key falls back to the default.
          monthlyPrice = nullableStringAdapter.fromJson(reader)
          // Clears bit 5 (0x20), matching option index 5.
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          // The auto-renew flags follow the same rule as the strings: null is kept and only
          // absence selects the default.
          monthlySupportAutoRenew = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          monthlyPromotionPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          monthlyPromotionLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          monthlyPromotionStart = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          monthlyPromotionEnd = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          monthlyPromotionTarget = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          yearlyPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          yearlySupportAutoRenew = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          yearlyPromotionPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          yearlyPromotionLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        16 -> {
          yearlyPromotionStart = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010000.inv()
        }
        17 -> {
          yearlyPromotionEnd = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00020000.inv()
        }
        18 -> {
          yearlyPromotionTarget = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00040000.inv()
        }
        19 -> {
          onetimePrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00080000.inv()
        }
        20 -> {
          onetimePromotionPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00100000.inv()
        }
        21 -> {
          onetimePromotionLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00200000.inv()
        }
        22 -> {
          onetimePromotionStart = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00400000.inv()
        }
        23 -> {
          onetimePromotionEnd = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00800000.inv()
        }
        24 -> {
          onetimePromotionTarget = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x01000000.inv()
        }
        25 -> {
          // Unlike the nullable keys, a null here is rejected rather than treated as absent.
          isRepeatable = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isRepeatable", "is_repeatable", reader)
          mask0 = mask0 and 0x02000000.inv()
        }
        26 -> {
          // Clears bit 26 only after a non-null Int has been read, so the placeholder 0 is never
          // mistaken for a read value.
          purchaseLimit = intAdapter.fromJson(reader) ?: throw unexpectedNull("purchaseLimit",
              "purchase_limit", reader)
          mask0 = mask0 and 0x04000000.inv()
        }
        27 -> {
          isEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isEnabled",
              "is_enabled", reader)
          mask0 = mask0 and 0x08000000.inv()
        }
        28 -> {
          // Rejected on null. The bit is cleared only after a non-null list is stored, which is
          // what allows the plain-constructor path to cast it.
          featureList = listOfMembershipFeatureAdapter.fromJson(reader) ?: throw unexpectedNull("featureList",
              "feature_list", reader)
          mask0 = mask0 and 0x10000000.inv()
        }
        29 -> {
          productList = listOfMembershipProductAdapter.fromJson(reader) ?: throw unexpectedNull("productList",
              "product_list", reader)
          mask0 = mask0 and 0x20000000.inv()
        }
      }
    }
    // Consumes the closing brace. The missingProperty checks run only after this, so they fire
    // once the whole object has been read.
    reader.endObject()
    // Every optional property was present: use the primary constructor.
    if (mask0 == 0xc000001f.toInt()) {
        // 0xc000001f has only bits 0 to 4, 30 and 31 set, so equality means bits 5 to 29 were all
        // cleared. For example, if only monthly_price is absent, bit 5 stays set, mask0 is
        // 0xc000003f, and control falls through to the reflective path. On this path the non-null
        // assertions and the list casts hold because each of those locals was assigned a non-null
        // value.
        return MembershipPlanItem(
        id = id ?: throw missingProperty("id", "id", reader),
        code = code ?: throw missingProperty("code", "code", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        description = description ?: throw missingProperty("description", "description", reader),
        monthlyPrice = monthlyPrice,
        monthlySupportAutoRenew = monthlySupportAutoRenew,
        monthlyPromotionPrice = monthlyPromotionPrice,
        monthlyPromotionLabel = monthlyPromotionLabel,
        monthlyPromotionStart = monthlyPromotionStart,
        monthlyPromotionEnd = monthlyPromotionEnd,
        monthlyPromotionTarget = monthlyPromotionTarget,
        yearlyPrice = yearlyPrice,
        yearlySupportAutoRenew = yearlySupportAutoRenew,
        yearlyPromotionPrice = yearlyPromotionPrice,
        yearlyPromotionLabel = yearlyPromotionLabel,
        yearlyPromotionStart = yearlyPromotionStart,
        yearlyPromotionEnd = yearlyPromotionEnd,
        yearlyPromotionTarget = yearlyPromotionTarget,
        onetimePrice = onetimePrice,
        onetimePromotionPrice = onetimePromotionPrice,
        onetimePromotionLabel = onetimePromotionLabel,
        onetimePromotionStart = onetimePromotionStart,
        onetimePromotionEnd = onetimePromotionEnd,
        onetimePromotionTarget = onetimePromotionTarget,
        isRepeatable = isRepeatable!!,
        purchaseLimit = purchaseLimit!!,
        isEnabled = isEnabled!!,
        featureList = featureList as List<MembershipFeature>,
        productList = productList as List<MembershipProduct>
      )
    }
    // Some properties were absent: use the synthetic defaults constructor with the mask.
    val localConstructor = this.constructorRef ?: MembershipPlanItem::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        String::class.java,
        Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
        List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
      // Stored so that later reads with absent keys skip the reflective lookup.
      this.constructorRef = it
    }
    // Arguments follow the parameter order of the lookup above: the thirty properties, then mask0,
    // whose set bits select class defaults, then null for the marker parameter. Absent nullable
    // properties are passed as null and replaced by their defaults. An exception thrown inside the
    // constructor reaches the caller wrapped by reflection.
    return localConstructor.newInstance(
        id ?: throw missingProperty("id", "id", reader),
        code ?: throw missingProperty("code", "code", reader),
        type ?: throw missingProperty("type", "type", reader),
        name ?: throw missingProperty("name", "name", reader),
        description ?: throw missingProperty("description", "description", reader),
        monthlyPrice,
        monthlySupportAutoRenew,
        monthlyPromotionPrice,
        monthlyPromotionLabel,
        monthlyPromotionStart,
        monthlyPromotionEnd,
        monthlyPromotionTarget,
        yearlyPrice,
        yearlySupportAutoRenew,
        yearlyPromotionPrice,
        yearlyPromotionLabel,
        yearlyPromotionStart,
        yearlyPromotionEnd,
        yearlyPromotionTarget,
        onetimePrice,
        onetimePromotionPrice,
        onetimePromotionLabel,
        onetimePromotionStart,
        onetimePromotionEnd,
        onetimePromotionTarget,
        isRepeatable,
        purchaseLimit,
        isEnabled,
        featureList,
        productList,
        mask0,
        null
    )
  }

  /**
   * Writes every property in the same order as the options list. Whether a null property shows up
   * as a key depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: MembershipPlanItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must come right before its value, so each pair stays together in this order.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("monthly_price")
    // Optional strings are written as they are, with no attempt to restore or leave out the class
    // defaults.
    nullableStringAdapter.toJson(writer, value.monthlyPrice)
    writer.name("monthly_support_auto_renew")
    nullableBooleanAdapter.toJson(writer, value.monthlySupportAutoRenew)
    writer.name("monthly_promotion_price")
    nullableStringAdapter.toJson(writer, value.monthlyPromotionPrice)
    writer.name("monthly_promotion_label")
    nullableStringAdapter.toJson(writer, value.monthlyPromotionLabel)
    writer.name("monthly_promotion_start")
    nullableStringAdapter.toJson(writer, value.monthlyPromotionStart)
    writer.name("monthly_promotion_end")
    nullableStringAdapter.toJson(writer, value.monthlyPromotionEnd)
    writer.name("monthly_promotion_target")
    nullableStringAdapter.toJson(writer, value.monthlyPromotionTarget)
    writer.name("yearly_price")
    nullableStringAdapter.toJson(writer, value.yearlyPrice)
    writer.name("yearly_support_auto_renew")
    nullableBooleanAdapter.toJson(writer, value.yearlySupportAutoRenew)
    writer.name("yearly_promotion_price")
    nullableStringAdapter.toJson(writer, value.yearlyPromotionPrice)
    writer.name("yearly_promotion_label")
    nullableStringAdapter.toJson(writer, value.yearlyPromotionLabel)
    writer.name("yearly_promotion_start")
    nullableStringAdapter.toJson(writer, value.yearlyPromotionStart)
    writer.name("yearly_promotion_end")
    nullableStringAdapter.toJson(writer, value.yearlyPromotionEnd)
    writer.name("yearly_promotion_target")
    nullableStringAdapter.toJson(writer, value.yearlyPromotionTarget)
    writer.name("onetime_price")
    nullableStringAdapter.toJson(writer, value.onetimePrice)
    writer.name("onetime_promotion_price")
    nullableStringAdapter.toJson(writer, value.onetimePromotionPrice)
    writer.name("onetime_promotion_label")
    nullableStringAdapter.toJson(writer, value.onetimePromotionLabel)
    writer.name("onetime_promotion_start")
    nullableStringAdapter.toJson(writer, value.onetimePromotionStart)
    writer.name("onetime_promotion_end")
    nullableStringAdapter.toJson(writer, value.onetimePromotionEnd)
    writer.name("onetime_promotion_target")
    nullableStringAdapter.toJson(writer, value.onetimePromotionTarget)
    writer.name("is_repeatable")
    // Primitive-backed properties are always written with a concrete value.
    booleanAdapter.toJson(writer, value.isRepeatable)
    writer.name("purchase_limit")
    intAdapter.toJson(writer, value.purchaseLimit)
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value.isEnabled)
    writer.name("feature_list")
    // Each list is written as a JSON array, element by element, through the element adapters
    // resolved at construction.
    listOfMembershipFeatureAdapter.toJson(writer, value.featureList)
    writer.name("product_list")
    listOfMembershipProductAdapter.toJson(writer, value.productList)
    // Closes the object opened above; the writer expects this to match the beginObject call.
    writer.endObject()
  }
}
