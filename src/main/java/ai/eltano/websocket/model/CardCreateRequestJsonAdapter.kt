/*
 * Converts CardCreateRequest objects to and from JSON objects with snake_case keys, handing each
 * value to a nested adapter that Moshi supplies at construction. fromJson reads keys in any order
 * into locals and records in a bit mask which keys that have defaults appeared. It then calls
 * either the primary constructor or a default-filling constructor found by reflection. toJson
 * writes every field in a fixed order.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.LocationData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class CardCreateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CardCreateRequest>() {
    /**
     * Each name's position in this list is the case number used in fromJson's when, so reordering
     * names without renumbering the cases would send values to the wrong fields.
     */
    private val options = JsonReader.Options.of("status", "text", "audio_id", "image_info_list", "mark_info_list", "create_card_type", "location_info", "is_generate_summary_image")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "status")
    /**
     * The boxed Integer type lets a JSON null become a null audioId instead of failing.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "audioId")
    private val listOfImageInfoAdapter = moshi.adapter<List<ImageInfo>>(Types.newParameterizedType(List::class.java, ImageInfo::class.java), emptySet(), "imageInfoList")
    private val listOfMarkInfoAdapter = moshi.adapter<List<MarkInfo>>(Types.newParameterizedType(List::class.java, MarkInfo::class.java), emptySet(), "markInfoList")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "createCardType")
    private val nullableLocationDataAdapter = moshi.adapter<LocationData?>(LocationData::class.java, emptySet(), "locationInfo")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isGenerateSummaryImage")
    
    @Volatile
    private var constructorRef: Constructor<CardCreateRequest>? = null

    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(CardCreateRequest)") }
    override fun fromJson(reader: JsonReader): CardCreateRequest {
        reader.beginObject()
        var status: String? = null
        var text: String? = null
        var audioId: Int? = null
        var imageInfoList: List<ImageInfo>? = null
        var markInfoList: List<MarkInfo>? = null
        var createCardType: String? = null
        var locationInfo: LocationData? = null
        // Starting non-null lets it be unboxed into the primitive boolean parameter even when the
        // key never appears; bit 0x80 then tells the constructor to ignore it.
        var isGenerateSummaryImage: Boolean? = false
        // Every bit starts set, and clearing bit n records that constructor parameter n (status is
        // 0) was present. Only bits 5, 6 and 7 are ever cleared.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // A key that is present but holds a JSON null is rejected here; an absent key
                    // is caught later as a missing property.
                    if (status == null) {
                        throw unexpectedNull("status", "status", reader)
                    }
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw unexpectedNull("text", "text", reader)
                    }
                }
                // audioId clears no mask bit, so whatever was read is passed on, and it is null
                // when the key is absent.
                2 -> audioId = nullableIntAdapter.fromJson(reader)
                3 -> {
                    imageInfoList = listOfImageInfoAdapter.fromJson(reader)
                    if (imageInfoList == null) {
                        throw unexpectedNull("imageInfoList", "image_info_list", reader)
                    }
                }
                4 -> {
                    markInfoList = listOfMarkInfoAdapter.fromJson(reader)
                    if (markInfoList == null) {
                        throw unexpectedNull("markInfoList", "mark_info_list", reader)
                    }
                }
                5 -> {
                    createCardType = nullableStringAdapter.fromJson(reader)
                    // 0x20 is bit 5, the position of createCardType.
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    locationInfo = nullableLocationDataAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    isGenerateSummaryImage = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("isGenerateSummaryImage", "is_generate_summary_image", reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // -225 is -1 with bits 0x20, 0x40 and 0x80 cleared, so all three keys that have defaults
        // were seen and the primary constructor can take every value directly.
        if (mask == -225) {
            if (status == null) {
                throw missingProperty("status", "status", reader)
            }
            if (text == null) {
                throw missingProperty("text", "text", reader)
            }
            if (imageInfoList == null) {
                throw missingProperty("imageInfoList", "image_info_list", reader)
            }
            if (markInfoList == null) {
                throw missingProperty("markInfoList", "mark_info_list", reader)
            }
            // The !! holds because this branch needs case 7, which never leaves the value null.
            return CardCreateRequest(status = status, text = text, audioId = audioId, imageInfoList = imageInfoList, markInfoList = markInfoList, createCardType = createCardType, locationInfo = locationInfo, isGenerateSummaryImage = isGenerateSummaryImage!!)
        }
        // The constructor takes the eight parameters plus an Int mask and a
        // DefaultConstructorMarker, and any parameter whose bit is still set gets its declared
        // default. For example, JSON without location_info gives mask -161, so locationInfo falls
        // back to its default.
        val ctorRef = constructorRef
            ?: CardCreateRequest::class.java.getDeclaredConstructor(java.lang.String::class.java, java.lang.String::class.java, java.lang.Integer::class.java, java.util.List::class.java, java.util.List::class.java, java.lang.String::class.java, ai.eltano.server.model.LocationData::class.java, java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // These four have no mask bit, so an absent key throws instead of falling back to a
        // default.
        if (status == null) {
            throw missingProperty("status", "status", reader)
        }
        if (text == null) {
            throw missingProperty("text", "text", reader)
        }
        if (imageInfoList == null) {
            throw missingProperty("imageInfoList", "image_info_list", reader)
        }
        if (markInfoList == null) {
            throw missingProperty("markInfoList", "mark_info_list", reader)
        }
        // The trailing null fills the marker parameter.
        return ctorRef.newInstance(status, text, audioId, imageInfoList, markInfoList, createCardType, locationInfo, isGenerateSummaryImage, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CardCreateRequest?) {
        // A null value is refused; wrapping the adapter with nullSafe() handles null before this
        // method runs.
        val cardCreateRequest = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All eight names are written, and whether a null value's pair appears depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, cardCreateRequest.status)
        writer.name("text")
        stringAdapter.toJson(writer, cardCreateRequest.text)
        writer.name("audio_id")
        nullableIntAdapter.toJson(writer, cardCreateRequest.audioId)
        writer.name("image_info_list")
        listOfImageInfoAdapter.toJson(writer, cardCreateRequest.imageInfoList)
        writer.name("mark_info_list")
        listOfMarkInfoAdapter.toJson(writer, cardCreateRequest.markInfoList)
        writer.name("create_card_type")
        nullableStringAdapter.toJson(writer, cardCreateRequest.createCardType)
        writer.name("location_info")
        nullableLocationDataAdapter.toJson(writer, cardCreateRequest.locationInfo)
        writer.name("is_generate_summary_image")
        booleanAdapter.toJson(writer, cardCreateRequest.isGenerateSummaryImage)
        writer.endObject()
    }
}
