/*
 * Converts a NotificationPlatform to and from a JSON object whose upper-case keys ANDROID, IOS,
 * MACOS, WEB and WINDOWS each hold an integer. Writing emits all five keys in that fixed order.
 * Reading accepts the keys in any order and drops unknown ones. It builds the object only after
 * every key has been seen with a non-null value. One Int adapter, taken from the Moshi instance
 * passed in, handles every value in both directions.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class NotificationPlatformJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationPlatform>() {
    /**
     * The when branches in fromJson depend on this order: index 0 is ANDROID and index 4 is
     * WINDOWS. Reordering the names here without changing the branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ANDROID",
            "IOS",
            "MACOS",
            "WEB",
            "WINDOWS")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "android")

    override fun toJson(writer: JsonWriter, value_: NotificationPlatform?) {
	    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ANDROID")
        intAdapter.toJson(writer, value_.android)
        writer.name("IOS")
        intAdapter.toJson(writer, value_.ios)
        writer.name("MACOS")
        intAdapter.toJson(writer, value_.macos)
        writer.name("WEB")
        intAdapter.toJson(writer, value_.web)
        writer.name("WINDOWS")
        intAdapter.toJson(writer, value_.windows)
        writer.endObject()
    }

    /**
     * Capacity 42 is the label's exact length: 21 characters for the prefix, 20 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
	    append("GeneratedJsonAdapter(")
	    append("NotificationPlatform")
	    append(')')
    }

    override fun fromJson(reader: JsonReader): NotificationPlatform {
        reader.beginObject()
        var android: Int? = null
        var ios: Int? = null
        var macos: Int? = null
        var web: Int? = null
        var windows: Int? = null
        // If a key appears twice in the input, the later value overwrites the earlier one. A key
        // whose value is JSON null throws at once rather than being treated as missing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> android = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android",
                    "ANDROID", reader)
                1 -> ios = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ios", "IOS", reader)
                2 -> macos = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macos", "MACOS",
                    reader)
                3 -> web = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("web", "WEB", reader)
                4 -> windows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windows",
                    "WINDOWS", reader)
                -1 -> {
                    // selectName returns -1 for a name that is not in options, so both the name
                    // and its value, however deeply nested, are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotificationPlatform(
            android = android ?: throw Util.missingProperty("android", "ANDROID", reader),
            ios = ios ?: throw Util.missingProperty("ios", "IOS", reader),
            macos = macos ?: throw Util.missingProperty("macos", "MACOS", reader),
            web = web ?: throw Util.missingProperty("web", "WEB", reader),
            windows = windows ?: throw Util.missingProperty("windows", "WINDOWS", reader),
        )
    }
}
