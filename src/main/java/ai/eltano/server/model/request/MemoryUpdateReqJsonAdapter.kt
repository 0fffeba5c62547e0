package ai.eltano.server.model.request

import jk.JsonAdapter
import jk.JsonReader
import jk.JsonWriter
import jk.Moshi
import jk.n_2
import lk.Util

/**
 * No property has a default, so this adapter keeps no mask or cached constructor.
 */
class MemoryUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<MemoryUpdateReq>() {
    private val options: n_2 = n_2.a("memory_status")

    private val booleanAdapter: JsonAdapter<Boolean> =

        moshi.adapter(Boolean::class.java, emptySet(), "memoryStatus")
    override fun toString(): String =
        buildString(37) { append("GeneratedJsonAdapter(").append("MemoryUpdateReq").append(')') }

    override fun fromJson(reader: JsonReader): MemoryUpdateReq {
        var memoryStatus: Boolean? = null
        reader.f()
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }

                // Both error calls take the Kotlin name first, then the JSON name.
                0 -> memoryStatus = booleanAdapter.fromJson(reader) ?: throw Util.k(
                    "memoryStatus", "memory_status", reader
                )
            }
        }
        reader.D()
        // Still null here means memory_status never appeared, since a JSON null already threw
        // above.
        return MemoryUpdateReq(
            memoryStatus = memoryStatus ?: throw Util.e(
                "memoryStatus", "memory_status", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, req: MemoryUpdateReq?) {
        if (req == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("memory_status")
        booleanAdapter.toJson(writer, req.memoryStatus)
        writer.K()
    }

}
