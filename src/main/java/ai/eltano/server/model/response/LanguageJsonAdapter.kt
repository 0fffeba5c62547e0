/*
 * Converts between JSON objects keyed by upper-case language codes and Language values, with one
 * required string per code. fromJson collects each recognised key into a local nullable and skips
 * unknown keys. Only after the object closes does it check that every field was seen, and then it
 * builds the Language. toJson writes all thirteen keys back in one fixed order. The options table
 * and the shared string adapter are built once per adapter instance and are used for both reading
 * and writing. The key spelling in options, in the when indices and in toJson must therefore stay
 * in step.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LanguageJsonAdapter(moshi: Moshi) : JsonAdapter<Language>() {
    /**
     * Position in this list is the number selectName returns, so "DE" maps to branch 0 and "ZH_HK"
     * to branch 12. Inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DE", "EN", "ES", "FR", "HI",
            "JA", "KO", "PT", "RU", "TR", "ZH", "ZH_HANS", "ZH_HK")

    /**
     * One String adapter is fetched once and reused for all thirteen fields; "de" is the field
     * label passed with the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "de")

    override fun toString(): String = ComponentHelper.buildWithCapacity(30, "GeneratedJsonAdapter(Language)")

    override fun fromJson(reader: JsonReader): Language {
        var de: String? = null
        var en: String? = null
        var es: String? = null
        var fr: String? = null
        var hi: String? = null
        var ja: String? = null
        var ko: String? = null
        var pt: String? = null
        var ru: String? = null
        var tr: String? = null
        var zh: String? = null
        var zhHans: String? = null
        var zhHk: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a key not in options and leaves that key unread, which is
            // why that branch skips the name and then the value. A repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                // A JSON null decodes to null and is rejected at once, with an error naming both
                // the Kotlin property and the JSON key.
                0 -> de = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("de", "DE",
                        reader)

                1 -> en = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("en", "EN",
                        reader)

                2 -> es = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("es", "ES",
                        reader)

                3 -> fr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fr", "FR",
                        reader)

                4 -> hi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hi", "HI",
                        reader)

                5 -> ja = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ja", "JA",
                        reader)

                6 -> ko = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ko", "KO",
                        reader)

                7 -> pt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pt", "PT",
                        reader)

                8 -> ru = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ru", "RU",
                        reader)

                9 -> tr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tr", "TR",
                        reader)

                10 -> zh = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zh", "ZH",
                        reader)

                11 -> zhHans = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zhHans",
                        "ZH_HANS", reader)

                12 -> zhHk = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zhHk",
                        "ZH_HK", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only here, after endObject. The checks run in argument order,
        // so if both EN and ZH are missing the error names en.
        return Language(de ?: throw Util.missingProperty("de", "DE", reader), en ?:
		throw Util.missingProperty("en", "EN", reader), es ?:
		throw Util.missingProperty("es", "ES", reader), fr ?:
		throw Util.missingProperty("fr", "FR", reader), hi ?:
		throw Util.missingProperty("hi", "HI", reader), ja ?:
		throw Util.missingProperty("ja", "JA", reader), ko ?:
		throw Util.missingProperty("ko", "KO", reader), pt ?:
		throw Util.missingProperty("pt", "PT", reader), ru ?:
		throw Util.missingProperty("ru", "RU", reader), tr ?:
		throw Util.missingProperty("tr", "TR", reader), zh ?:
		throw Util.missingProperty("zh", "ZH", reader), zhHans ?:
		throw Util.missingProperty("zhHans", "ZH_HANS", reader), zhHk ?:
		throw Util.missingProperty("zhHk", "ZH_HK", reader))
    }

    /**
     * Null is refused rather than written as JSON null; callers that need nulls must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Language?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, in this order, whatever order the keys arrived in.
        writer.beginObject()
        writer.name("DE")
        stringAdapter.toJson(writer, value_.de)
        writer.name("EN")
        stringAdapter.toJson(writer, value_.en)
        writer.name("ES")
        stringAdapter.toJson(writer, value_.es)
        writer.name("FR")
        stringAdapter.toJson(writer, value_.fr)
        writer.name("HI")
        stringAdapter.toJson(writer, value_.hi)
        writer.name("JA")
        stringAdapter.toJson(writer, value_.ja)
        writer.name("KO")
        stringAdapter.toJson(writer, value_.ko)
        writer.name("PT")
        stringAdapter.toJson(writer, value_.pt)
        writer.name("RU")
        stringAdapter.toJson(writer, value_.ru)
        writer.name("TR")
        stringAdapter.toJson(writer, value_.tr)
        writer.name("ZH")
        stringAdapter.toJson(writer, value_.zh)
        writer.name("ZH_HANS")
        stringAdapter.toJson(writer, value_.zhHans)
        writer.name("ZH_HK")
        stringAdapter.toJson(writer, value_.zhHk)
        writer.endObject()
    }
}
