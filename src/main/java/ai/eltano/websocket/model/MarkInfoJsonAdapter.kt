/*
 * Converts MarkInfo to and from a JSON object with the keys type, timestamp, timestamp_start and
 * timestamp_end. Writing emits all four keys, with timestamps as JSON null when absent. Reading
 * requires a non-null string type and tracks in a bitmask which timestamps appeared. It builds the
 * object directly when all three appeared, or through the reflective defaults constructor
 * otherwise.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class MarkInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MarkInfo>() {
  /**
   * Index order here matches the bit positions used in mask0, with type at 0 and timestamp_end at
   * 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "timestamp",
      "timestamp_start", "timestamp_end")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "timestamp")

  @Volatile
  private var constructorRef: Constructor<MarkInfo>? = null

  override fun toJson(writer: JsonWriter, value_: MarkInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("timestamp")
    nullableDoubleAdapter.toJson(writer, value_.timestamp)
    writer.name("timestamp_start")
    nullableDoubleAdapter.toJson(writer, value_.timestampStart)
    writer.name("timestamp_end")
    nullableDoubleAdapter.toJson(writer, value_.timestampEnd)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("MarkInfo").append(')') }

  override fun fromJson(reader: JsonReader): MarkInfo {
    var type: String? = null
    var timestamp: Double? = null
    var timestampStart: Double? = null
    var timestampEnd: Double? = null
    // Only bits 1 to 3 are ever cleared, one per timestamp key; type has no default, so bit 0
    // stays set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader)
          // type must be a non-null string; an explicit JSON null fails here, while an absent key
          // fails later through missingProperty.
          if (type == null) {
            throw unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          timestamp = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          timestampStart = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          timestampEnd = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 has bits 1 to 3 clear and bit 0 set, meaning all three timestamps appeared. For
    // example, {"type":"x","timestamp":1.5} clears only bit 1, giving 0xfffffffd and the
    // reflective path, where timestampStart and timestampEnd take their defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MarkInfo(
        type = type ?: throw missingProperty("type", "type", reader),
        timestamp = timestamp,
        timestampStart = timestampStart,
        timestampEnd = timestampEnd
      )
    }
    // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
    val localConstructor = this.constructorRef
    val constructor: Constructor<MarkInfo> =
        localConstructor ?: MarkInfo::class.java.getDeclaredConstructor(String::class.java,
        Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER)
            .also {
             this.constructorRef = it
            }
    // Each construction path checks type on its own, so a missing type throws on either path
    // before an instance is built.
    return constructor.newInstance(
      type ?: throw missingProperty("type", "type", reader),
      timestamp,
      timestampStart,
      timestampEnd,
      mask0,
      null
    )
  }
}
