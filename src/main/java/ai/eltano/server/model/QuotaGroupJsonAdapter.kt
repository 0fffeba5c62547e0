/*
 * Converts QuotaGroup to and from a JSON object with three keys, decoding each value with one
 * nested QuotaItem adapter. fromJson marks each key it sees in a bit mask. It builds the group
 * with the plain constructor when all three keys appeared. When any key is missing, it uses a
 * reflected defaults constructor that is looked up once and cached in constructorRef. toJson
 * writes all three keys back in the same order.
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

public class QuotaGroupJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuotaGroup>() {
  private val options: Options = Options.of("listen_together", "agentic", "regenerate")

  /**
   * This delegate comes from moshi, so nested QuotaItem objects use whatever adapter moshi
   * provides for that type; the same instance serves all three keys, for both reading and writing.
   */
  private val nullableQuotaItemAdapter: JsonAdapter<QuotaItem?> = moshi.adapter<QuotaItem?>(QuotaItem::class.java, emptySet(), "listenTogether")

  @Volatile
  private var constructorRef: Constructor<QuotaGroup>? = null

  public override fun toString(): String = ComposeUtils.buildWithCapacity(32, "GeneratedJsonAdapter(QuotaGroup)")

  public override fun fromJson(reader: JsonReader): QuotaGroup {
    var _listenTogether: QuotaItem? = null
    var _agentic: QuotaItem? = null
    var _regenerate: QuotaItem? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each entry is decoded as a whole nested object; a JSON null leaves the entry null but
        // still clears bit 0, so the null is passed as given instead of the default.
        0 -> {
          _listenTogether = nullableQuotaItemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          _agentic = nullableQuotaItemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          _regenerate = nullableQuotaItemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown keys are dropped together with their values, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With three tracked bits, the mask is 0xfffffff8 when all keys appeared; if only agentic was
    // sent, bits 0 and 2 stay set, giving 0xfffffffd, and the reflective path defaults
    // listen_together and regenerate to null.
    if (mask0 == 0xfffffff8.toInt()) {
      // Every defaulted parameter was present, so the primary constructor is enough
      return QuotaGroup(
          listenTogether = _listenTogether,
          agentic = _agentic,
          regenerate = _regenerate,
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing ones
    val localConstructor: Constructor<QuotaGroup> = this.constructorRef
        ?: QuotaGroup::class.java.getDeclaredConstructor(
            QuotaItem::class.java,
            QuotaItem::class.java,
            QuotaItem::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
    // The mask's set bits choose which parameters take their defaults, and the trailing null fills
    // the marker parameter.
    return localConstructor.newInstance(
        _listenTogether,
        _agentic,
        _regenerate,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuotaGroup?) {
    // A null group is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("listen_together")
    nullableQuotaItemAdapter.toJson(writer, value_.listenTogether)
    writer.name("agentic")
    nullableQuotaItemAdapter.toJson(writer, value_.agentic)
    writer.name("regenerate")
    nullableQuotaItemAdapter.toJson(writer, value_.regenerate)
    writer.endObject()
  }
}
