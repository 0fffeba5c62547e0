/*
 * Reads and writes BaseResult as a JSON object with keys code, msg and data, passing each value to
 * an adapter taken from the Moshi instance; data uses the adapter for the single type argument T.
 * fromJson records in a bitmask which keys appeared. When all three appeared it calls the normal
 * constructor. Otherwise it calls, through reflection, the constructor Kotlin provides for default
 * arguments, so absent fields take the defaults declared on BaseResult.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class BaseResultJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<BaseResult<T>>() {
  init {
    // types holds the runtime type of T, and its first element selects the data adapter below.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * Cached reflective constructor; if two threads use it first at the same time, each may do the
   * same lookup once.
   */
  @Volatile
  private var constructorRef: Constructor<BaseResult<T>>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val nullableTNullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(types[0], emptySet(), "data")

  override fun toJson(writer: JsonWriter, value: BaseResult<T>?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("code")
      intAdapter.toJson(writer, value.code)

      writer.name("msg")
      nullableStringAdapter.toJson(writer, value!!.msg)

      writer.name("data")
      nullableTNullableAnyAdapter.toJson(writer, value!!.data)

      writer.endObject()
  }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("BaseResult").append(')')
    }

  override fun fromJson(reader: JsonReader): BaseResult<T> {
    var code: kotlin.Int? = 0
    var msg: String? = null
    var data: T? = null
    // Each key seen clears one bit: code clears bit 0, msg bit 1 and data bit 2. Unknown keys
    // leave the mask untouched, and a repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(reader)
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 ->  {
          msg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // The cast to T is unchecked, so a type mismatch only shows up when the caller reads
          // data.
          data = nullableTNullableAnyAdapter.fromJson(reader) as T
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffff8.toInt()) {
      return BaseResult(
        code!!,
        msg,
        data
      )
    } else {
      // Example: JSON with only code and data gives -1 & ~1 & ~4 = 0xfffffffa. Bit 1 is still set,
      // so msg receives its default empty string rather than null.
      val localConstructor = this.constructorRef ?: (BaseResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Any::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseResult<T>>).also {
          this.constructorRef = it
      }

      return localConstructor.newInstance(
        code,
        msg,
        data,
        mask0,
        null
      )
    }
  }
}
