/*
 * Reads and writes OnHoldInfo as a JSON object with snake_case keys. fromJson fills one local per
 * key and requires plan_code and plan_name. A mask tracks which of the three optional strings
 * appeared. That mask decides between the primary constructor and a reflective defaults
 * constructor, which is looked up once and cached. toJson writes the five keys in options order.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OnHoldInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OnHoldInfo>() {
    
    /**
     * Indices 0 to 4 are the when branches below, and indices 2 to 4 are also the mask bits of
     * productId, platform and endTime.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("plan_code", "plan_name", "product_id", "platform", "end_time")
    
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "planCode")
    
    /**
     * This one nullable string adapter serves all three optional keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "productId")
    
    @Volatile
    private var constructorRef: Constructor<OnHoldInfo>? = null
    
    override fun fromJson(reader: JsonReader): OnHoldInfo {
        var planCode: String? = null
        var planName: String? = null
        var productId: String? = null
        var platform: String? = null
        var endTime: String? = null
        var mask = -1
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // plan_code and plan_name are required: an explicit null throws unexpectedNull
                // here, and an absent key throws missingProperty after the loop.
                0 -> {
                    planCode = stringAdapter.fromJson(reader)
                    if (planCode == null) {
                        throw Util.unexpectedNull("planCode", "plan_code", reader)
                    }
                }
                1 -> {
                    planName = stringAdapter.fromJson(reader)
                    if (planName == null) {
                        throw Util.unexpectedNull("planName", "plan_name", reader)
                    }
                }
                2 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    // 0xFFFFFFFB clears bit 2, 0xFFFFFFF7 clears bit 3 and 0xFFFFFFEF clears bit
                    // 4, matching the parameter positions of productId, platform and endTime.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    platform = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        
        // 0xFFFFFFE3 has every bit set except 2, 3 and 4, so it is reached only when all three
        // optional keys were read; JSON with only end_time gives 0xFFFFFFEF, leaving bits 2 and 3
        // set so productId and platform take their null defaults.
        return if (mask == 0xFFFFFFE3.toInt()) {
            OnHoldInfo(
                planCode = planCode ?: throw Util.missingProperty("planCode", "plan_code", reader),
                planName = planName ?: throw Util.missingProperty("planName", "plan_name", reader),
                productId = productId,
                platform = platform,
                endTime = endTime
            )
        } else {
            // The synthetic constructor takes the five strings, the Int mask and Kotlin's
            // DefaultConstructorMarker, and it is stored in constructorRef for later calls.
            val localConstructor = constructorRef ?: run {
                val defaultConstructor = OnHoldInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = defaultConstructor
                defaultConstructor
            }
            // Required values are checked before the constructor is invoked, so a missing
            // plan_code fails before reflection creates anything; the trailing null fills the
            // marker slot.
            localConstructor.newInstance(
                planCode ?: throw Util.missingProperty("planCode", "plan_code", reader),
                planName ?: throw Util.missingProperty("planName", "plan_name", reader),
                productId,
                platform,
                endTime,
                mask,
                null
            )
        }
    }
    
    /**
     * Writes all five keys; optional nulls go through nullableStringAdapter, and whether they
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: OnHoldInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plan_code")
        stringAdapter.toJson(writer, value.planCode)
        writer.name("plan_name")
        stringAdapter.toJson(writer, value.planName)
        writer.name("product_id")
        nullableStringAdapter.toJson(writer, value.productId)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value.platform)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("OnHoldInfo")
        append(')')
    }
}
