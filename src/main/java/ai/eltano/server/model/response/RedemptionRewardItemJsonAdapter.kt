/*
 * Converts RedemptionRewardItem to and from a JSON object with the keys type, plan_code,
 * plan_name, duration_value and duration_unit. fromJson reads the keys in any order, skips unknown
 * ones and records in a bit mask which keys appeared. When all five appeared it calls the primary
 * constructor. Otherwise it looks up Kotlin's synthetic default-arguments constructor by
 * reflection, caches it in constructorRef and calls that instead. toJson writes the same five keys
 * in a fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedemptionRewardItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RedemptionRewardItem>() {
    /**
     * Holds the cached synthetic constructor, marked volatile so a reference stored by one thread
     * is seen by others. Two threads that miss the cache at the same time both do the reflective
     * lookup and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<RedemptionRewardItem>? = null

    /**
     * A name's position in this list is the index that selectName returns: 0 for type through 4
     * for duration_unit, and -1 for any other key. The order must therefore match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "plan_code", "plan_name", "duration_value", "duration_unit")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "durationValue")

    override fun toString(): String = ComposeUtils.buildWithCapacity(42, "GeneratedJsonAdapter(RedemptionRewardItem)")

    override fun fromJson(reader: JsonReader): RedemptionRewardItem {
        reader.beginObject()

        var type: String? = null
        var planCode: String? = null
        var planName: String? = null
        // Starting at 0 is only a placeholder. If duration_value is absent, its bit stays set and
        // the constructor path applies the declared default instead.
        var durationValue: Int = 0
        var durationUnit: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    planCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    planName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    // An explicit JSON null for duration_value is rejected here, while an absent
                    // key simply leaves the default in place.
                    durationValue =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationValue", "duration_value", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    durationUnit = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This test passes only when bits 0 to 4 are all cleared, because -1 with its low five
        // bits removed is -32. If only duration_unit is missing, mask ends at -16 and the
        // reflective path runs.
        if (mask == -32) {
            return RedemptionRewardItem(
                type = type,
                planCode = planCode,
                planName = planName,
                durationValue = durationValue,
                durationUnit = durationUnit,
            )
        }
        // Some properties were absent: let the defaults constructor fill them in from the mask
        val localConstructor: Constructor<RedemptionRewardItem> =
            this.constructorRef ?: RedemptionRewardItem::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker slot. Each bit still set in mask
        // makes Kotlin use the declared default for that parameter in place of the passed value.
        return localConstructor.newInstance(
            type,
            planCode,
            planName,
            durationValue,
            durationUnit,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RedemptionRewardItem?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)

        writer.name("plan_code")
        nullableStringAdapter.toJson(writer, value_.planCode)

        writer.name("plan_name")
        nullableStringAdapter.toJson(writer, value_.planName)

        writer.name("duration_value")
        intAdapter.toJson(writer, value_.durationValue)

        writer.name("duration_unit")
        nullableStringAdapter.toJson(writer, value_.durationUnit)

        writer.endObject()
    }
}
