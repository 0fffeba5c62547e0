package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import kotlin.jvm.internal.DefaultConstructorMarker

class TodoInfoTaskReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TodoInfoTaskReq>() {
  /**
   * Index order must match the when branches in fromJson: 0 is id through 5 is is_deleted.
   */
  private val options: Options = Options.of("id", "name",
      "parent_id", "reminder_time", "is_completed", "is_deleted")

  /**
   * Shared by id and parent_id; the last argument only labels the adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCompleted")

  /**
   * Looked up lazily; concurrent first calls may each look it up, and the last one stored is kept.
   */
  @Volatile
  private var constructorRef: Constructor<TodoInfoTaskReq>? = null

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("TodoInfoTaskReq").append(')')
  }

  override fun fromJson(reader: JsonReader): TodoInfoTaskReq {
    var id: Int? = null
    var name: String? = null
    var parentId: Int? = null
    var reminderTime: String? = null
    var isCompleted: Boolean? = null
    var isDeleted: Boolean? = null
    // Each cleared bit marks a field read from the JSON; set bits fall back to constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Clears bit 0; each later branch clears the next bit, so id through is_deleted own bits
          // 0 to 5. A repeated key overwrites the earlier value and leaves the mask unchanged.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          parentId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          reminderTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isCompleted = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isDeleted = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // An unknown key (selectName returned -1) is dropped with its value so reading
          // continues.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is -1 with the low six bits cleared, meaning every key was present. Example: JSON with
    // only id and name leaves 0xfffffffc, so bits 2 to 5 make the constructor default the other
    // four.
    if (mask0 == 0xffffffc0.toInt()) {
      return TodoInfoTaskReq(
        id = id,
        name = name,
        parentId = parentId,
        reminderTime = reminderTime,
        isCompleted = isCompleted,
        isDeleted = isDeleted
      )
    } else {
      val localConstructor: Constructor<TodoInfoTaskReq>? = constructorRef
      val constructorToUse: Constructor<TodoInfoTaskReq>
      if (localConstructor == null) {
        // The Kotlin defaults constructor takes the six properties, the Int mask and a
        // DefaultConstructorMarker, passed as null.
        constructorToUse =
            TodoInfoTaskReq::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.constructorRef = constructorToUse
      } else {
        constructorToUse = localConstructor
      }
      return constructorToUse.newInstance(
        id,
        name,
        parentId,
        reminderTime,
        isCompleted,
        isDeleted,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TodoInfoTaskReq?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties go through the value adapters, so whether their keys appear depends on the
    // writer's serializeNulls setting.
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("parent_id")
    nullableIntAdapter.toJson(writer, value.parentId)
    writer.name("reminder_time")
    nullableStringAdapter.toJson(writer, value.reminderTime)
    writer.name("is_completed")
    nullableBooleanAdapter.toJson(writer, value.isCompleted)
    writer.name("is_deleted")
    nullableBooleanAdapter.toJson(writer, value.isDeleted)
    writer.endObject()
  }
}
