/*
 * Converts MembershipChildFeature to and from a JSON object with the keys code and consume.
 * fromJson records in a bitmask whether consume appeared, then builds the object either with the
 * plain constructor or with the Kotlin default-argument constructor, which is found by reflection
 * and cached in constructorRef.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MembershipChildFeatureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MembershipChildFeature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "consume")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "consume")

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toJson(writer: JsonWriter, value: MembershipChildFeature?) {
    // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
    // allows null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("consume")
    nullableIntAdapter.toJson(writer, value.consume)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("MembershipChildFeature").append(')') }

  public override fun fromJson(reader: JsonReader): MembershipChildFeature {
    var code: String? = null
    var consume: Int? = null
    // Every bit starts set, and bit 1 is cleared once consume is read. If bit 1 is still set, the
    // default-argument constructor uses consume's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for code fails at once, while a missing code is only detected after the
        // object ends.
        0 -> code = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("code", "code", reader)
        1 -> {
          consume = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 equals 0xfffffffd only when consume was present; otherwise it is still -1 and the
    // reflective path below is taken.
    if (mask0 == 0xfffffffd.toInt()) {
      return MembershipChildFeature(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        consume = consume
      )
    }

    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: MembershipChildFeature::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        code ?: throw Util.missingProperty("code", "code", reader),
        consume,
        mask0,
        null
        )
  }

  /**
   * Volatile so that a constructor stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<MembershipChildFeature>? = null
}
