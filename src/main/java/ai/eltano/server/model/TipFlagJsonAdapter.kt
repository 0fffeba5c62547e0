/*
 * Converts TipFlag to and from a JSON object using Moshi's streaming reader and writer. fromJson
 * reads each known key through one shared boolean adapter and clears one bit of a mask for each
 * key it sees. The mask then picks either the primary constructor or a cached default-argument
 * constructor. The key strings must match the @Json names on TipFlag.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TipFlagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TipFlag>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the branch numbers 0
     * to 4 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_guide_talk2u_in_card_detail_tip_show",
            "is_guide_home_meeting_tip_show_1", "is_guide_home_meeting_milestone_tip_show_1",
            "is_guide_set_speakers_show_1", "is_guide_meeting_mark_show_1")

    /**
     * The boxed Boolean type lets a JSON null read back as null, and all five fields share this
     * adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isGuideTalk2uInCardDetailTipShow")

    /**
     * Looked up the first time a key is missing, then reused; volatile so other threads see the
     * stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<TipFlag>? = null

    override fun fromJson(reader: JsonReader): TipFlag {
        var isGuideTalk2uInCardDetailTipShow: Boolean? = null
        var shouldShowGuideHomeMeetingTip: Boolean? = null
        var shouldShowGuideHomeMeetingMilestoneTip: Boolean? = null
        var shouldShowGuideSetSpeakers: Boolean? = null
        var shouldShowGuideMeetingMark: Boolean? = null
        // Every bit starts set, and bit n is cleared once the key at option n is read, even when
        // its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isGuideTalk2uInCardDetailTipShow = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    shouldShowGuideHomeMeetingTip = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    shouldShowGuideHomeMeetingMilestoneTip = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    shouldShowGuideSetSpeakers = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    shouldShowGuideMeetingMark = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five fields were present: no defaults needed
        return if (mask0 == -32) {
            // With every key read, mask0 is -1 with its low five bits cleared, which is 0xFFFFFFE0
            // or -32.
            TipFlag(
                isGuideTalk2uInCardDetailTipShow = isGuideTalk2uInCardDetailTipShow,
                shouldShowGuideHomeMeetingTip = shouldShowGuideHomeMeetingTip,
                shouldShowGuideHomeMeetingMilestoneTip = 
                    shouldShowGuideHomeMeetingMilestoneTip,
                shouldShowGuideSetSpeakers = shouldShowGuideSetSpeakers,
                shouldShowGuideMeetingMark = shouldShowGuideMeetingMark
            )
        } else {
            // Read the field once so the null check and the later use see the same reference.
            val localConstructorRef = constructorRef
            // Kotlin's synthetic constructor takes the five values, then an int whose set bits
            // mean use the default, then a marker argument.
            val constructor: Constructor<TipFlag> = localConstructorRef 
                ?: TipFlag::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: if only keys 0 and 2 appear, mask0 = -1 and ~1 and ~4 = -6, so bits 1, 3
            // and 4 stay set and those fields take their defaults.
            constructor.newInstance(isGuideTalk2uInCardDetailTipShow,
                shouldShowGuideHomeMeetingTip, shouldShowGuideHomeMeetingMilestoneTip,
                shouldShowGuideSetSpeakers, shouldShowGuideMeetingMark, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TipFlag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_guide_talk2u_in_card_detail_tip_show")
        // Null fields still reach the writer, and its null-serialization setting decides whether
        // the key is emitted.
        nullableBooleanAdapter.toJson(writer, value.isGuideTalk2uInCardDetailTipShow)
        writer.name("is_guide_home_meeting_tip_show_1")
        nullableBooleanAdapter.toJson(writer, value.shouldShowGuideHomeMeetingTip)
        writer.name("is_guide_home_meeting_milestone_tip_show_1")
        nullableBooleanAdapter.toJson(writer, value.shouldShowGuideHomeMeetingMilestoneTip)
        writer.name("is_guide_set_speakers_show_1")
        nullableBooleanAdapter.toJson(writer, value.shouldShowGuideSetSpeakers)
        writer.name("is_guide_meeting_mark_show_1")
        nullableBooleanAdapter.toJson(writer, value.shouldShowGuideMeetingMark)
        writer.endObject()
    }

    /**
     * 29 is the exact length of GeneratedJsonAdapter(TipFlag): 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("TipFlag").append(')')
    }
}
