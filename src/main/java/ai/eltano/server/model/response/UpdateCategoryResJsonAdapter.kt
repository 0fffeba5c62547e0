/*
 * Converts UpdateCategoryRes to and from JSON with Moshi. Its single task_id property is required
 * and has no default, so fromJson needs no mask or reflective constructor. After checking the
 * value, it always calls the primary constructor, and toJson writes the one key.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateCategoryResJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateCategoryRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("task_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "taskId")

    // The capacity is the length of the returned name.
    override fun toString(): String = ComposeUtils.buildWithCapacity(39, "GeneratedJsonAdapter(UpdateCategoryRes)")

    override fun fromJson(reader: JsonReader): UpdateCategoryRes {
        var taskId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for task_id throws unexpectedNull; if the key repeats, the last
                // value is kept.
                0 -> if ((stringAdapter.fromJson(reader)).also { taskId = it } == null) throw Util.unexpectedNull("taskId", "task_id", reader)
            }
        }
        reader.endObject()
        // A missing task_id throws missingProperty naming both the Kotlin and the JSON property
        // names.
        return UpdateCategoryRes(taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader))
    }

    override fun toJson(writer: JsonWriter, res: UpdateCategoryRes?) {
        // Null values are rejected; wrap this adapter with nullSafe() to write them.
        if (res == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("task_id"); stringAdapter.toJson(writer, res.taskId)
        writer.endObject()
    }
}
