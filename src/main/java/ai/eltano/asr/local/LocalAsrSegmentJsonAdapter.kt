/*
 * Converts LocalAsrSegment to and from JSON with Moshi's streaming reader and writer. Reading maps
 * each key through the options index to one of three nullable locals and builds the segment only
 * after the object closes and all three are set. Writing always emits start, duration and text in
 * that fixed order.
 */
package ai.eltano.asr.local

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocalAsrSegmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocalAsrSegment>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "start",
            "duration",
            "text",
        )

    /**
     * Shared by start and duration; reading parses a JSON integer such as 3 as the double 3.0.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "start")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Unknown keys are skipped, a repeated key keeps its last value, and a JSON null or an absent
     * key throws; {"start":1.5,"text":"hi"} fails with duration missing.
     */
    override fun fromJson(reader: JsonReader): LocalAsrSegment {
        reader.beginObject()

        var start: Double? = null
        var duration: Double? = null
        var text: String? = null

        while (reader.hasNext()) {
            // Indices 0, 1 and 2 follow the order of options: start, duration, text.
            when (reader.selectName(options)) {

                0 -> {
                    start = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "start",
                            "start",
                            reader,
                        )
                }

                1 -> {
                    duration = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "duration",
                            "duration",
                            reader,
                        )
                }

                2 -> {
                    text = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader,
                        )
                }

                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Closes the object before validation, so a missing-property error is raised with the
        // reader already past this segment.
        reader.endObject()

        // Checks run in order start, duration, text, and the first absent one is the one reported.
        return LocalAsrSegment(
            start = start
                ?: throw Util.missingProperty("start", "start", reader),

            duration = duration
                ?: throw Util.missingProperty("duration", "duration", reader),

            text = text
                ?: throw Util.missingProperty("text", "text", reader),
        )
    }

    /**
     * Emits all three keys every time, even when text is empty; a null value is refused unless the
     * adapter is wrapped with nullSafe().
     */
    override fun toJson(
        writer: JsonWriter,
        value_: LocalAsrSegment?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("start")
        doubleAdapter.toJson(writer, value_.start)

        writer.name("duration")
        doubleAdapter.toJson(writer, value_.duration)

        writer.name("text")
        stringAdapter.toJson(writer, value_.text)

        writer.endObject()
    }

    /**
     * The capacity 37 equals the character count of the label string.
     */
    override fun toString(): String =
        ComponentHelper.buildWithCapacity(
            37,
            "GeneratedJsonAdapter(LocalAsrSegment)".toString(),
        )
}
