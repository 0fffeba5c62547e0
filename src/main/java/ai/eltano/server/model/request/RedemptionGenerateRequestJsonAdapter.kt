/*
 * Maps RedemptionGenerateRequest to and from a six-key JSON object. One string adapter serves the
 * three string fields and one int adapter serves the two int fields. fromJson rejects explicit
 * nulls at once and reports absent required keys after the object closes. Only rewards_config may
 * be absent: a bitmask records whether it was read and selects the primary constructor or Kotlin's
 * synthetic defaults constructor, which is found by reflection once and cached. toJson writes all
 * six keys in declaration order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedemptionGenerateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RedemptionGenerateRequest>() {
    @Volatile
    private var constructorRef: Constructor<RedemptionGenerateRequest>? = null

    /**
     * Positions 0 to 5 match the when branches in fromJson, and selectName yields -1 for keys not
     * listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("batch_id", "count", "valid_from", "valid_until", "max_redemptions", "rewards_config")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "batchId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "count")

    /**
     * Built from a parameterized List type so that each element is read through Moshi's adapter
     * for RedemptionRewardConfig.
     */
    private val listOfRedemptionRewardConfigAdapter: JsonAdapter<List<RedemptionRewardConfig>> =
        moshi.adapter<List<RedemptionRewardConfig>>(Types.newParameterizedType(List::class.java, RedemptionRewardConfig::class.java), emptySet(), "rewardsConfig")

    /**
     * 47 is 21 prefix characters plus 25 for the type name plus the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("RedemptionGenerateRequest")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RedemptionGenerateRequest {
        reader.beginObject()
        // Each set bit asks the synthetic constructor to use that parameter's default, and only
        // bit 5, for rewardsConfig, is ever cleared.
        var mask0 = -1
        var batchId: String? = null
        var count: Int? = null
        var validFrom: String? = null
        var validUntil: String? = null
        var maxRedemptions: Int? = null
        var rewardsConfig: List<RedemptionRewardConfig>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    batchId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("batchId", "batch_id", reader)
                }

                1 -> {
                    // No range check is made, so zero or negative values for count and
                    // maxRedemptions pass straight through.
                    count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                }

                2 -> {
                    validFrom = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("validFrom", "valid_from", reader)
                }

                3 -> {
                    validUntil = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("validUntil", "valid_until", reader)
                }

                4 -> {
                    maxRedemptions = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxRedemptions", "max_redemptions", reader)
                }

                5 -> {
                    rewardsConfig = listOfRedemptionRewardConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rewardsConfig", "rewards_config", reader)
                    // -33 clears bit 5 (value 32), the sixth parameter; an explicit null for
                    // rewards_config has already thrown above, so only an absent key yields the
                    // empty-list default.
                    mask0 = mask0 and -33
                }

                -1 -> {
                    // Skipping both name and value keeps the reader on the next key even when the
                    // ignored value is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read, so the primary constructor can be used directly
        if (mask0 == -33) {
            // Reached only when rewards_config was read, so the list is non-null and the cast
            // holds.
            return RedemptionGenerateRequest(
                batchId = batchId ?: throw Util.missingProperty("batchId", "batch_id", reader),
                count = count ?: throw Util.missingProperty("count", "count", reader),
                validFrom = validFrom ?: throw Util.missingProperty("validFrom", "valid_from", reader),
                validUntil = validUntil ?: throw Util.missingProperty("validUntil", "valid_until", reader),
                maxRedemptions = maxRedemptions ?: throw Util.missingProperty("maxRedemptions", "max_redemptions", reader),
                rewardsConfig = rewardsConfig as List<RedemptionRewardConfig>,
            )
        } else {
            // Synthetic constructor that fills in defaults for the parameters missing from the mask
            val localConstructor: Constructor<RedemptionGenerateRequest> =
                this.constructorRef ?: RedemptionGenerateRequest::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Example: an object with the five required keys but no rewards_config leaves mask0 at
            // -1, so rewardsConfig is passed as null and the constructor substitutes an empty
            // list; the final null fills the marker parameter.
            return localConstructor.newInstance(
                batchId ?: throw Util.missingProperty("batchId", "batch_id", reader),
                count ?: throw Util.missingProperty("count", "count", reader),
                validFrom ?: throw Util.missingProperty("validFrom", "valid_from", reader),
                validUntil ?: throw Util.missingProperty("validUntil", "valid_until", reader),
                maxRedemptions ?: throw Util.missingProperty("maxRedemptions", "max_redemptions", reader),
                rewardsConfig,
                mask0,
                null
            )
        }
    }

    /**
     * Unlike the reader, this always writes rewards_config, even when the list is empty, so the
     * output has all six keys.
     */
    override fun toJson(writer: JsonWriter, value_: RedemptionGenerateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("batch_id")
        stringAdapter.toJson(writer, value_.batchId)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("valid_from")
        stringAdapter.toJson(writer, value_.validFrom)
        writer.name("valid_until")
        stringAdapter.toJson(writer, value_.validUntil)
        writer.name("max_redemptions")
        intAdapter.toJson(writer, value_.maxRedemptions)
        writer.name("rewards_config")
        listOfRedemptionRewardConfigAdapter.toJson(writer, value_.rewardsConfig)
        writer.endObject()
    }
}
