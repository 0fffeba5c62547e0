/*
 * Maps a JSON object with integer keys "APP" and "WEB" to ClientType and back, reusing one int
 * adapter for both fields. fromJson collects both values in any order, skips unknown keys, and
 * constructs ClientType only after the object is closed. toJson writes APP, then WEB.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ClientTypeJsonAdapter(moshi: Moshi) : JsonAdapter<ClientType>() {
    /**
     * selectName returns 0 for "APP", 1 for "WEB" and -1 otherwise, so keys must match these
     * upper-case names exactly.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("APP", "WEB")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "app")

    override fun toString(): String = ComponentHelper.buildWithCapacity(32,"GeneratedJsonAdapter(ClientType)")

    override fun fromJson(reader: JsonReader): ClientType {
        var app: Int? = null
        var web: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    app = intAdapter.fromJson(reader)
                    // An explicit JSON null fails at once, naming both the property and the JSON
                    // key, whereas an absent key is only detected after endObject.
                    if (app == null) {
                        throw Util.unexpectedNull("app", "APP", reader)
                    }
                }
                1 -> {
                    web = intAdapter.fromJson(reader)
                    if (web == null) {
                        throw Util.unexpectedNull("web", "WEB", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClientType(
                app = app ?: throw Util.missingProperty("app", "APP", reader),
                web = web ?: throw Util.missingProperty("web", "WEB", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClientType?) {
        // A null value is refused rather than written as JSON null; callers that need JSON null
        // use the nullSafe wrapper the message names.
        if (value == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("APP")
        intAdapter.toJson(writer, value.app)
        writer.name("WEB")
        intAdapter.toJson(writer, value.web)
        writer.endObject()
    }
}
