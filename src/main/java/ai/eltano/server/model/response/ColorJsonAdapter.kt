/*
 * Converts a JSON object with the seven upper-case keys BLUE through YELLOW to and from Color. A
 * single string adapter from the supplied Moshi instance serves every field. fromJson fills one
 * nullable local per key as the keys arrive in any order. After endObject it builds Color and
 * fails if any key was absent. toJson emits the keys in a fixed alphabetical order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ColorJsonAdapter(moshi: Moshi) : JsonAdapter<Color>() {
    /**
     * The position in this list is the index selectName returns: BLUE is 0, up to YELLOW at 6.
     * Adding a colour means extending this list, the when branches, the constructor call and
     * toJson together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("BLUE", "GRAY", "GREEN", "ORANGE", "PURPLE", "RED", "YELLOW")

    /**
     * The "blue" label only names this lookup; the same adapter decodes and encodes all seven
     * strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "blue")

    override fun toString(): String = ComponentHelper.buildWithCapacity(27,"GeneratedJsonAdapter(Color)")

    override fun fromJson(reader: JsonReader): Color {
        var blue: String? = null
        var gray: String? = null
        var green: String? = null
        var orange: String? = null
        var purple: String? = null
        var red: String? = null
        var yellow: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For input {"RED":"r","PINK":"p"}, the first key selects 5 and sets red, while PINK
            // gives -1 and both its name and its value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    blue = stringAdapter.fromJson(reader)
                    // A key present with JSON null fails immediately, naming the Kotlin property
                    // and the JSON key, e.g. "blue" and "BLUE".
                    if (blue == null) {
                        throw Util.unexpectedNull("blue", "BLUE", reader)
                    }
                }
                1 -> {
                    gray = stringAdapter.fromJson(reader)
                    if (gray == null) {
                        throw Util.unexpectedNull("gray", "GRAY", reader)
                    }
                }
                2 -> {
                    green = stringAdapter.fromJson(reader)
                    if (green == null) {
                        throw Util.unexpectedNull("green", "GREEN", reader)
                    }
                }
                3 -> {
                    orange = stringAdapter.fromJson(reader)
                    if (orange == null) {
                        throw Util.unexpectedNull("orange", "ORANGE", reader)
                    }
                }
                4 -> {
                    purple = stringAdapter.fromJson(reader)
                    if (purple == null) {
                        throw Util.unexpectedNull("purple", "PURPLE", reader)
                    }
                }
                5 -> {
                    red = stringAdapter.fromJson(reader)
                    if (red == null) {
                        throw Util.unexpectedNull("red", "RED", reader)
                    }
                }
                6 -> {
                    yellow = stringAdapter.fromJson(reader)
                    if (yellow == null) {
                        throw Util.unexpectedNull("yellow", "YELLOW", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before any missing-key check, so the reader is already
        // past this object when such an error is raised.
        reader.endObject()
        // Missing keys are checked in declaration order, so input that lacks both GRAY and RED
        // reports GRAY.
        return Color(
                blue = blue ?: throw Util.missingProperty("blue", "BLUE", reader),
                gray = gray ?: throw Util.missingProperty("gray", "GRAY", reader),
                green = green ?: throw Util.missingProperty("green", "GREEN", reader),
                orange = orange ?: throw Util.missingProperty("orange", "ORANGE", reader),
                purple = purple ?: throw Util.missingProperty("purple", "PURPLE", reader),
                red = red ?: throw Util.missingProperty("red", "RED", reader),
                yellow = yellow ?: throw Util.missingProperty("yellow", "YELLOW", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Color?) {
        // A null Color is refused instead of being written as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("BLUE")
        stringAdapter.toJson(writer, value.blue)
        writer.name("GRAY")
        stringAdapter.toJson(writer, value.gray)
        writer.name("GREEN")
        stringAdapter.toJson(writer, value.green)
        writer.name("ORANGE")
        stringAdapter.toJson(writer, value.orange)
        writer.name("PURPLE")
        stringAdapter.toJson(writer, value.purple)
        writer.name("RED")
        stringAdapter.toJson(writer, value.red)
        writer.name("YELLOW")
        stringAdapter.toJson(writer, value.yellow)
        writer.endObject()
    }
}
