/*
 * Reads and writes AsrTokenRes as a JSON object keyed access_key, access_token and service_id. The
 * class declares no default values, so fromJson needs no mask and no reflection. It collects the
 * three values, then calls the constructor directly, and it fails when access_token is null or
 * absent.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AsrTokenResJsonAdapter(moshi: Moshi) : JsonAdapter<AsrTokenRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_key", "access_token", "service_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accessKey",
        )

    /**
     * Its result is still null-checked below, so a JSON null for access_token is rejected.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accessToken",
        )

    /**
     * A boxed Integer, so that a null service_id can be read and written.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "serviceId",
        )

    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("AsrTokenRes").append(')')
        }

    override fun fromJson(reader: JsonReader): AsrTokenRes {
        reader.beginObject()
        var accessKey: String? = null
        var accessToken: String? = null
        var serviceId: Int? = null
        // A repeated key overwrites the earlier value, and unknown keys are skipped.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> accessKey = nullableStringAdapter.fromJson(reader)
                // An explicit null for access_token throws via unexpectedNull, which names both
                // the property and the JSON key.
                1 ->
                    accessToken =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "accessToken",
                            "access_token",
                            reader,
                        )

                2 -> serviceId = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An absent access_token leaves the local null, so missingProperty throws; an absent
        // access_key or service_id simply stays null.
        return AsrTokenRes(
            accessKey = accessKey,
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
            serviceId = serviceId,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AsrTokenRes?,
    ) {
        // A null value throws; wrapping the adapter with nullSafe() allows null values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_key")
        nullableStringAdapter.toJson(writer, value.accessKey)
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("service_id")
        nullableIntAdapter.toJson(writer, value.serviceId)
        writer.endObject()
    }
}
