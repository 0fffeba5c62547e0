/*
 * Converts ClientInfo to and from a JSON object with snake_case keys using Moshi. fromJson reads
 * the keys in any order into nullable locals and builds ClientInfo only after the object closes,
 * so checks for missing fields happen once at the end. toJson writes all four keys in a fixed
 * order. Both directions share the Int adapter and the String adapter taken from the Moshi
 * instance at construction.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

internal class ClientInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ClientInfo>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 3 depend on this
   * exact order, and a new key needs a branch with the matching index.
   */
  private val options: Options = Options.of("id", "last_active_time", "name",
      "os_version")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * This adapter is shared by all three string fields, both when reading and when writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lastActiveTime")

  override fun toString(): String = "GeneratedJsonAdapter(ClientInfo)"

  override fun fromJson(reader: JsonReader): ClientInfo {
    var id: Int? = null
    var lastActiveTime: String? = null
    var name: String? = null
    var osVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. A key that never appears fails
        // later with missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        1 -> lastActiveTime = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastActiveTime", "last_active_time", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        3 -> osVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("osVersion", "os_version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A duplicate key keeps its last value, because each branch overwrites its local.
    return ClientInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        lastActiveTime = lastActiveTime ?: throw
            Util.missingProperty("lastActiveTime", "last_active_time", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        osVersion = osVersion ?: throw
            Util.missingProperty("osVersion", "os_version", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClientInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("last_active_time")
    stringAdapter.toJson(writer, value.lastActiveTime)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("os_version")
    stringAdapter.toJson(writer, value.osVersion)
    writer.endObject()
  }
}
