/*
 * Converts CreateDialogV2Request to and from JSON objects through Moshi. fromJson accepts keys in
 * any order and matches them against the options table. It hands each value to a per-type adapter
 * built once in the constructor and records in mask0 which optional keys appeared. If all four
 * appeared, it calls the primary constructor. Otherwise it calls the Kotlin defaults constructor,
 * found by reflection once and cached in constructorRef, so absent fields take their declared
 * defaults. toJson writes all six keys in a fixed order.
 */
package ai.eltano.websocket.model

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateDialogV2RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateDialogV2Request>() {
    /**
     * The position of each name here is what selectName returns, so this order must match the when
     * branches in fromJson and the bit positions cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "operation", "text", "image_info_list", "location_info",
        "snapshot_id", "thread_id"
    )

    /**
     * Shared by operation and text; both are non-null, and fromJson enforces that itself by
     * throwing when this adapter yields null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "operation")

    private val nullableListOfImageInfoAdapter: JsonAdapter<List<ImageInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ImageInfo::class.java),
            emptySet(),
            "imageInfoList"
        )

    private val nullableLocationInfoAdapter: JsonAdapter<LocationInfo?> =
        moshi.adapter(LocationInfo::class.java, emptySet(), "locationInfo")

    /**
     * Serves both snapshotId and threadId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "snapshotId")

    @Volatile
    private var constructorRef: Constructor<CreateDialogV2Request>? = null

    override fun toString(): String {
        // 43 equals the length of the label string passed with it.
        return ComponentHelper.buildWithCapacity(43, "GeneratedJsonAdapter(CreateDialogV2Request)")
    }

    override fun fromJson(reader: JsonReader): CreateDialogV2Request {
        var operation: String? = null
        var text: String? = null
        var imageInfoList: List<ImageInfo>? = null
        var locationInfo: LocationInfo? = null
        var snapshotId: String? = null
        var threadId: String? = null
        // A cleared bit i means the key at options index i was present in the JSON; bits 0 and 1
        // are never cleared because operation and text have no defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws unexpectedNull here, while a
                // key that is absent is reported later as missingProperty.
                0 -> operation = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("operation", "operation", reader)

                1 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)

                2 -> {
                    // An explicit JSON null still clears the bit, so the mask records presence of
                    // the key, not a non-null value.
                    imageInfoList = nullableListOfImageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                3 -> {
                    locationInfo = nullableLocationInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }

                4 -> {
                    snapshotId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    threadId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }

                -1 -> {
                    // Unknown keys are consumed together with their values and ignored, so parsing
                    // continues past them.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly
        if (mask0 == -61) {
            return CreateDialogV2Request(
                operation = operation ?: throw Util.missingProperty("operation", "operation", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                imageInfoList = imageInfoList,
                locationInfo = locationInfo,
                snapshotId = snapshotId,
                threadId = threadId
            )
        } else {
            // Example: if only thread_id is missing, mask0 is -1 minus 4+8+16, which is -29, and
            // the still-set bit 5 tells the defaults constructor to use threadId's default. The
            // lookup signature lists the six property types, then an Int mask, then the marker
            // type.
            val localConstructor: Constructor<CreateDialogV2Request> = constructorRef
                ?: CreateDialogV2Request::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    List::class.java, LocationInfo::class.java,
                    String::class.java, String::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The trailing null fills the marker parameter; operation is checked before text, so
            // when both are absent the error names operation.
            return localConstructor.newInstance(
                operation ?: throw Util.missingProperty("operation", "operation", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                imageInfoList,
                locationInfo,
                snapshotId,
                threadId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateDialogV2Request?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose values are null; whether null entries appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("operation")
        stringAdapter.toJson(writer, value_.operation)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("image_info_list")
        nullableListOfImageInfoAdapter.toJson(writer, value_.imageInfoList)
        writer.name("location_info")
        nullableLocationInfoAdapter.toJson(writer, value_.locationInfo)
        writer.name("snapshot_id")
        nullableStringAdapter.toJson(writer, value_.snapshotId)
        writer.name("thread_id")
        nullableStringAdapter.toJson(writer, value_.threadId)
        writer.endObject()
    }
}
