/*
 * Reads and writes DialogData as a JSON object. Field lists come from adapters that Moshi
 * supplies, and key positions come from one shared options table. fromJson keeps a bit mask that
 * records which keys were seen. If all ten keys arrived, it calls the normal constructor;
 * otherwise it calls Kotlin's synthetic default-argument constructor through reflection, caching
 * that constructor after the first lookup. toJson writes the ten keys in the same order as the
 * options table.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Built with a Moshi instance, from which the nested list and boolean adapters are fetched once,
 * when the adapter is created.
 */
class DialogDataJsonAdapter(moshi: Moshi) : JsonAdapter<DialogData>() {
    /**
     * The position of each name here is the index that selectName returns, so the case numbers in
     * fromJson must follow this order: 0 is "text" and 9 is "isQuickCreate".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "intent",
        "process", "card_info_list", "reference_card_info_list", "follow_up_questions",
        "create_card_id_list", "update_card_id_list", "status_list", "isQuickCreate")

    private val nullableListOfDialogTextItemAdapter: JsonAdapter<List<DialogTextItem>?> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, DialogTextItem::class.java), emptySet(), "text"
        )

    private val nullableListOfStringAdapter:
        JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, String::class.java
        ), emptySet(), "intent"
    )

    private val nullableListOfAnyAdapter:
        JsonAdapter<List<Any>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Any::class.java
        ), emptySet(), "process"
    )

    /**
     * Shared by card_info_list and reference_card_info_list, just as the String and Int list
     * adapters each serve two keys.
     */
    private val nullableListOfCardItemAdapter:
        JsonAdapter<List<CardItem>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, CardItem::class.java
        ), emptySet(), "cardInfoList"
    )

    /**
     * Uses java.lang.Integer as the element type, so the list holds boxed ints.
     */
    private val nullableListOfIntAdapter:
        JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(
            List::class.java, java.lang.Integer::class.java
        ), emptySet(), "createCardIdList"
    )

    private val nullableListOfStatusItemAdapter:
        JsonAdapter<List<StatusItem>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, StatusItem::class.java
        ), emptySet(), "statusList"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isQuickCreate"
        )

    /**
     * Holds the reflective default-argument constructor after its first lookup, so later partial
     * objects skip getDeclaredConstructor; being volatile, a value stored by one thread is seen by
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<DialogData>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(32, "GeneratedJsonAdapter(DialogData)")

    /**
     * If a key is repeated, the later value overwrites the earlier one. Unknown keys are skipped,
     * and a JSON null for any list key yields a null list.
     */
    override fun fromJson(reader: JsonReader): DialogData {
        var text: List<DialogTextItem>? = null

        var intent: List<String>? = null

        var process: List<Any>? = null

        var cardInfoList: List<CardItem>? = null

        var referenceCardInfoList: List<CardItem>? = null

        var followUpQuestions: List<String>? = null

        var createCardIdList: List<Int>? = null

        var updateCardIdList: List<Int>? = null

        var statusList: List<StatusItem>? = null

        // Starts as false, but when the key is missing this value is ignored, because bit 9 stays
        // set and the constructor's own default is used.
        var isQuickCreate: Boolean? = false

        // All bits start set, and each key that is read clears its own bit (bit 0 for text through
        // bit 9 for isQuickCreate). A set bit later tells the synthetic constructor to use that
        // parameter's default.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1, meaning the name is not in the options table, so the
                    // name and its whole value are discarded.
                    reader.skipName()
                    reader.skipValue()
                }

                // 0xFFFFFFFF.toInt() xor 1 is ~1, so the and clears only bit 0. The later cases
                // clear bits 1 to 9 the same way.
                0 -> {
                    text = this.nullableListOfDialogTextItemAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000001)
                }

                1 -> {
                    intent = this.nullableListOfStringAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000002)
                }

                2 -> {
                    process = this.nullableListOfAnyAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000004)
                }

                3 -> {
                    cardInfoList = this.nullableListOfCardItemAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000008)
                }

                4 -> {
                    referenceCardInfoList = this.nullableListOfCardItemAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000010)
                }

                5 -> {
                    followUpQuestions = this.nullableListOfStringAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000020)
                }

                6 -> {
                    createCardIdList = this.nullableListOfIntAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000040)
                }

                7 -> {
                    updateCardIdList = this.nullableListOfIntAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000080)
                }

                8 -> {
                    statusList = this.nullableListOfStatusItemAdapter.fromJson(reader)

                    // $mask is inverted

                    mask = mask and (0xFFFFFFFF.toInt() xor 0x00000100)
                }

                9 -> {
                    isQuickCreate = this.booleanAdapter.fromJson(reader)
                    // A present but null isQuickCreate is rejected, because the property is a
                    // non-null Boolean; a missing key is allowed and falls back to false.
                    if (isQuickCreate == null) {
                        throw Util.unexpectedNull("isQuickCreate", "isQuickCreate", reader)
                    } else {
                        // $mask is inverted

                        mask = mask and (0xFFFFFFFF.toInt() xor 0x00000200)
                    }
                }
            }
        }

        reader.endObject()

        // -1024 is every bit set except the low ten, so it means all ten keys were read. For
        // example, with only text and intent present, the mask is -1 & ~1 & ~2 = -4, which takes
        // the reflective path.
        if (mask != -1024) {
            // The parameter list matches the synthetic constructor Kotlin emits for default
            // arguments: the nine list parameters (java.util.List), the primitive boolean, the int
            // mask, and the marker type.
            val localConstructor: Constructor<DialogData> = this.constructorRef ?: DialogData::class.java.getDeclaredConstructor(
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // Passes every local, including those never read, together with the mask. Parameters
            // whose bit is still set are replaced by their declared defaults, and the trailing
            // null fills the marker slot.
            val instance = localConstructor.newInstance(
                text,
                intent,
                process,
                cardInfoList,
                referenceCardInfoList,
                followUpQuestions,
                createCardIdList,
                updateCardIdList,
                statusList,
                isQuickCreate,
                mask,
                null
            )

            return instance
        } else {
            // Reached only when every key was present, so isQuickCreate was checked as non-null
            // above and the !! cannot fail.
            val instance = DialogData(
                text = text,
                intent = intent,
                process = process,
                cardInfoList = cardInfoList,
                referenceCardInfoList = referenceCardInfoList,
                followUpQuestions = followUpQuestions,
                createCardIdList = createCardIdList,
                updateCardIdList = updateCardIdList,
                statusList = statusList,
                isQuickCreate = isQuickCreate!!
            )

            return instance
        }
    }

    /**
     * A null value_ is refused; nullable DialogData values need this adapter wrapped with
     * nullSafe(). Each list goes through the same adapter used for reading, so output names match
     * the names that fromJson accepts.
     */
    override fun toJson(writer: JsonWriter, value_: DialogData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.nullableListOfDialogTextItemAdapter.toJson(writer, value_.text)
        writer.name("intent")
        this.nullableListOfStringAdapter.toJson(writer, value_.intent)
        writer.name("process")
        this.nullableListOfAnyAdapter.toJson(writer, value_.process)
        writer.name("card_info_list")
        this.nullableListOfCardItemAdapter.toJson(writer, value_.cardInfoList)
        writer.name("reference_card_info_list")
        this.nullableListOfCardItemAdapter.toJson(writer, value_.referenceCardInfoList)
        writer.name("follow_up_questions")
        this.nullableListOfStringAdapter.toJson(writer, value_.followUpQuestions)
        writer.name("create_card_id_list")
        this.nullableListOfIntAdapter.toJson(writer, value_.createCardIdList)
        writer.name("update_card_id_list")
        this.nullableListOfIntAdapter.toJson(writer, value_.updateCardIdList)
        writer.name("status_list")
        this.nullableListOfStatusItemAdapter.toJson(writer, value_.statusList)
        // The key is written as "isQuickCreate", without snake case, because the property has no
        // @Json name.
        writer.name("isQuickCreate")
        this.booleanAdapter.toJson(writer, value_.isQuickCreate)
        writer.endObject()
    }
}
