/*
 * Converts LocationInfo to and from a JSON object whose eight keys mirror its properties: strings
 * for the text fields and boxed doubles for the coordinates. Writing always emits all eight keys,
 * with JSON null for absent values. Reading fills locals and records in a bitmask which keys were
 * present. It then either calls the constructor directly when all keys were present, or
 * reflectively calls the defaults constructor so that absent properties get their declared
 * defaults.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import java.lang.reflect.Constructor

class LocationInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocationInfo>() {
  /**
   * Positions in this list are what selectName returns, and each matches the bit cleared in mask0,
   * so country is index and bit 0 and longitude is index and bit 7; reordering the list would
   * misassign defaults.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("country", "state", "city",
      "area", "street", "address", "latitude", "longitude")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "country")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

  /**
   * Caches the reflective defaults constructor after its first lookup; volatile, so a lookup
   * stored on one thread is visible to others reading the field.
   */
  @Volatile
  private var constructorRef: Constructor<LocationInfo>? = null

  override fun toJson(writer: JsonWriter, value_: LocationInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.name("area")
    nullableStringAdapter.toJson(writer, value_.area)
    writer.name("street")
    nullableStringAdapter.toJson(writer, value_.street)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("latitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LocationInfo)"

  override fun fromJson(reader: JsonReader): LocationInfo {
    var country: String? = null
    var state: String? = null
    var city: String? = null
    var area: String? = null
    var street: String? = null
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    // All 32 bits start set; reading a key clears its bit even when the value is JSON null, so an
    // explicit null is kept rather than replaced by the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          country = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          state = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          city = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          area = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          street = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          latitude = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          longitude = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 has bits 0 to 7 all clear, meaning all eight keys appeared. For example, an
    // object with only country and city clears bits 0 and 2, leaving 0xfffffffa, so it takes the
    // reflective path below.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LocationInfo(
        country = country,
        state = state,
        city = city,
        area = area,
        street = street,
        address = address,
        latitude = latitude,
        longitude = longitude
      )
    }
    // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
    val localConstructor = this.constructorRef
    // The parameter types are the eight property types plus the Int mask and the marker, and they
    // must match the data class constructor exactly or getDeclaredConstructor throws
    // NoSuchMethodException.
    val constructor: Constructor<LocationInfo> =
        localConstructor ?: LocationInfo::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER)
            .also {
             this.constructorRef = it
            }
    // Set bits in mask0 tell the defaults constructor which arguments to replace with their
    // defaults; the trailing null fills the marker slot.
    return constructor.newInstance(
      country,
      state,
      city,
      area,
      street,
      address,
      latitude,
      longitude,
      mask0,
      null
    )
  }
}
