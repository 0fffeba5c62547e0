/*
 * Converts CardItem objects to and from JSON objects with snake_case keys using Moshi. fromJson
 * walks the object once. It matches each key against the options table and hands the value to the
 * delegate adapter field for that value type, while a bit mask records which constructor
 * parameters were seen. Once the object is closed, the mask decides between a direct constructor
 * call and a reflective call of the default-aware constructor, which is looked up once and cached.
 * toJson writes every property back under its key in one fixed order.
 */
package ai.eltano.server.model

import ai.eltano.websocket.model.AudioInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CardItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CardItem>() {
  /**
   * Positions in this list are what selectName returns, and fromJson ties each position n both to
   * a when branch and to mask bit 1 shl n, so inserting or reordering a key means renumbering the
   * branches and mask constants too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "type",
      "category", "label", "tag_list", "audio_info", "image_info_list", "text_info", "todo_info",
      "feedback_type", "reason", "is_pinned", "apple_id", "created_time", "updated_time",
      "speaker_list", "location", "is_empty_content", "content_type", "processing_status",
      "is_quota_not_enough", "is_update_language", "is_local_transcript",
      "is_local_update_language", "timestamp")

  /**
   * Uses the primitive Int type because id is a non-null Int; fromJson turns a null result into an
   * unexpectedNull error instead of leaving id unset.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "id")

  /**
   * One delegate per value type is shared by every property of that type, so this adapter also
   * reads and writes feedback_type, reason, apple_id, created_time and updated_time.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Also shared by content_type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  private val nullableCategoryInfoAdapter: JsonAdapter<CategoryInfo?> =
      moshi.adapter(CategoryInfo::class.java, emptySet(), "category")

  private val nullableLabelInfoAdapter: JsonAdapter<LabelInfo?> =
      moshi.adapter(LabelInfo::class.java, emptySet(), "label")

  /**
   * Types.newParameterizedType keeps the element type at runtime, so the list is decoded element
   * by element with the TagInfo adapter rather than as untyped maps; the two other list adapters
   * below work the same way.
   */
  private val nullableListOfTagInfoAdapter: JsonAdapter<List<TagInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TagInfo::class.java), emptySet(), "tagList")

  private val nullableAudioInfoAdapter: JsonAdapter<AudioInfo?> =
      moshi.adapter(AudioInfo::class.java, emptySet(), "audioInfo")

  private val nullableListOfImageItemInfoAdapter:
      JsonAdapter<List<ImageItemInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageItemInfo::class.java), emptySet(),
      "imageInfoList")

  private val nullableTextInfoAdapter: JsonAdapter<TextInfo?> =
      moshi.adapter(TextInfo::class.java, emptySet(), "textInfo")

  private val nullableTodoInfoAdapter: JsonAdapter<TodoInfo?> =
      moshi.adapter(TodoInfo::class.java, emptySet(), "todoInfo")

  /**
   * Shared by all six Boolean flags, from is_pinned through is_local_update_language.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPinned")

  private val nullableListOfSpeakerItemInfoAdapter:
      JsonAdapter<List<SpeakerItemInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SpeakerItemInfo::class.java), emptySet(),
      "speakerList")

  private val nullableLocationDataAdapter: JsonAdapter<LocationData?> =
      moshi.adapter(LocationData::class.java, emptySet(), "location")

  private val nullableProcessingStatusAdapter: JsonAdapter<ProcessingStatus?> =
      moshi.adapter(ProcessingStatus::class.java, emptySet(), "processingStatus")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

  @Volatile
  private var constructorRef: Constructor<CardItem>? = null

  override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("CardItem").append(')') }

  /**
   * id is required: an absent id fails with missingProperty and a JSON null fails with
   * unexpectedNull. Every other key is optional; a present key overrides the constructor default
   * even when its value is JSON null, while an absent key leaves the default in place.
   */
  override fun fromJson(reader: JsonReader): CardItem {
    var id: Int? = null
    var title: String? = null
    var type: Int? = null
    var category: CategoryInfo? = null
    var label: LabelInfo? = null
    var tagList: List<TagInfo>? = null
    var audioInfo: AudioInfo? = null
    var imageInfoList: List<ImageItemInfo>? = null
    var textInfo: TextInfo? = null
    var todoInfo: TodoInfo? = null
    var feedbackType: String? = null
    var reason: String? = null
    var isPinned: Boolean? = null
    var appleId: String? = null
    var createdTime: String? = null
    var updatedTime: String? = null
    var speakerList: List<SpeakerItemInfo>? = null
    var location: LocationData? = null
    var isEmptyContent: Boolean? = null
    var contentType: Int? = null
    var processingStatus: ProcessingStatus? = null
    var isQuotaNotEnough: Boolean? = null
    var isUpdateLanguage: Boolean? = null
    var isLocalTranscript: Boolean? = null
    var isLocalUpdateLanguage: Boolean? = null
    var timestamp: Long? = null
    // All 32 bits start set, and branch n clears bit n for parameters 1 to 25. Bit 0 (id) is never
    // cleared and bits 26 to 31 belong to no parameter, so they always stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply reassigns its local, so the last occurrence wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value lets the JSON carry keys this model does not know without
          // failing the read.
          reader.skipValue()
        }
        // id leaves the mask alone because it is passed explicitly on both construction paths and
        // checked for absence there.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          // Clearing the bit even when the value read is JSON null is what makes an explicit null
          // replace the default instead of counting as absent.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          type = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          category = nullableCategoryInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          label = nullableLabelInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          tagList = nullableListOfTagInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          audioInfo = nullableAudioInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          imageInfoList = nullableListOfImageItemInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          textInfo = nullableTextInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          todoInfo = nullableTodoInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          feedbackType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          isPinned = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          appleId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          createdTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          updatedTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          speakerList = nullableListOfSpeakerItemInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          location = nullableLocationDataAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          isEmptyContent = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          contentType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          processingStatus = nullableProcessingStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          isQuotaNotEnough = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          isUpdateLanguage = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          isLocalTranscript = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          isLocalUpdateLanguage = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000000.inv()
        }
        25 -> {
          timestamp = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000000.inv()
        }
      }
    }
    // The closing brace is consumed before anything is built, so a malformed tail throws before
    // any CardItem is constructed.
    reader.endObject()
    // Example: with all 25 optional keys present, bits 1 to 25 (0x03FFFFFE) are cleared from -1,
    // leaving 0xFC000001, and the plain constructor runs. With only id and title present, the mask
    // is 0xFFFFFFFD, so the reflective path runs and set bits 2 to 25 select defaults for those
    // parameters.
    if (mask0 == 0xfc000001.toInt()) {
      // All parameters with defaults are assigned, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return CardItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        type = type,
        category = category,
        label = label,
        tagList = tagList,
        audioInfo = audioInfo,
        imageInfoList = imageInfoList,
        textInfo = textInfo,
        todoInfo = todoInfo,
        feedbackType = feedbackType,
        reason = reason,
        isPinned = isPinned,
        appleId = appleId,
        createdTime = createdTime,
        updatedTime = updatedTime,
        speakerList = speakerList,
        location = location,
        isEmptyContent = isEmptyContent,
        contentType = contentType,
        processingStatus = processingStatus,
        isQuotaNotEnough = isQuotaNotEnough,
        isUpdateLanguage = isUpdateLanguage,
        isLocalTranscript = isLocalTranscript,
        isLocalUpdateLanguage = isLocalUpdateLanguage,
        timestamp = timestamp
      )
    } else {
      // The parameter types mirror CardItem's constructor in order, followed by the Int mask and
      // the marker that Kotlin appends to constructors with default arguments. If CardItem's
      // parameters change, this list, the newInstance arguments and the mask constants must all
      // change with it.
      @Suppress("UNCHECKED_CAST")
      val localConstructor:
          Constructor<CardItem> = this.constructorRef ?:
          CardItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
          CategoryInfo::class.java, LabelInfo::class.java, List::class.java,
          AudioInfo::class.java, List::class.java, TextInfo::class.java, TodoInfo::class.java,
          String::class.java, String::class.java, Boolean::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, List::class.java,
          LocationData::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType,
          ProcessingStatus::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The mask is passed unchanged: each set bit makes Kotlin substitute that parameter's
      // default for the null placeholder, while values read for cleared bits pass through. The
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        title,
        type,
        category,
        label,
        tagList,
        audioInfo,
        imageInfoList,
        textInfo,
        todoInfo,
        feedbackType,
        reason,
        isPinned,
        appleId,
        createdTime,
        updatedTime,
        speakerList,
        location,
        isEmptyContent,
        contentType,
        processingStatus,
        isQuotaNotEnough,
        isUpdateLanguage,
        isLocalTranscript,
        isLocalUpdateLanguage,
        timestamp,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all 26 keys in this method's fixed order, not the order they were read. Null properties
   * go through the delegates' null handling, so whether their keys appear depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: CardItem?) {
    // A null CardItem is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("category")
    nullableCategoryInfoAdapter.toJson(writer, value_.category)
    writer.name("label")
    nullableLabelInfoAdapter.toJson(writer, value_.label)
    writer.name("tag_list")
    nullableListOfTagInfoAdapter.toJson(writer, value_.tagList)
    writer.name("audio_info")
    nullableAudioInfoAdapter.toJson(writer, value_.audioInfo)
    writer.name("image_info_list")
    nullableListOfImageItemInfoAdapter.toJson(writer, value_.imageInfoList)
    writer.name("text_info")
    nullableTextInfoAdapter.toJson(writer, value_.textInfo)
    writer.name("todo_info")
    nullableTodoInfoAdapter.toJson(writer, value_.todoInfo)
    writer.name("feedback_type")
    nullableStringAdapter.toJson(writer, value_.feedbackType)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("is_pinned")
    nullableBooleanAdapter.toJson(writer, value_.isPinned)
    writer.name("apple_id")
    nullableStringAdapter.toJson(writer, value_.appleId)
    writer.name("created_time")
    nullableStringAdapter.toJson(writer, value_.createdTime)
    writer.name("updated_time")
    nullableStringAdapter.toJson(writer, value_.updatedTime)
    writer.name("speaker_list")
    nullableListOfSpeakerItemInfoAdapter.toJson(writer, value_.speakerList)
    writer.name("location")
    nullableLocationDataAdapter.toJson(writer, value_.location)
    writer.name("is_empty_content")
    nullableBooleanAdapter.toJson(writer, value_.isEmptyContent)
    writer.name("content_type")
    nullableIntAdapter.toJson(writer, value_.contentType)
    writer.name("processing_status")
    nullableProcessingStatusAdapter.toJson(writer, value_.processingStatus)
    writer.name("is_quota_not_enough")
    nullableBooleanAdapter.toJson(writer, value_.isQuotaNotEnough)
    writer.name("is_update_language")
    nullableBooleanAdapter.toJson(writer, value_.isUpdateLanguage)
    writer.name("is_local_transcript")
    nullableBooleanAdapter.toJson(writer, value_.isLocalTranscript)
    writer.name("is_local_update_language")
    nullableBooleanAdapter.toJson(writer, value_.isLocalUpdateLanguage)
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
