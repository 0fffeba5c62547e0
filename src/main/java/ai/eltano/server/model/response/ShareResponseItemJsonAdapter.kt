/*
 * Converts ShareResponseItem to and from a JSON object with the keys action, content, timestamp
 * and card_info_list. fromJson matches each key against options by index and hands the value to
 * the adapter field for that type. It also clears a bit in mask0 for each optional key it sees.
 * When content or card_info_list is absent, it builds the object through a cached reflective
 * constructor that applies the Kotlin defaults for the unset bits. toJson writes the four keys in
 * a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

public class ShareResponseItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShareResponseItem>() {
  /**
   * The order here fixes the indices that selectName returns (0 action, 1 content, 2 timestamp, 3
   * card_info_list), so reordering it would route values into the wrong branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "action",
    "content",
    "timestamp",
    "card_info_list",
  )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "action")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "content")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")

  private val nullableListOfShareCardInfoAdapter:
      JsonAdapter<List<ShareCardInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ShareCardInfo::class.java), emptySet(), "cardInfoList")

  @Volatile
  private var constructorRef: Constructor<ShareResponseItem>? = null

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ShareResponseItem").append(')')
  }

  public override fun fromJson(reader: JsonReader): ShareResponseItem {
    var action: String? = null
    var content: String? = null
    var timestamp: Long? = null
    var cardInfoList: List<ShareCardInfo>? = null
    // All bits start set; a bit is cleared when the optional property at that parameter position
    // (1 content, 3 cardInfoList) appears, and bits 0 and 2 for the required properties are never
    // cleared.
    var `mask0` = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // action
          action = stringAdapter.fromJson(reader)
          // An explicit JSON null for action fails here, while a missing action key fails later
          // through missingProperty.
          if (action == null) {
            throw unexpectedNull("action", "action", reader)
          }
        }
        1 -> {
          // content
          content = nullableStringAdapter.fromJson(reader)
          `mask0` = `mask0` and (1 shl 1).inv()
        }
        2 -> {
          // timestamp
          timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp", "timestamp",
              reader)
        }
        3 -> {
          // cardInfoList
          cardInfoList = nullableListOfShareCardInfoAdapter.fromJson(reader)
          `mask0` = `mask0` and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so extra fields do not fail the
          // parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both optional keys present, mask0 is -1 & ~2 & ~8 = -11, which matches, and the primary
    // constructor runs; without content, mask0 is -9, so bit 1 stays set and the else branch
    // applies content's default.
    if (`mask0` == (0.inv() and (1 shl 1).inv() and (1 shl 3).inv())) {
      return ShareResponseItem(
        action = action ?: throw missingProperty("action", "action", reader),
        content = content,
        timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
        cardInfoList = cardInfoList
      )
    } else {
      // The parameter types must match the property order, followed by the int mask and the marker
      // type; the lookup result is stored in constructorRef for later calls.
      val localConstructor: Constructor<ShareResponseItem> = this.constructorRef ?:
          ShareResponseItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        action ?: throw missingProperty("action", "action", reader),
        content,
        timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
        cardInfoList,
        `mask0`,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ShareResponseItem?) {
    // A null top-level value is rejected; callers that need null output must wrap this adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("card_info_list")
    nullableListOfShareCardInfoAdapter.toJson(writer, value.cardInfoList)
    writer.endObject()
  }
}
