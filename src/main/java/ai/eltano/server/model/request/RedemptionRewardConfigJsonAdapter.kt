/*
 * Converts RedemptionRewardConfig to and from a JSON object with Moshi. toJson writes all five
 * keys in a fixed order. fromJson reads keys in any order into locals and records in a bitmask
 * which defaulted fields appeared. It then builds the object with the plain constructor, or, when
 * a defaulted field was absent, with the Kotlin defaults constructor, which is found by reflection
 * and cached.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedemptionRewardConfigJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<RedemptionRewardConfig>() {
	/**
	 * The key order sets the index selectName returns, and the when branches in fromJson rely on
	 * it: 0 is reward_type, through 4 for duration_value.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("reward_type", "membership_plan_code", "quota_amount", "duration_unit", "duration_value")
	/**
	 * Used for both reward_type and duration_unit; fromJson turns a null it yields into an error.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "rewardType")
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "membershipPlanCode")
	private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "quotaAmount")
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "durationValue")
	
	/**
	 * The defaults constructor is looked up on the first decode that needs it and reused after
	 * that; concurrent first calls may each look it up.
	 */
	@Volatile
	private var constructorRef: Constructor<RedemptionRewardConfig>? = null
	
	override fun toJson(writer: JsonWriter, config: RedemptionRewardConfig?) {
		if (config == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("reward_type")
		stringAdapter.toJson(writer, config.rewardType)
		writer.name("membership_plan_code")
		nullableStringAdapter.toJson(writer, config.membershipPlanCode)
		writer.name("quota_amount")
		nullableDoubleAdapter.toJson(writer, config.quotaAmount)
		writer.name("duration_unit")
		stringAdapter.toJson(writer, config.durationUnit)
		writer.name("duration_value")
		intAdapter.toJson(writer, config.durationValue)
		writer.endObject()
	}
	
	override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("RedemptionRewardConfig").append(')') }
	
	override fun fromJson(reader: JsonReader): RedemptionRewardConfig {
		var rewardType: String? = null
		var membershipPlanCode: String? = null
		var quotaAmount: Double? = null
		var durationUnit: String? = null
		var durationValue: Int? = null
		// All bits start set. Reading membership_plan_code clears bit 2 and quota_amount clears
		// bit 4, even for an explicit JSON null, so a bit still set marks a field left to its
		// default.
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			// A repeated key overwrites the earlier value; an unknown key (index -1) is skipped
			// along with its value.
			when (reader.selectName(options)) {
				0 -> {
					rewardType = stringAdapter.fromJson(reader)
					if (rewardType == null) throw Util.unexpectedNull("rewardType", "reward_type", reader)
				}
				1 -> {
					membershipPlanCode = nullableStringAdapter.fromJson(reader)
					mask = mask and 2.inv()
				}
				2 -> {
					quotaAmount = nullableDoubleAdapter.fromJson(reader)
					mask = mask and 4.inv()
				}
				3 -> {
					durationUnit = stringAdapter.fromJson(reader)
					if (durationUnit == null) throw Util.unexpectedNull("durationUnit", "duration_unit", reader)
				}
				4 -> {
					durationValue = intAdapter.fromJson(reader)
					if (durationValue == null) throw Util.unexpectedNull("durationValue", "duration_value", reader)
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// -1 with bits 2 and 4 cleared is -7, meaning both optional keys were present; a missing
		// required key still throws.
		if (mask == -7) {
			return RedemptionRewardConfig(
				rewardType = rewardType ?: throw Util.missingProperty("rewardType", "reward_type", reader),
				durationUnit = durationUnit ?: throw Util.missingProperty("durationUnit", "duration_unit", reader),
				durationValue = durationValue ?: throw Util.missingProperty("durationValue", "duration_value", reader),
				membershipPlanCode = membershipPlanCode,
				quotaAmount = quotaAmount,
			)
		}
		// The parameter types mirror the defaults constructor: the five fields, then the int mask,
		// then the marker type.
		val ctor = constructorRef ?: RedemptionRewardConfig::class.java.getDeclaredConstructor(*arrayOf(String::class.java, String::class.java, Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER))
			.also { constructorRef = it }
		// Example: a body without quota_amount leaves the mask at -3, so bit 4 is still set and
		// the constructor gives quotaAmount its default of null.
		return ctor.newInstance(rewardType ?: throw Util.missingProperty("rewardType", "reward_type", reader), membershipPlanCode, quotaAmount, durationUnit ?: throw Util.missingProperty("durationUnit", "duration_unit", reader), durationValue ?: throw Util.missingProperty("durationValue", "duration_value", reader), mask, null)
	}
}
