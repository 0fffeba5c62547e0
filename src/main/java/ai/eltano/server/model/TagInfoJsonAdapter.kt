/*
 * Converts TagInfo to and from a JSON object with Moshi. fromJson matches each key against options
 * by index, reads its value through the matching per-type adapter built from the Moshi instance,
 * and clears one bit in specified for each key seen. The bits left set then choose between a
 * direct TagInfo call and a reflective call to the default-arguments constructor, whose lookup is
 * cached in constructorRef. toJson writes all five keys in a fixed order. The options order, the
 * bit positions and TagInfo's parameter order must stay in step.
 */
package ai.eltano.server.model

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class TagInfoJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<TagInfo>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("id", "name", "color",
        "is_pass_model", "rule")

    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableBooleanAdapter: com.squareup.moshi.JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPassModel")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("TagInfo").append(')')
    }

    /**
     * Volatile so a constructor looked up on one thread is seen by others; two threads racing may
     * each look it up, and either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<TagInfo>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): TagInfo? {
        var id: Int? = null
        var name: String? = null
        var color: String? = null
        var isPassModel: Boolean? = null
        var rule: String? = null
        // Starts with all bits set; bits 0 to 4 stand for id, name, color, isPassModel and rule,
        // and each is cleared once that key is read, even when its value is JSON null.
        var specified: Int = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options; that branch skips both the key and
            // its value, so unknown keys are ignored.
            when (reader.selectName(options)) {
                0x00000000 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    specified = specified and 0xFFFFFFFE.toInt()
                }
                0x00000001 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    specified = specified and 0xFFFFFFFD.toInt()
                }
                0x00000002 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    specified = specified and 0xFFFFFFFB.toInt()
                }
                0x00000003 -> {
                    isPassModel = nullableBooleanAdapter.fromJson(reader)
                    specified = specified and 0xFFFFFFF7.toInt()
                }
                0x00000004 -> {
                    rule = nullableStringAdapter.fromJson(reader)
                    specified = specified and 0xFFFFFFEF.toInt()
                }
                -0x00000001 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 means bits 0 to 4 are all cleared, so every key was present. Example: an
        // object with only id and name leaves specified at 0xFFFFFFFC, so the else branch runs
        // with bits 2 to 4 still set.
        if (specified == 0xFFFFFFE0.toInt()) {
            // All parameters have defaults values, and none were omitted in the constructor call.
            return TagInfo(id, name, color, isPassModel, rule)
        } else {
            val localConstructorRef: Constructor<TagInfo>? = this.constructorRef
            // The constructor Kotlin adds for default arguments takes the five values, then an Int
            // bit mask, then a DefaultConstructorMarker; these types must match TagInfo's
            // parameter order or getDeclaredConstructor throws NoSuchMethodException.
            val constructor:
                    Constructor<TagInfo> = localConstructorRef
                    ?: TagInfo::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Boolean::class.javaObjectType, String::class.java, kotlin.Int::class.javaPrimitiveType
                    , kotlin.jvm.internal.DefaultConstructorMarker::class.java
            ) .also {
                    this.constructorRef = it
                }

            // Bits still set in the mask mark parameters that take their default value.
            val mask0: Int = specified
            // The marker is passed as null; each set mask bit makes that constructor use the
            // parameter's default instead of the value passed here.
            return constructor.newInstance(id, name, color, isPassModel, rule, mask0, null)
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: TagInfo?) {
        // A null TagInfo throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)

        writer.name("is_pass_model")
        nullableBooleanAdapter.toJson(writer, value_.isPassModel)

        writer.name("rule")
        nullableStringAdapter.toJson(writer, value_.rule)

        writer.endObject()
    }
}
