/*
 * Converts CardShareRes to and from JSON with the keys share_id and share_link. fromJson requires
 * share_id and records in a bit mask whether share_link appeared. If it did, the primary
 * constructor is called; otherwise a defaults constructor, found by reflection and cached after
 * first use, supplies the link. toJson writes share_id and then share_link.
 */
package ai.eltano.server.model.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardShareResJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardShareRes>() {
    /**
     * The indices 0 and 1 that selectName returns drive the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("share_id", "share_link")

    /**
     * Non-null String adapter for the required share_id; fromJson still checks its result for
     * null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "shareId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shareLink")

    @Volatile
    private var constructorRef: Constructor<CardShareRes>? = null

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("CardShareRes").append(')') }

    override fun fromJson(reader: JsonReader): CardShareRes {
        var shareId: String? = null
        var shareLink: String? = null
        // Bit 2 is cleared once share_link has been read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for share_id fails immediately, while an absent share_id fails only
                // after the object has ended.
                0 -> { shareId = stringAdapter.fromJson(reader); if (shareId == null) throw Util.unexpectedNull("shareId", "share_id", reader) }
                // An explicit null still clears the bit, so the link is stored as null rather than
                // defaulted.
                1 -> { shareLink = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Example: once share_link is read, -1 with bit 0x2 cleared is 0xFFFFFFFD, so the primary
        // constructor is used.
        if (mask == 0xfffffffd.toInt()) {
            if (shareId == null) throw Util.missingProperty("shareId", "share_id", reader)
            return CardShareRes(shareId, shareLink)
        } else {
            // share_link was absent; let the defaults constructor supply its default value.
            var localConstructor: Constructor<CardShareRes>? = constructorRef
            if (localConstructor == null) {
                // The parameters are two Strings followed by the defaults mask and the marker
                // type; the first use caches the constructor in constructorRef.
                localConstructor = CardShareRes::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            if (shareId == null) throw Util.missingProperty("shareId", "share_id", reader)
            // Here mask is still -1, so bit 0x2 tells the constructor to supply shareLink itself;
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(*arrayOf(shareId, shareLink, mask, null))
        }
    }

    override fun toJson(
        writer: JsonWriter,
        res: CardShareRes?,
    ) {
        // A null value is refused; whether a null shareLink is written depends on the writer's
        // serializeNulls setting.
        if (res == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("share_id")
        stringAdapter.toJson(writer, res.shareId)
        writer.name("share_link")
        nullableStringAdapter.toJson(writer, res.shareLink)
        writer.endObject()
    }
}
