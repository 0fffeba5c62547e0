/*
 * Converts ClientUpdateReq to and from JSON for its eight optional keys. fromJson reads keys in
 * any order and clears one bit of mask0 for each property it reads. After the closing brace it
 * picks a constructor: the plain one when every key was present, otherwise a cached reflective
 * constructor. That constructor receives mask0, so the class's own defaults fill the unread
 * properties. toJson writes all eight keys every time, emitting null for null properties.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import java.lang.reflect.Constructor

class ClientUpdateReqJsonAdapter(moshi: Moshi) : JsonAdapter<ClientUpdateReq>() {
  /**
   * The position of each key is both the index selectName returns and the bit cleared in mask0 for
   * it. Reordering keys therefore means renumbering both the when branches and the bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "cpu_architecture",
      "version",
      "is_testflight",
      "is_prison_break",
      "total_disk_space",
      "total_memory",
      "screen_brightness",
      "screen_refresh_rate")

  /**
   * Each adapter is shared by every property of its value type; values read through them may be
   * null, and a JSON null is accepted.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cpuArchitecture")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isTestflight")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "screenBrightness")

  @Volatile
  private var constructorRef: Constructor<ClientUpdateReq>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ClientUpdateReq)"

  override fun fromJson(reader: JsonReader): ClientUpdateReq {
    // A bit stays set while its property has not been read, so its default applies
    var mask0 = -1
    var cpuArchitecture: String? = null
    var version: String? = null
    var isTestflight: Boolean? = null
    var isPrisonBreak: Boolean? = null
    var totalDiskSpace: String? = null
    var totalMemory: String? = null
    var screenBrightness: Int? = null
    var screenRefreshRate: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cpuArchitecture = nullableStringAdapter.fromJson(reader)
          // Reading a key clears its bit even when the value is null, so an explicit null is kept
          // as read rather than replaced by the default.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          version = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          isTestflight = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          isPrisonBreak = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          totalDiskSpace = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          totalMemory = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          screenBrightness = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          screenRefreshRate = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {

        }
      }
    }
    reader.endObject()
    // -256 is -1 with its low eight bits cleared, meaning all eight keys were read. With only
    // cpu_architecture and version present, clearing 0x1 and 0x2 from -1 gives -4, so the
    // reflective path runs.
    if (mask0 == -256) {
      return ClientUpdateReq(
          cpuArchitecture = cpuArchitecture,
          version = version,
          isTestflight = isTestflight,
          isPrisonBreak = isPrisonBreak,
          totalDiskSpace = totalDiskSpace,
          totalMemory = totalMemory,
          screenBrightness = screenBrightness,
          screenRefreshRate = screenRefreshRate
      )
    }
    // Some properties are missing: use the synthetic constructor that fills in defaults
    val localConstructor: Constructor<ClientUpdateReq> = this.constructorRef
        ?: ClientUpdateReq::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            String::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaPrimitiveType,
            DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The constructor takes the eight properties, then the Int mask, then a marker slot passed as
    // null. The parameter types in the lookup above must match this argument list.
    return localConstructor.newInstance(
        cpuArchitecture,
        version,
        isTestflight,
        isPrisonBreak,
        totalDiskSpace,
        totalMemory,
        screenBrightness,
        screenRefreshRate,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClientUpdateReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cpu_architecture")
    nullableStringAdapter.toJson(writer, value_.cpuArchitecture)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("is_testflight")
    nullableBooleanAdapter.toJson(writer, value_.isTestflight)
    writer.name("is_prison_break")
    nullableBooleanAdapter.toJson(writer, value_.isPrisonBreak)
    writer.name("total_disk_space")
    nullableStringAdapter.toJson(writer, value_.totalDiskSpace)
    writer.name("total_memory")
    nullableStringAdapter.toJson(writer, value_.totalMemory)
    writer.name("screen_brightness")
    nullableIntAdapter.toJson(writer, value_.screenBrightness)
    writer.name("screen_refresh_rate")
    nullableIntAdapter.toJson(writer, value_.screenRefreshRate)
    writer.endObject()
  }
}
