package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import jk.JsonAdapter
import jk.JsonReader
import jk.JsonWriter
import jk.Moshi
import jk.n_2
import lk.Util

/**
 * LabelUpdateReq is read from the JSON names "id" and "is_deleted"; only isDeleted may fall back
 * to a default when absent.
 */
class LabelUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<LabelUpdateReq>() {
    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LabelUpdateReq>? = null

    private val options: n_2 = n_2.a("id", "is_deleted")

    private val intAdapter: JsonAdapter<Int> =

        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =

        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDeleted")
    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("LabelUpdateReq").append(')') }

    override fun fromJson(reader: JsonReader): LabelUpdateReq {
        var id: Int? = null
        var isDeleted: Boolean? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor default
        var mask = -1
        reader.f()
        while (reader.Y()) {
            // Branch numbers are positions in options: 0 is "id", 1 is "is_deleted".
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }

                0 -> id = intAdapter.fromJson(reader) ?: throw Util.k(

                    "id", "id", reader
                )

                1 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    // Only isDeleted has a bit (0x2); id gets none, so reading is_deleted turns -1
                    // into -3.
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.D()
        // -3 means is_deleted was read, so no default is needed and the plain constructor is
        // called.
        if (mask == -3) {
            return LabelUpdateReq(
                id = id ?: throw Util.e(
                    "id", "id", reader
                ),
                isDeleted = isDeleted
            )
        }
        // Reached only when is_deleted was absent; the mask tells this constructor to default
        // isDeleted.
        val localConstructor = this.constructorRef ?: LabelUpdateReq::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.c
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.e(
                "id", "id", reader
            ),
            isDeleted,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, req: LabelUpdateReq?) {
        if (req == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("id")
        intAdapter.toJson(writer, req.id)
        writer.e0("is_deleted")
        nullableBooleanAdapter.toJson(writer, req.isDeleted)
        writer.K()
    }

}
