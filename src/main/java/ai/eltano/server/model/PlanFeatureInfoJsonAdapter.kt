/*
 * Converts PlanFeatureInfo to and from a JSON object with three optional boolean keys. Writing
 * emits all three keys in a fixed order. Reading records in a bit mask which keys appeared, then
 * builds the object through the plain constructor or, if a key was missing, through a reflective
 * defaults constructor cached on the adapter.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComposeUtils

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.internal.Util

public class PlanFeatureInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanFeatureInfo>()
    {
    /**
     * Filled on the first read that lacks a key and reused by later reads; volatile so a lookup
     * made on one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<PlanFeatureInfo>? = null

    /**
     * Indexes 0, 1 and 2 here must match the branches in fromJson.
     */
    private val options: Options = Options.of("hot_words_beta", "info_export", "local_transcribe")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hotWordsBeta")

    /**
     * Null values still get their key; whether the null itself is emitted depends on the writer's
     * null setting.
     */
    public override fun toJson(writer: JsonWriter, value: PlanFeatureInfo?) { if (value == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("hot_words_beta")
        nullableBooleanAdapter.toJson(writer, value.hotWordsBeta)
        writer.name("info_export")
        nullableBooleanAdapter.toJson(writer, value.infoExport)
        writer.name("local_transcribe")
        nullableBooleanAdapter.toJson(writer, value.localTranscribe)
        writer.endObject()
    }

    public override fun toString(): String = ComposeUtils.buildWithCapacity(37, "GeneratedJsonAdapter(PlanFeatureInfo)")

    public override fun fromJson(reader: JsonReader): PlanFeatureInfo { reader.beginObject()

        var hotWordsBeta: Boolean? = null
        var infoExport: Boolean? = null
        var localTranscribe: Boolean? = null
        // One bit per field; a cleared bit means the field was present.
        var mask0 = -1
        while (reader.hasNext()) { when (reader.selectName(options)) {
                0 ->
                    {
                    // An explicit JSON null still clears the bit, so null is passed rather than
                    // the default.
                    hotWordsBeta = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                    }
                1 ->
                    {
                    infoExport = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                    }
                2 ->
                    {
                    localTranscribe = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                    }
                -1 ->
                    {
                    // Unknown name, skip.
                    reader.skipName()
                    // Unknown keys are dropped; a repeated key keeps its last value.
                    reader.skipValue()
                    }
                }
            }
        reader.endObject()
        // -1 with bits 0, 1 and 2 cleared is -8, so every key was seen.
        if (mask0 == -8) {
            return PlanFeatureInfo(
                hotWordsBeta = hotWordsBeta,
                infoExport = infoExport,
                localTranscribe = localTranscribe
            )
        }
        // Some fields were missing: let the default-arguments constructor fill them in.
        val localConstructor: Constructor<PlanFeatureInfo> = this.constructorRef
            ?: PlanFeatureInfo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits tell the constructor which parameters take their defaults; for example, with
        // only info_export present the mask is -3.
        return localConstructor.newInstance(hotWordsBeta, infoExport, localTranscribe, mask0, null)
    }
}
