/*
 * Converts RecordingSessionMeta to and from JSON through Moshi. fromJson matches each name against
 * a fixed name table and hands each value to a per-type adapter. It records which optional fields
 * appeared in a bit mask, and type and createdAt must be present. When every optional field was
 * seen, it calls the normal constructor. Otherwise it uses a defaults-aware constructor, looked up
 * by reflection once and then cached. toJson writes all seven fields in declaration order.
 */
package ai.eltano.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 会话元数据的 Moshi JSON 适配器
 */
/**
 * Moshi JSON adapter for recording session meta.
 */
class RecordingSessionMetaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingSessionMeta>() {
  /**
   * selectName returns the index of a name in this list, so the order must match when branches 0
   * to 6; reordering would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type", "createdAt", "recognitionText", "cancelled", "sessionId", "sessionDir",
      "schemaVersion",
  )

  private val typeAdapter: JsonAdapter<SessionType> =
      moshi.adapter(SessionType::class.java, emptySet(), "type")

  /**
   * javaPrimitiveType requests the primitive long adapter; the same applies to the boolean and int
   * adapters below.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "recognitionText")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "cancelled")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "schemaVersion")

  /**
   * Volatile so a constructor found by one thread is seen by others; two first calls at once may
   * both look it up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<RecordingSessionMeta>? = null

  override fun fromJson(reader: JsonReader): RecordingSessionMeta {
    var type: SessionType? = null
    var createdAt: Long? = null
    var recognitionText: String? = null
    var cancelled: Boolean = false
    var sessionId: String? = null
    var sessionDir: String? = null
    // Zero is only a placeholder: if schemaVersion is absent, bit 6 stays set and the data class
    // default of 1 is used instead.
    var schemaVersion: Int = 0
    // Each cleared bit marks an optional property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required field fails here, while an absent field fails later
        // through missingProperty.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "createdAt", reader)
        2 -> {
          recognitionText = stringAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null counts as present.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          cancelled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelled",
              "cancelled", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          sessionId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          sessionDir = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          schemaVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemaVersion",
              "schemaVersion", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue consume the pair, so the loop moves on to the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1 and clearing bits 2 through 6 gives 0xffffff83; any absent optional field
    // leaves its bit set and fails this test.
    if (mask0 == 0xffffff83.toInt()) {
      // All optional properties were present
      return RecordingSessionMeta(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          recognitionText = recognitionText,
          cancelled = cancelled,
          sessionId = sessionId,
          sessionDir = sessionDir,
          schemaVersion = schemaVersion,
      )
    } else {
      // Use the synthetic defaults constructor so missing properties get their default values
      val localConstructor: Constructor<RecordingSessionMeta> = this.constructorRef
          ?: RecordingSessionMeta::class.java.getDeclaredConstructor(SessionType::class.java,
              Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Kotlin's defaults constructor uses the declared default for each parameter whose mask bit
      // is set. For example, JSON without cancelled and schemaVersion keeps bits 3 and 6, which
      // yields false and 1. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          recognitionText,
          cancelled,
          sessionId,
          sessionDir,
          schemaVersion,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RecordingSessionMeta?) {
    if (value_ == null) {
      // A null top-level value is rejected; nullSafe() must wrap this adapter to write one.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("recognitionText")
    stringAdapter.toJson(writer, value_.recognitionText)
    writer.name("cancelled")
    booleanAdapter.toJson(writer, value_.cancelled)
    writer.name("sessionId")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("sessionDir")
    stringAdapter.toJson(writer, value_.sessionDir)
    writer.name("schemaVersion")
    intAdapter.toJson(writer, value_.schemaVersion)
    writer.endObject()
  }

  /**
   * The capacity of 42 only presizes the builder; the text is a fixed label naming the target
   * class.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RecordingSessionMeta").append(')')
  }
}
