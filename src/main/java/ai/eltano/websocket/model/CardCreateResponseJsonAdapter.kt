/*
 * Converts CardCreateResponse objects to and from JSON. fromJson collects the five keys in any
 * order and records in a bit mask which optional keys were present. It then calls the primary
 * constructor when all four optional keys appeared, or a reflectively found default-filling
 * constructor otherwise. toJson writes all five names in a fixed order through the same nested
 * adapters.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class CardCreateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CardCreateResponse>() {

    /**
     * Each name's index is its case number in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "msg", "data_type", "data")
    /**
     * Moshi's adapter for the primitive int type; a JSON null for code is reported as an
     * unexpected null below.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "code")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "message")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "dataType")
    private val nullableCardCreateDataAdapter = moshi.adapter<CardCreateData?>(CardCreateData::class.java, emptySet(), "data")
    
    @Volatile
    private var constructorRef: Constructor<CardCreateResponse>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(CardCreateResponse)") }

    override fun fromJson(reader: JsonReader): CardCreateResponse {
        var code: Int? = null
        var message: String? = null
        var msg: String? = null
        var dataType: Int? = null
        var data: CardCreateData? = null
        // Bits 1 to 4 match message, msg, dataType and data; bit 0 for code is never cleared
        // because code has no default.
        var mask: Int = -1
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, since an explicit null
                    // overrides the default.
                    mask = mask and 2.inv()
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    dataType = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    data = nullableCardCreateDataAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()

        // -31 is -1 with bits 1 to 4 cleared, so every optional key was present and no default is
        // needed.
        if (mask == -31) {
            return CardCreateResponse(
                code = code ?: throw missingProperty("code", "code", reader),
                message = message,
                msg = msg,
                dataType = dataType,
                data = data
            )
        }
        
        // The first parameter is the primitive int code, and the trailing Int and marker carry the
        // mask and null. For example, JSON with only code and data gives mask -17, so message, msg
        // and dataType take their defaults.
        val ctor = constructorRef ?: CardCreateResponse::class.java.getDeclaredConstructor(
            java.lang.Integer.TYPE, 
            java.lang.String::class.java, 
            java.lang.String::class.java, 
            java.lang.Integer::class.java, 
            CardCreateData::class.java, 
            java.lang.Integer.TYPE, 
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        
        // A missing code throws here, because no default exists to fall back on.
        val safeCode = code ?: throw missingProperty("code", "code", reader)
        
        return ctor.newInstance(safeCode, message, msg, dataType, data, mask, null)
    }

    override fun toJson(writer: JsonWriter, response: CardCreateResponse?) {
        // A null response is refused; nullSafe() is needed for null values.
        val data = response ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, data.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, data.message)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, data.msg)
        writer.name("data_type")
        nullableIntAdapter.toJson(writer, data.dataType)
        writer.name("data")
        nullableCardCreateDataAdapter.toJson(writer, data.data)
        writer.endObject()
    }
}
