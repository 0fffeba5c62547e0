/*
 * Converts LocationData to and from a JSON object with eight optional keys: six strings and the
 * two coordinates. fromJson matches each key against the Options table and reads its value with
 * one of two shared adapters, skipping keys it does not know. toJson emits all eight keys in
 * declaration order. A key that is absent or null raises no error here; it just leaves its
 * property null.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes LocationData under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class LocationDataJsonAdapter(moshi: Moshi) : JsonAdapter<LocationData>() {
    /**
     * The index order drives the when in fromJson: 0 to 5 are the strings and 6 and 7 are latitude
     * and longitude, so inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("country", "state", "city", "area", "street", "address", "latitude", "longitude")

    /**
     * This single adapter is fetched once and serves all six string keys, not only country.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "country")
    /**
     * The boxed Double type lets a JSON null come back as null, and longitude reuses the same
     * adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

    override fun toString(): String = "GeneratedJsonAdapter(LocationData)"

    override fun fromJson(reader: JsonReader): LocationData {
        var country: String? = null
        var state: String? = null
        var city: String? = null
        var area: String? = null
        var street: String? = null
        var address: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"city":"A","zip":"1","latitude":59.9} gives city A, latitude 59.9 and
            // every other property null, while zip falls to branch -1.
            when (reader.selectName(options)) {
                0 -> country = nullableStringAdapter.fromJson(reader)
                1 -> state = nullableStringAdapter.fromJson(reader)
                2 -> city = nullableStringAdapter.fromJson(reader)
                3 -> area = nullableStringAdapter.fromJson(reader)
                4 -> street = nullableStringAdapter.fromJson(reader)
                5 -> address = nullableStringAdapter.fromJson(reader)
                6 -> latitude = nullableDoubleAdapter.fromJson(reader)
                7 -> longitude = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // The unknown name has to be consumed first, because selectName did not read
                    // it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LocationData(
            country = country,
            state = state,
            city = city,
            area = area,
            street = street,
            address = address,
            latitude = latitude,
            longitude = longitude
        )
    }

    /**
     * Every key is written even when its value is null, and the writer's serializeNulls setting
     * decides whether such a pair appears in the output.
     */
    override fun toJson(writer: JsonWriter, value_: LocationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("area")
        nullableStringAdapter.toJson(writer, value_.area)
        writer.name("street")
        nullableStringAdapter.toJson(writer, value_.street)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
