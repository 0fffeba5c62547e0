/*
 * Converts CardTaskReq to and from a JSON object with three optional list keys, using one Moshi
 * list adapter per element type. fromJson records which keys appeared in a bit mask. Once the
 * object is closed, it builds the result either directly or through Kotlin's defaults constructor,
 * whose reflected handle is cached in constructorRef.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardTaskReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CardTaskReq>() {
  /**
   * The index order of these names must match the when branches 0, 1 and 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("create_list", "update_list",
      "delete_list")

  private val nullableListOfCreateCardReqAdapter: JsonAdapter<List<CreateCardReq>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CreateCardReq::class.java),
      emptySet(), "createList")

  private val nullableListOfUpdateCardTaskItemAdapter: JsonAdapter<List<UpdateCardTaskItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateCardTaskItem::class.java),
      emptySet(), "updateList")

  private val nullableListOfDeleteCardTaskItemAdapter: JsonAdapter<List<DeleteCardTaskItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeleteCardTaskItem::class.java),
      emptySet(), "deleteList")

  @Volatile
  private var constructorRef: Constructor<CardTaskReq>? = null

  override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(CardTaskReq)") }

  override fun fromJson(reader: JsonReader): CardTaskReq {
    var createList: List<CreateCardReq>? = null
    var updateList: List<UpdateCardTaskItem>? = null
    var deleteList: List<DeleteCardTaskItem>? = null
    // Bit 0, 1 or 2 is cleared when create_list, update_list or delete_list is read, even if its
    // value is null; unknown keys leave the mask unchanged.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          createList = nullableListOfCreateCardReqAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          updateList = nullableListOfUpdateCardTaskItemAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          deleteList = nullableListOfDeleteCardTaskItemAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three bits are cleared. Example: {"create_list": []} leaves mask at
    // 0xfffffffe, so the other two lists come from their defaults through the reflective
    // constructor. Both paths yield null for any list not given.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CardTaskReq(
           createList = createList,
          updateList = updateList,
          deleteList = deleteList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CardTaskReq> = this.constructorRef ?:
          CardTaskReq::class.java.getDeclaredConstructor(List::class.java, List::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that the defaults constructor requires.
      return localConstructor.newInstance(
           createList,
          updateList,
          deleteList,
          mask,
          null
      )
    }
  }

  /**
   * Writes the three keys in a fixed order and passes null lists straight to their adapters.
   */
  override fun toJson(writer: JsonWriter, value_: CardTaskReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("create_list")
    nullableListOfCreateCardReqAdapter.toJson(writer, value_.createList)
    writer.name("update_list")
    nullableListOfUpdateCardTaskItemAdapter.toJson(writer, value_.updateList)
    writer.name("delete_list")
    nullableListOfDeleteCardTaskItemAdapter.toJson(writer, value_.deleteList)
    writer.endObject()
  }
}
