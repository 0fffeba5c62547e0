/*
 * Moshi adapter for JwtInfo. fromJson reads one JSON object, matches each key against options and
 * reads the value with that field's nullable adapter. Keys that are absent keep null. toJson
 * writes the three keys in a fixed order.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes JwtInfo under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class JwtInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JwtInfo>() {
    /**
     * The order matters, because selectName returns the index in this list and the when branches
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token", "expires_in")

    /**
     * One nullable String adapter serves both token fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")
    /**
     * The boxed Long type lets the adapter return null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "expiresIn")

    override fun toString(): String = "GeneratedJsonAdapter(JwtInfo)"

    override fun fromJson(reader: JsonReader): JwtInfo {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = nullableStringAdapter.fromJson(reader)
                1 -> refreshToken = nullableStringAdapter.fromJson(reader)
                2 -> expiresIn = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is skipped together with its value, however deeply that value
                    // is nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return JwtInfo(
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresIn = expiresIn
        )
    }

    override fun toJson(writer: JsonWriter, value_: JwtInfo?) {
        // A null JwtInfo is rejected, while fields that are null are passed to the nullable
        // adapters as null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_in")
        nullableLongAdapter.toJson(writer, value_.expiresIn)
        writer.endObject()
    }
}
