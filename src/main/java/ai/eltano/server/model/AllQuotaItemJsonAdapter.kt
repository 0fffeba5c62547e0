/*
 * Converts AllQuotaItem to and from JSON with Moshi without reflecting over its properties.
 * Reading walks the object once, sends each key by its index in options to a nullable Int, String
 * or Double adapter, and records in a bit mask which of the twelve properties appeared. If all
 * twelve appeared, the primary constructor is called directly; otherwise a cached constructor that
 * accepts the mask is used. Writing emits all twelve names in a fixed order.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AllQuotaItemJsonAdapter(moshi: Moshi) : JsonAdapter<AllQuotaItem>() {
    // Cached synthetic constructor used when some fields are absent from the JSON
    @Volatile
    private var constructorRef: Constructor<AllQuotaItem>? = null

    /**
     * The position of each name here is the index that selectName returns. This list and the
     * branches in fromJson must stay in the same order, and the mask bit for index n is 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "feature_code", "feature_name",
        "total_quota", "used_quota", "available_quota", "unit", "reset_frequency", "next_reset_date",
        "expired_date", "plan_id", "plan_code")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null. The last
     * argument is the property name Moshi uses in its error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "featureCode")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "totalQuota")

    /**
     * Capacity 34 is the length of the finished string: 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(capacity = 34) {
        append("GeneratedJsonAdapter(").append("AllQuotaItem").append(')')
    }

    /**
     * Every local starts at null, so an absent key and a key sent as JSON null both leave null;
     * only the mask tells them apart. If the value is not an object, beginObject throws
     * JsonDataException.
     */
    override fun fromJson(reader: JsonReader): AllQuotaItem {
        var id: Int? = null
        var featureCode: String? = null
        var featureName: String? = null
        var totalQuota: Double? = null
        var usedQuota: Double? = null
        var availableQuota: Double? = null
        var unit: String? = null
        var resetFrequency: String? = null
        var nextResetDate: String? = null
        var expiredDate: String? = null
        var planId: Int? = null
        var planCode: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    featureCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    featureName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    totalQuota = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    usedQuota = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    availableQuota = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    resetFrequency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    nextResetDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    expiredDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    planId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    planCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4096 is -1 with the low twelve bits cleared, which means all twelve keys appeared.
        // Example: if only unit (bit 0x40) is missing, mask0 is -4096 or 0x40 = -4032, so decoding
        // takes the constructor path below.
        if (mask0 == -4096) {
            return AllQuotaItem(
                id, featureCode, featureName, totalQuota, usedQuota, availableQuota, unit,
                resetFrequency, nextResetDate, expiredDate, planId, planCode
            )
        }
        // Kotlin's default-argument constructor takes the twelve values, an int whose set bits
        // select each declared default, and a marker. The types listed must match the properties
        // in count and order, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<AllQuotaItem> = this.constructorRef
            ?: AllQuotaItem::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Every default is null and absent locals are already null, so both paths produce the same
        // values. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            id, featureCode, featureName, totalQuota, usedQuota, availableQuota, unit,
            resetFrequency, nextResetDate, expiredDate, planId, planCode, mask0, null
        )
    }

    /**
     * A null item is rejected instead of being written as JSON null. Every property is written;
     * whether a null one appears as null or is left out depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: AllQuotaItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("feature_code")
        nullableStringAdapter.toJson(writer, value_.featureCode)
        writer.name("feature_name")
        nullableStringAdapter.toJson(writer, value_.featureName)
        writer.name("total_quota")
        nullableDoubleAdapter.toJson(writer, value_.totalQuota)
        writer.name("used_quota")
        nullableDoubleAdapter.toJson(writer, value_.usedQuota)
        writer.name("available_quota")
        nullableDoubleAdapter.toJson(writer, value_.availableQuota)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value_.unit)
        writer.name("reset_frequency")
        nullableStringAdapter.toJson(writer, value_.resetFrequency)
        writer.name("next_reset_date")
        nullableStringAdapter.toJson(writer, value_.nextResetDate)
        writer.name("expired_date")
        nullableStringAdapter.toJson(writer, value_.expiredDate)
        writer.name("plan_id")
        nullableIntAdapter.toJson(writer, value_.planId)
        writer.name("plan_code")
        nullableStringAdapter.toJson(writer, value_.planCode)
        writer.endObject()
    }
}
