/*
 * Reads and writes PendingUploadData as a JSON object keyed by its property names. The captured
 * image list, both Long times and the Context each go through a delegate adapter obtained from
 * Moshi when this adapter is built. fromJson accepts keys in any order, skips unknown ones, and
 * requires all four keys with non-null values before it constructs the object. toJson writes the
 * four keys in declaration order and rejects a null value.
 */
package ai.eltano.server.model

import android.content.Context
import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class PendingUploadDataJsonAdapter(moshi: Moshi) : JsonAdapter<PendingUploadData>() {
    
    /**
     * Indices 0 to 3 here drive the when branches in fromJson; names are the Kotlin property
     * names, not snake_case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("capturedImages", "recordingStartTime", "recordingTime", "context")
    
    /**
     * The element type is built as List<Pair<Uri, java.lang.Long>>, using the boxed Long because a
     * generic argument cannot be a primitive.
     */
    private val listOfPairOfUriLongAdapter = moshi.adapter<List<Pair<Uri, Long>>>(
        Types.newParameterizedType(List::class.java, 
            Types.newParameterizedType(Pair::class.java, Uri::class.java, java.lang.Long::class.java)
        ),
        emptySet(),
        "capturedImages"
    )
    /**
     * Shared by recordingStartTime and recordingTime; the field name passed only labels error
     * messages.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "recordingStartTime")
    private val contextAdapter = moshi.adapter<Context>(Context::class.java, emptySet(), "context")
    
    override fun fromJson(reader: JsonReader): PendingUploadData {
        var capturedImages: List<Pair<Uri, Long>>? = null
        var recordingStartTime: Long? = null
        var recordingTime: Long? = null
        var context: Context? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Any JSON null throws at once; a key that repeats overwrites its earlier value.
                0 -> capturedImages = listOfPairOfUriLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("capturedImages", "capturedImages", reader)
                1 -> recordingStartTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingStartTime", "recordingStartTime", reader)
                2 -> recordingTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingTime", "recordingTime", reader)
                3 -> context = contextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context", "context", reader)
                -1 -> {
                    // Unknown keys are consumed whole, name then value, so the loop stays on key
                    // boundaries.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // A missing key throws after the object has been fully read; checks run in declaration
        // order, so capturedImages is reported first.
        return PendingUploadData(
            capturedImages = capturedImages ?: throw Util.missingProperty("capturedImages", "capturedImages", reader),
            recordingStartTime = recordingStartTime ?: throw Util.missingProperty("recordingStartTime", "recordingStartTime", reader),
            recordingTime = recordingTime ?: throw Util.missingProperty("recordingTime", "recordingTime", reader),
            context = context ?: throw Util.missingProperty("context", "context", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: PendingUploadData?) {
        // Rejects null outright; callers must wrap the adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("capturedImages")
        listOfPairOfUriLongAdapter.toJson(writer, value_.capturedImages)
        writer.name("recordingStartTime")
        longAdapter.toJson(writer, value_.recordingStartTime)
        writer.name("recordingTime")
        longAdapter.toJson(writer, value_.recordingTime)
        writer.name("context")
        contextAdapter.toJson(writer, value_.context)
        writer.endObject()
    }
    
    /**
     * Capacity 39 is the label length: 21 prefix characters, 17 for PendingUploadData, 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PendingUploadData").append(')')
    }
}
