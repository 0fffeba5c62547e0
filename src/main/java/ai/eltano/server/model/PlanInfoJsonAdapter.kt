/*
 * Converts PlanInfo objects to and from JSON objects that use snake_case keys such as plan_code.
 * fromJson reads the object once. It matches each key against the options table and decodes the
 * value with one of five delegate adapters, each shared by every field of its type. It then builds
 * the PlanInfo through the plain constructor, or through a reflected defaults constructor cached
 * in constructorRef when some optional keys were absent. toJson writes every property back under
 * the same names in a fixed order. The first five fields are required, and the other eleven may be
 * null or missing.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

public class PlanInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanInfo>() {
  /**
   * Each name's position is the index that selectName returns, and the when branches in fromJson
   * depend on it, so reordering or inserting names here means renumbering those branches and the
   * mask bits they clear.
   */
  private val options: Options = Options.of(
      "id",
      "plan_code",
      "plan_name",
      "plan_type",
      "status",
      "start_time",
      "end_time",
      "auto_renew",
      "subscription_type",
      "source_type",
      "activation_mode",
      "platform",
      "pending_downgrade_plan_code",
      "deferred_plan_code",
      "original_transaction_id",
      "purchase_token",
  )

  /**
   * This non-null Int delegate is shared by id and plan_type; a JSON null read through it comes
   * back as null, and the caller turns that into an unexpectedNull error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "planCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "startTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "autoRenew")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "subscriptionType")

  @Volatile
  private var constructorRef: Constructor<PlanInfo>? = null

  public override fun toString(): String = ComposeUtils.buildWithCapacity(30, "GeneratedJsonAdapter(PlanInfo)")

  public override fun fromJson(reader: JsonReader): PlanInfo {
    // Each local stays null until its key is seen, and a repeated key simply overwrites the
    // earlier value.
    var _id: Int? = null
    var _planCode: String? = null
    var _planName: String? = null
    var _planType: Int? = null
    var _status: String? = null
    var _startTime: String? = null
    var _endTime: String? = null
    var _autoRenew: Boolean? = null
    var _subscriptionType: Int? = null
    var _sourceType: Int? = null
    var _activationMode: String? = null
    var _platform: String? = null
    var _pendingDowngradePlanCode: String? = null
    var _deferredPlanCode: String? = null
    var _originalTransactionId: String? = null
    var _purchaseToken: String? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field rejects an explicit JSON null at once, while an absent required key is
        // only reported through missingProperty after the whole object has been read.
        0 -> _id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> _planCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planCode", "plan_code", reader)
        2 -> _planName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planName", "plan_name", reader)
        3 -> _planType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planType", "plan_type", reader)
        4 -> _status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        // The cleared bit is the parameter's position, 5 for start_time; it is cleared even when
        // the value is null, so an explicit null is passed to the constructor instead of being
        // replaced by the default.
        5 -> {
          _startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          _endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          _autoRenew = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          _subscriptionType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          _sourceType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          _activationMode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          _platform = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          _pendingDowngradePlanCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          _deferredPlanCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          _originalTransactionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          _purchaseToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        -1 -> {
          // Unknown keys come back as -1 and are dropped together with their whole value, nested
          // objects or arrays included, so extra fields do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0–4 belong to the required parameters and are never cleared, and bits 16–31 have no
    // parameter, so the mask is exactly 0xffff001f when all eleven optional keys appeared; if only
    // end_time were missing, bit 6 would stay set, giving 0xffff005f and taking the reflective
    // path below.
    if (mask0 == 0xffff001f.toInt()) {
      // Every defaulted parameter was present, so the primary constructor is enough
      return PlanInfo(
          id = _id ?: throw Util.missingProperty("id", "id", reader),
          planCode = _planCode ?: throw Util.missingProperty("planCode", "plan_code", reader),
          planName = _planName ?: throw Util.missingProperty("planName", "plan_name", reader),
          planType = _planType ?: throw Util.missingProperty("planType", "plan_type", reader),
          status = _status ?: throw Util.missingProperty("status", "status", reader),
          startTime = _startTime,
          endTime = _endTime,
          autoRenew = _autoRenew,
          subscriptionType = _subscriptionType,
          sourceType = _sourceType,
          activationMode = _activationMode,
          platform = _platform,
          pendingDowngradePlanCode = _pendingDowngradePlanCode,
          deferredPlanCode = _deferredPlanCode,
          originalTransactionId = _originalTransactionId,
          purchaseToken = _purchaseToken,
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing ones
    val localConstructor: Constructor<PlanInfo> = this.constructorRef
        ?: PlanInfo::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
    // Arguments follow the declared parameter order, then the mask, whose set bits tell the
    // constructor which parameters take their defaults, then null for the marker parameter;
    // required fields are checked again here because this path skips the block above.
    return localConstructor.newInstance(
        _id ?: throw Util.missingProperty("id", "id", reader),
        _planCode ?: throw Util.missingProperty("planCode", "plan_code", reader),
        _planName ?: throw Util.missingProperty("planName", "plan_name", reader),
        _planType ?: throw Util.missingProperty("planType", "plan_type", reader),
        _status ?: throw Util.missingProperty("status", "status", reader),
        _startTime,
        _endTime,
        _autoRenew,
        _subscriptionType,
        _sourceType,
        _activationMode,
        _platform,
        _pendingDowngradePlanCode,
        _deferredPlanCode,
        _originalTransactionId,
        _purchaseToken,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PlanInfo?) {
    // A null PlanInfo is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Optional properties that are null still go to the writer as JSON null, and the writer's
    // serializeNulls setting decides whether their names are kept.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("plan_code")
    stringAdapter.toJson(writer, value_.planCode)
    writer.name("plan_name")
    stringAdapter.toJson(writer, value_.planName)
    writer.name("plan_type")
    intAdapter.toJson(writer, value_.planType)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("auto_renew")
    nullableBooleanAdapter.toJson(writer, value_.autoRenew)
    writer.name("subscription_type")
    nullableIntAdapter.toJson(writer, value_.subscriptionType)
    writer.name("source_type")
    nullableIntAdapter.toJson(writer, value_.sourceType)
    writer.name("activation_mode")
    nullableStringAdapter.toJson(writer, value_.activationMode)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value_.platform)
    writer.name("pending_downgrade_plan_code")
    nullableStringAdapter.toJson(writer, value_.pendingDowngradePlanCode)
    writer.name("deferred_plan_code")
    nullableStringAdapter.toJson(writer, value_.deferredPlanCode)
    writer.name("original_transaction_id")
    nullableStringAdapter.toJson(writer, value_.originalTransactionId)
    writer.name("purchase_token")
    nullableStringAdapter.toJson(writer, value_.purchaseToken)
    writer.endObject()
  }
}
