/*
 * Converts FeedbackCreateRequest to and from JSON, mapping four snake_case keys to its properties.
 * fromJson tracks in a bitmask only the two properties that have defaults, content and
 * attachmentInfoList. It checks the required list and flag for presence separately, after the
 * object is consumed. When both defaulted keys appeared, the plain constructor is called.
 * Otherwise the reflective defaults constructor, cached in constructorRef, receives the mask so
 * that Kotlin supplies the missing defaults. toJson writes all four keys.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [FeedbackCreateRequest].
 */
public class FeedbackCreateRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<FeedbackCreateRequest>() {
  /**
   * The order of names here fixes the branch numbers 0 to 3 in the when of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_type_id_list",
      "is_share_logs", "content", "attachment_info_list")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "productTypeIdList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isShareLogs")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "content")

  private val listOfAttachmentInfoAdapter: JsonAdapter<List<AttachmentInfo>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentInfo::class.java), emptySet(), "attachmentInfoList")

  @Volatile
  private var constructorRef: Constructor<FeedbackCreateRequest>? = null

  /**
   * The capacity of 43 is exactly the built length: 21 + 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(")
      append("FeedbackCreateRequest")
      append(')')
  }

  override fun fromJson(reader: JsonReader): FeedbackCreateRequest {
    var productTypeIdList: List<Int>? = null
    var isShareLogs: Boolean? = null
    var content: String? = null
    var attachmentInfoList: List<AttachmentInfo>? = null
    // Bit n is cleared once the n-th constructor parameter (one with a default) has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required fields leave the mask alone, because the constructor has no default to put in
          // their place.
          productTypeIdList = listOfIntAdapter.fromJson(reader)
          if (productTypeIdList == null) {
            throw Util.unexpectedNull("productTypeIdList",
                "product_type_id_list", reader)
          }
        }
        1 -> {
          isShareLogs = booleanAdapter.fromJson(reader)
          if (isShareLogs == null) {
            throw Util.unexpectedNull("isShareLogs",
                "is_share_logs", reader)
          }
        }
        2 -> {
          content = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears bit 2, which gives content null, the same as its
          // default.
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          attachmentInfoList = listOfAttachmentInfoAdapter.fromJson(reader)
          if (attachmentInfoList == null) {
            throw Util.unexpectedNull("attachmentInfoList",
                "attachment_info_list", reader)
          }
          // Bit 3 is cleared only after the null check passes, so a cleared bit guarantees a
          // non-null list.
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both content and attachmentInfoList were present
    if (mask == (0b1100).inv()) {
      // Missing required keys are detected only here, after the full object is read.
      // productTypeIdList is checked before isShareLogs, so it is the one named when both are
      // absent.
      if(productTypeIdList == null) {
          throw Util.missingProperty("productTypeIdList", "product_type_id_list", reader)
      }
      if(isShareLogs == null) {
          throw Util.missingProperty("isShareLogs", "is_share_logs", reader)
      }
      return FeedbackCreateRequest(
        productTypeIdList = productTypeIdList,
        isShareLogs = isShareLogs,
        content = content,
        attachmentInfoList = attachmentInfoList as List<AttachmentInfo>
      )
    }
    // Some fields were absent: let the synthetic defaults constructor fill them in.
    val localConstructor: Constructor<FeedbackCreateRequest> = this.constructorRef
        ?: FeedbackCreateRequest::class.java.getDeclaredConstructor(List::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The constructor lookup above runs before these checks, so a request missing a required key
    // can still fill constructorRef.
    if(productTypeIdList == null) {
        throw Util.missingProperty("productTypeIdList", "product_type_id_list", reader)
    }
    if(isShareLogs == null) {
        throw Util.missingProperty("isShareLogs", "is_share_logs", reader)
    }
    // With only the two required keys, the mask stays -1 and both defaults apply: content becomes
    // null and the attachment list empty. With content also present, the mask is -5 (bit 2
    // cleared) rather than -13, so only attachmentInfoList takes its default.
    return localConstructor.newInstance(productTypeIdList, isShareLogs, content,
        attachmentInfoList, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: FeedbackCreateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even when content is null. Whether that null reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("product_type_id_list")
    listOfIntAdapter.toJson(writer, value_.productTypeIdList)
    writer.name("is_share_logs")
    booleanAdapter.toJson(writer, value_.isShareLogs)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("attachment_info_list")
    listOfAttachmentInfoAdapter.toJson(writer, value_.attachmentInfoList)
    writer.endObject()
  }
}
