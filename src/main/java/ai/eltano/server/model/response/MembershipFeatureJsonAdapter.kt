/*
 * Reads and writes MembershipFeature as a JSON object with eight keys, handling each value with an
 * adapter fetched once from Moshi at construction. fromJson matches keys through the options
 * table, skips unknown keys, and clears one bit of mask0 for each optional property it sees. After
 * the object ends, the mask picks either the direct constructor or the reflective default-argument
 * constructor cached in constructorRef.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MembershipFeatureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MembershipFeature>() {
  /**
   * The order of these names fixes the indexes that selectName returns in fromJson, so it must
   * match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "description",
      "child_feature", "limit_value", "limit_unit", "rule_expression", "is_enabled")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val listOfMembershipChildFeatureAdapter:
      JsonAdapter<List<MembershipChildFeature>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MembershipChildFeature::class.java), emptySet(), "childFeature")

  private val nullableMembershipRuleExpressionAdapter: JsonAdapter<MembershipRuleExpression?> =
      moshi.adapter(MembershipRuleExpression::class.java, emptySet(), "ruleExpression")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isEnabled")

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toJson(writer: JsonWriter, value: MembershipFeature?) {
    // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
    // allows null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are handed to the writer as null, and whether their names are emitted
    // depends on the writer's serializeNulls setting.
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("child_feature")
    listOfMembershipChildFeatureAdapter.toJson(writer, value.childFeature)
    writer.name("limit_value")
    nullableStringAdapter.toJson(writer, value.limitValue)
    writer.name("limit_unit")
    nullableStringAdapter.toJson(writer, value.limitUnit)
    writer.name("rule_expression")
    nullableMembershipRuleExpressionAdapter.toJson(writer, value.ruleExpression)
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value.isEnabled)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MembershipFeature").append(')') }

  public override fun fromJson(reader: JsonReader): MembershipFeature {
    var id: Int? = null
    var code: String? = null
    var description: String? = null
    var childFeature: List<MembershipChildFeature>? = null
    var limitValue: String? = null
    var limitUnit: String? = null
    var ruleExpression: MembershipRuleExpression? = null
    var isEnabled: Boolean? = false
    // Bit n stands for constructor parameter n. Bits 0 and 2 through 7 cover the optional
    // properties, while bit 1 for the required code is never cleared. A key that appears twice
    // keeps its last value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> code = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("code", "code", reader)
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null for child_feature is rejected even though the property has a default,
          // because its type is a non-null list.
          childFeature = listOfMembershipChildFeatureAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("childFeature", "child_feature",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          limitValue = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          limitUnit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          ruleExpression = nullableMembershipRuleExpressionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          isEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isEnabled", "is_enabled", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff02 is -1 with bits 0 and 2 through 7 cleared, which means all seven optional keys
    // were present. Only in that case are childFeature and isEnabled known to be non-null, so the
    // casts below hold.
    if (mask0 == 0xffffff02.toInt()) {
      return MembershipFeature(
        id = id,
        code = code ?: throw Util.missingProperty("code", "code", reader),
        description = description,
        childFeature = childFeature as List<MembershipChildFeature>,
        limitValue = limitValue,
        limitUnit = limitUnit,
        ruleExpression = ruleExpression,
        isEnabled = isEnabled as Boolean
      )
    }

    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: MembershipFeature::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, List::class.java, String::class.java, String::class.java, MembershipRuleExpression::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        code ?: throw Util.missingProperty("code", "code", reader),
        description,
        childFeature,
        limitValue,
        limitUnit,
        ruleExpression,
        isEnabled,
        mask0,
        null
        )
  }

  /**
   * Volatile so that a constructor stored by one thread is visible to other threads reading it.
   */
  @Volatile
  private var constructorRef: Constructor<MembershipFeature>? = null
}
