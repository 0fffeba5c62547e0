/*
 * Maps TranscriptionModelConfig to and from a JSON object with a single optional download_url key.
 * Reading clears a mask bit when the key is present. When the key is absent, the defaults
 * constructor supplies the value; that constructor is found by reflection once and kept in
 * constructorRef.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranscriptionModelConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TranscriptionModelConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("download_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "downloadUrl")

  @Volatile
  private var constructorRef: Constructor<TranscriptionModelConfig>? = null

  override fun toString(): String = "GeneratedJsonAdapter(TranscriptionModelConfig)"

  override fun fromJson(reader: JsonReader): TranscriptionModelConfig {
    var downloadUrl: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          downloadUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // With one parameter, 0xfffffffe means bit 0 was cleared by reading download_url, even when
    // its value is JSON null. An object without that key leaves mask0 at -1 and takes the
    // reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TranscriptionModelConfig(
          downloadUrl = downloadUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TranscriptionModelConfig> = this.constructorRef ?:
          TranscriptionModelConfig::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments are the value, then the mask telling the constructor which parameter to
      // default, then null for the marker.
      return localConstructor.newInstance(
          downloadUrl,
          mask0,
          null
      )
    }
  }

  /**
   * A null config throws, while a null downloadUrl is written through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: TranscriptionModelConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("download_url")
    nullableStringAdapter.toJson(writer, value_.downloadUrl)

    writer.endObject()
  }
}
