/*
 * Reads and writes RedemptionConfirmResponse as JSON with "code" and "reward_list" keys, handing
 * each value to an adapter obtained from the Moshi instance. fromJson records in a bit mask which
 * keys appeared: when both did, it calls the primary constructor; otherwise it calls the synthetic
 * defaults constructor found by reflection, so absent fields take their declared defaults. toJson
 * always writes both keys, null values included.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedemptionConfirmResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RedemptionConfirmResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "reward_list")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")
    private val nullableListOfRedemptionRewardItemAdapter: JsonAdapter<List<RedemptionRewardItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,RedemptionRewardItem::class.java), emptySet(), "rewardList")

    /**
     * Stores the reflected defaults constructor after the first lookup so later parses skip
     * getDeclaredConstructor; volatile makes the stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RedemptionConfirmResponse>? = null

    override fun toString(): String = ComponentHelper.buildWithCapacity(47, "GeneratedJsonAdapter(RedemptionConfirmResponse)")

    override fun fromJson(reader: JsonReader): RedemptionConfirmResponse? {
        var code: String? = null
        var rewardList: List<RedemptionRewardItem>? = null
        // All bits set means every parameter still uses its default; bit 0 is code and bit 1 is
        // rewardList.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than the two options are skipped together with their values, so
                    // extra fields in the payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed as a supplied
                    // value rather than defaulted.
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    rewardList = nullableListOfRedemptionRewardItemAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were read. If only "code"
        // appeared, the mask is -2, bit 1 stays set, and the constructor defaults rewardList.
        if (mask0 == -4) {
            return RedemptionConfirmResponse(
                code = code,
                rewardList = rewardList,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Parameter types of the synthetic constructor: the two fields, then the mask int
                // and the marker argument, which is passed as null below.
                val constructorParams = arrayOfNulls<Class<*>>(4)
                constructorParams[0] = String::class.java
                constructorParams[1] = List::class.java
                constructorParams[2] = Int::class.javaPrimitiveType
                constructorParams[3] = Util.DEFAULT_CONSTRUCTOR_MARKER
                localConstructor = RedemptionConfirmResponse::class.java.getDeclaredConstructor(*constructorParams).also { constructorRef = it }
            }
            return localConstructor.newInstance(
                code,
                rewardList,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RedemptionConfirmResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer,value.code)
        writer.name("reward_list")
        nullableListOfRedemptionRewardItemAdapter.toJson(writer,value.rewardList)
        writer.endObject()
    }
}
