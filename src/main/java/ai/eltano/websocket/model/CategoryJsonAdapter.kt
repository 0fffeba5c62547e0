/*
 * Converts Category objects to and from JSON with the keys id and name. fromJson clears a mask bit
 * for each key it reads, even when the value is null, and uses the primary constructor only if
 * both keys appeared. Otherwise it calls a cached default-filling constructor. toJson always
 * writes both names.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")
    
    @Volatile
    private var constructorRef: Constructor<Category>? = null

    override fun toString(): String {
        return buildString(30) { append("GeneratedJsonAdapter(Category)") }
    }

    override fun fromJson(reader: JsonReader): Category {
        reader.beginObject()
        var id: Long? = null
        var name: String? = null
        // Bit 0 stands for id and bit 1 for name; a cleared bit means the key was present.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are consumed and ignored.
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were read.
        if (mask == -4) {
            return Category(id = id, name = name)
        }

        // The constructor is looked up once, stored in constructorRef, and reused after that. JSON
        // with only id gives mask -2, leaving bit 1 set so name takes its default.
        val ctor = constructorRef ?: Category::class.java.getDeclaredConstructor(
            java.lang.Long::class.java,
            java.lang.String::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return ctor.newInstance(id, name, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Category?) {
        // A null value is refused; nullSafe() is needed to write null.
        val category = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, category.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, category.name)
        writer.endObject()
    }
}
