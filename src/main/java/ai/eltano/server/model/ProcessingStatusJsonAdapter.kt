/*
 * Converts ProcessingStatus to and from a JSON object with the keys operation and media_id.
 * fromJson records which keys appeared in a bit mask. It uses the plain constructor when both keys
 * appeared, and otherwise a reflected defaults constructor cached in constructorRef. toJson writes
 * both keys back in order.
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

public class ProcessingStatusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProcessingStatus>() {
  private val options: Options = Options.of("operation", "media_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "operation")

  @Volatile
  private var constructorRef: Constructor<ProcessingStatus>? = null

  public override fun toString(): String = ComposeUtils.buildWithCapacity(38, "GeneratedJsonAdapter(ProcessingStatus)")

  public override fun fromJson(reader: JsonReader): ProcessingStatus {
    var _operation: String? = null
    var _mediaId: String? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Bit 0 belongs to operation; it is cleared even for an explicit null, so that null is
        // passed as given instead of the default.
        0 -> {
          _operation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          _mediaId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown keys are dropped together with their values, whatever their shape.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bits 0 and 1 are tracked, so the mask is 0xfffffffc when both keys are present; with
    // media_id missing it is 0xfffffffe and the reflective path runs, which still yields a null
    // media id because null is the declared default.
    if (mask0 == 0xfffffffc.toInt()) {
      // Every defaulted parameter was present, so the primary constructor is enough
      return ProcessingStatus(
          operation = _operation,
          mediaId = _mediaId,
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing ones
    val localConstructor: Constructor<ProcessingStatus> = this.constructorRef
        ?: ProcessingStatus::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
    // The mask tells the constructor which parameters to default, and the final null fills the
    // marker parameter that getDeclaredConstructor asked for.
    return localConstructor.newInstance(
        _operation,
        _mediaId,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProcessingStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    nullableStringAdapter.toJson(writer, value_.operation)
    writer.name("media_id")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.endObject()
  }
}
