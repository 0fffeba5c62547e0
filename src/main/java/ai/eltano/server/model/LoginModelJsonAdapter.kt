/*
 * Converts between JSON objects and LoginModel values with Moshi, mapping snake_case keys such as
 * is_guide and all_quotas to the model's properties and writing them back under the same keys.
 * fromJson matches each key against a fixed options table and hands the value to a per-type child
 * adapter. While it reads, it records in a bit mask which defaulted properties were present. That
 * mask then decides between calling LoginModel's primary constructor directly and calling Kotlin's
 * synthetic defaults constructor through reflection, which is looked up once and cached in
 * constructorRef. toJson writes every property back in the same key order.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginModel>() {

    /**
     * The position of each key is the index selectName returns, and for defaulted properties it is
     * also the mask bit and constructor parameter position, so the keys must stay in LoginModel's
     * parameter order; inserting or moving one shifts every later when branch and mask bit.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "username", "email", "avatar", "is_guide", "tip_flag",
            "membership_plan_code", "feature_flag_list", "plan_info", "on_hold_info",
            "quota_list", "plan_feature_info", "client_info", "jwt", "all_quotas"
        )

    /**
     * Child adapters are built once per adapter instance from the supplied Moshi and reused for
     * every read and write.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * The last argument is only the field name given to Moshi for the lookup, so this single
     * adapter, labelled username, also reads and writes email and avatar.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isGuide")

    private val nullableTipFlagAdapter: JsonAdapter<TipFlag?> =
        moshi.adapter(TipFlag::class.java, emptySet(), "tipFlag")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "membershipPlanCode")

    /**
     * Asks Moshi for a parameterized List of FeatureFlagList so that elements are decoded with the
     * FeatureFlagList adapter rather than as a raw list.
     */
    private val nullableListOfFeatureFlagListAdapter: JsonAdapter<List<FeatureFlagList>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                FeatureFlagList::class.java
            ),
            emptySet(),
            "featureFlagList"
        )

    private val nullablePlanInfoAdapter: JsonAdapter<PlanInfo?> =
        moshi.adapter(PlanInfo::class.java, emptySet(), "planInfo")

    private val nullableOnHoldInfoAdapter: JsonAdapter<OnHoldInfo?> =
        moshi.adapter(OnHoldInfo::class.java, emptySet(), "onHoldInfo")

    private val nullableQuotaListAdapter: JsonAdapter<QuotaList?> =
        moshi.adapter(QuotaList::class.java, emptySet(), "quotaList")

    private val nullablePlanFeatureInfoAdapter: JsonAdapter<PlanFeatureInfo?> =
        moshi.adapter(PlanFeatureInfo::class.java, emptySet(), "planFeatureInfo")

    private val nullableClientInfoAdapter: JsonAdapter<ClientInfo?> =
        moshi.adapter(ClientInfo::class.java, emptySet(), "clientInfo")

    private val nullableJwtInfoAdapter: JsonAdapter<JwtInfo?> =
        moshi.adapter(JwtInfo::class.java, emptySet(), "jwt")

    private val nullableAllQuotasAdapter: JsonAdapter<AllQuotas?> =
        moshi.adapter(AllQuotas::class.java, emptySet(), "allQuotas")

    /**
     * Holds the reflective defaults constructor after its first lookup; volatile so a reference
     * stored by one thread is visible to others, and two threads racing only repeat the same
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoginModel>? = null

    override fun fromJson(reader: JsonReader): LoginModel {
        reader.beginObject()

        // Every local starts as null so an absent key can be told apart after the loop; required
        // properties are checked only once the whole object has been consumed.
        var id: Int? = null
        var username: String? = null
        var email: String? = null
        var avatar: String? = null
        var isGuide: Boolean? = null
        var tipFlag: TipFlag? = null
        var membershipPlanCode: String? = null
        var featureFlagList: List<FeatureFlagList>? = null
        var planInfo: PlanInfo? = null
        var onHoldInfo: OnHoldInfo? = null
        var quotaList: QuotaList? = null
        var planFeatureInfo: PlanFeatureInfo? = null
        var clientInfo: ClientInfo? = null
        var jwt: JwtInfo? = null
        var allQuotas: AllQuotas? = null

        // Bits line up with constructor parameter positions, so bit 5 is tipFlag and bit 14 is
        // allQuotas; a bit still set after the loop means that key was absent and tells the
        // synthetic constructor to use that parameter's default.
        var mask = -1 // 读到带默认值的字段时清除其对应位

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any key not in the table.
            when (reader.selectName(options)) {
                -1 -> { // unknown field
                    // For an unmatched key the name has to be skipped before its value, and
                    // continue moves on without touching the mask.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    // An explicit JSON null for a non-nullable property fails here with
                    // unexpectedNull, naming both the Kotlin property and the JSON key; an absent
                    // key is caught later by missingProperty.
                    val v = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    id = v
                }

                1 -> {
                    val v = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("username", "username", reader)
                    username = v
                }

                2 -> {
                    val v = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("email", "email", reader)
                    email = v
                }

                3 -> {
                    val v = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                    avatar = v
                }

                4 -> {
                    val v = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isGuide", "is_guide", reader)
                    isGuide = v
                }

                5 -> {
                    // Nullable properties accept an explicit JSON null, and reading the key still
                    // clears its bit, so the value read wins over the default; for example
                    // "tip_flag": null clears bit 5 and yields a null tipFlag whatever the
                    // declared default is.
                    tipFlag = nullableTipFlagAdapter.fromJson(reader)
                    mask = mask and ((1 shl 5).inv())
                }

                6 -> {
                    membershipPlanCode = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    featureFlagList = nullableListOfFeatureFlagListAdapter.fromJson(reader)
                    mask = mask and ((1 shl 7).inv())
                }

                8 -> {
                    planInfo = nullablePlanInfoAdapter.fromJson(reader)
                    mask = mask and ((1 shl 8).inv())
                }

                9 -> {
                    onHoldInfo = nullableOnHoldInfoAdapter.fromJson(reader)
                    mask = mask and ((1 shl 9).inv())
                }

                10 -> {
                    quotaList = nullableQuotaListAdapter.fromJson(reader)
                    mask = mask and ((1 shl 10).inv())
                }

                11 -> {
                    planFeatureInfo = nullablePlanFeatureInfoAdapter.fromJson(reader)
                    mask = mask and ((1 shl 11).inv())
                }

                12 -> {
                    clientInfo = nullableClientInfoAdapter.fromJson(reader)
                    mask = mask and ((1 shl 12).inv())
                }

                13 -> {
                    jwt = nullableJwtInfoAdapter.fromJson(reader)
                    mask = mask and ((1 shl 13).inv())
                }

                14 -> {
                    allQuotas = nullableAllQuotasAdapter.fromJson(reader)
                    mask = mask and ((1 shl 14).inv())
                }
            }
        }

        // Consumes the closing brace; missing required keys are reported only after this point.
        reader.endObject()

        // -32673 is -1 with bits 5 and 7 through 14 cleared: 32 + 128 + 256 + 512 + 1024 + 2048 +
        // 4096 + 8192 + 16384 = 32672, and -1 - 32672 = -32673, so this path needs all nine of
        // those keys present, null or not.
        return if (mask == -32673) { // 所有带默认值的字段都已读取时，直接调用主构造器
            LoginModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                username = username ?: throw Util.missingProperty("username", "username", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                isGuide = isGuide ?: throw Util.missingProperty("isGuide", "is_guide", reader),
                tipFlag = tipFlag,
                membershipPlanCode = membershipPlanCode,
                featureFlagList = featureFlagList,
                planInfo = planInfo,
                onHoldInfo = onHoldInfo,
                quotaList = quotaList,
                planFeatureInfo = planFeatureInfo,
                clientInfo = clientInfo,
                jwt = jwt,
                allQuotas = allQuotas
            )
        } else {
            // The synthetic constructor's parameters are the fifteen properties followed by the
            // Int mask and the DefaultConstructorMarker; the types here must match LoginModel's
            // declared parameter types exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val constructor =
                constructorRef ?: LoginModel::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    TipFlag::class.java,
                    String::class.java,
                    List::class.java,
                    PlanInfo::class.java,
                    OnHoldInfo::class.java,
                    QuotaList::class.java,
                    PlanFeatureInfo::class.java,
                    ClientInfo::class.java,
                    JwtInfo::class.java,
                    AllQuotas::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // Required values are still checked before the call, and each bit still set in mask
            // makes the constructor use that parameter's default, while the trailing null fills
            // the marker slot; for example, JSON with only the five required keys leaves mask at
            // -1.
            constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                username ?: throw Util.missingProperty("username", "username", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                isGuide ?: throw Util.missingProperty("isGuide", "is_guide", reader),
                tipFlag,
                membershipPlanCode,
                featureFlagList,
                planInfo,
                onHoldInfo,
                quotaList,
                planFeatureInfo,
                clientInfo,
                jwt,
                allQuotas,
                mask,
                null
            )
        }
    }

    /**
     * Writes all fifteen keys in options order; null values go through their nullable adapters,
     * and whether a name with a null value appears in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LoginModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("username")
        stringAdapter.toJson(writer, value.username)

        writer.name("email")
        stringAdapter.toJson(writer, value.email)

        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)

        writer.name("is_guide")
        booleanAdapter.toJson(writer, value.isGuide)

        writer.name("tip_flag")
        nullableTipFlagAdapter.toJson(writer, value.tipFlag)

        writer.name("membership_plan_code")
        nullableStringAdapter.toJson(writer, value.membershipPlanCode)

        writer.name("feature_flag_list")
        nullableListOfFeatureFlagListAdapter.toJson(writer, value.featureFlagList)

        writer.name("plan_info")
        nullablePlanInfoAdapter.toJson(writer, value.planInfo)

        writer.name("on_hold_info")
        nullableOnHoldInfoAdapter.toJson(writer, value.onHoldInfo)

        writer.name("quota_list")
        nullableQuotaListAdapter.toJson(writer, value.quotaList)

        writer.name("plan_feature_info")
        nullablePlanFeatureInfoAdapter.toJson(writer, value.planFeatureInfo)

        writer.name("client_info")
        nullableClientInfoAdapter.toJson(writer, value.clientInfo)

        writer.name("jwt")
        nullableJwtInfoAdapter.toJson(writer, value.jwt)

        writer.name("all_quotas")
        nullableAllQuotasAdapter.toJson(writer, value.allQuotas)

        writer.endObject()
    }

    /**
     * The 32 passed to buildString is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("LoginModel")
        append(')')
    }
}
