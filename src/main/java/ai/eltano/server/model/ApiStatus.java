/*
 * Holds the numeric status codes exchanged with the server and a helper that recognizes the
 * success code. The values fall in bands: 2000 for success, 2001 to 2002 for request parameter
 * problems, 4002 to 4007 for captcha and sign-in checks, 4100 to 4103 for access and quota limits,
 * 4200 for throttling, and 5000 to 5057 for business-logic failures. Callers compare a response
 * code against these constants; nothing here maps a code to text.
 */
package ai.eltano.server.model;

public final class ApiStatus {

    public static final int $stable = 0;
    /**
     * Sole instance; the private constructor keeps other code from making more, though every
     * member callers need is static.
     */
    public static final ApiStatus INSTANCE = new ApiStatus();
    /**
     * The only value isSuccess accepts; IApiResponse.isSuccess tests the same literal 2000, so
     * changing this number means changing both places.
     */
    public static final int SUCCESS = 2000;
    public static final int PARAMETER_ERROR = 2001;
    public static final int NOT_FOUND_PARAMETER = 2002;
    /**
     * Business-logic failures run from 5000 to 5057 with no gaps and no repeats, so the next free
     * number is 5058.
     */
    public static final int LOGICAL_ERROR = 5000;
    public static final int SEND_CAPTCHA_ERROR = 5001;
    public static final int NOT_FIND_USER = 5002;
    public static final int MODIFY_USERNAME_ERROR = 5003;
    public static final int AVATAR_UPLOAD_ERROR = 5004;
    public static final int GET_UPLOAD_URL_ERROR = 5005;
    public static final int NOT_FIND_AUDIO = 5006;
    public static final int NOT_FIND_CARD = 5007;
    public static final int AUDIO_NOT_PROCESSED = 5008;
    /**
     * Distinct from NOT_FIND_CLIENT (5030) despite the similar name; a check must use the exact
     * number the server returns.
     */
    public static final int NOT_FOUND_CLIENT = 5009;
    public static final int NOT_FIND_DEVICE = 5010;
    public static final int NOT_FIND_TAG = 5011;
    public static final int DUPLICATE_TAG = 5012;
    public static final int NOT_FIND_TASK = 5013;
    public static final int NOT_FIND_CATEGORY = 5014;
    public static final int CATEGORY_DUPLICATION = 5015;
    public static final int NOT_FOUND_SHARD_INFO = 5016;
    public static final int VERSION_TOO_LOW = 5017;
    public static final int INSIGNIFICANT_INPUT = 5018;
    public static final int UNSAFE_INPUT = 5019;
    public static final int NOT_FIND_TEXT = 5020;
    public static final int LLM_ERROR = 5021;
    public static final int ASR_ERROR = 5022;
    public static final int INVALID_COLOR = 5023;
    public static final int NOT_FIND_SPEAKER = 5024;
    public static final int UPLOAD_FILE_ERROR = 5025;
    public static final int SPEAKER_TO_CARD_EXIST = 5026;
    public static final int DEVICE_ALREADY_EXISTS = 5027;
    public static final int LOCATION_NOT_FOUND = 5028;
    public static final int AUDIO_TOO_LONG = 5029;
    public static final int NOT_FIND_CLIENT = 5030;
    public static final int NOT_FIND_DIALOG = 5031;
    public static final int GET_TOKEN_ERROR = 5032;
    public static final int NOT_FIND_USER_SUMMARY_PREFERENCE = 5033;
    public static final int USER_SUMMARY_PREFERENCE_ALREADY_EXISTS = 5034;
    public static final int NOT_FIND_FEEDBACK = 5035;
    public static final int NOT_FOUND_CLIENT_VERSION = 5036;
    public static final int MEMORY_STATUS_ERROR = 5037;
    public static final int NOT_FIND_MAC_CONFIG = 5038;
    public static final int AUDIO_DAMAGE = 5039;
    public static final int NOT_FIND_GLOSSARY = 5040;
    public static final int USER_GLOSSARY_ALREADY_EXISTS = 5041;
    public static final int SPEAKER_NOT_SELF = 5042;
    public static final int SPEAKER_ALREADY_OPERATION = 5043;
    public static final int SPEAKER_NOT_OPERATION = 5044;
    public static final int SPEAKER_IS_SELF = 5045;
    public static final int SPEAKER_ALREADY_EXISTS = 5046;
    public static final int NOT_FIND_PRODUCT = 5047;
    public static final int NOT_FIND_MEMBERSHIP_PLAN = 5048;
    public static final int GENERATE_UNIQUE_CODE_FAILED = 5049;
    public static final int NOT_FIND_REDEMPTION_CODE = 5050;
    public static final int REDEMPTION_CODE_DISABLED = 5051;
    public static final int REDEMPTION_CODE_EXPIRED = 5052;
    public static final int REDEMPTION_CODE_NOT_YET_VALID = 5053;
    public static final int REDEMPTION_CODE_EXCEEDED_MAX_USES = 5054;
    public static final int REDEMPTION_CODE_ALREADY_USED = 5055;
    public static final int REDEMPTION_CODE_CONFIG_ERROR = 5056;
    public static final int NOT_FIND_ACTIVE_SUBSCRIPTION = 5057;
    /**
     * Captcha and authentication codes start at 4002, and no 4000 or 4001 constant is defined;
     * they come after the 5000 band only in source order.
     */
    public static final int CAPTCHA_ERROR = 4002;
    public static final int CAPTCHA_OUT_TIME = 4003;
    public static final int NO_FIND_CAPTCHA = 4004;
    public static final int OAUTH_ERROR = 4005;
    public static final int AUTHENTICATION_FAILED = 4006;
    public static final int VERIFY_FAILED = 4007;
    /**
     * Access codes from 4100: not signed in, feature not available, and two quota limits.
     */
    public static final int NOT_AUTHENTICATED = 4100;
    public static final int FEATURE_NOT_ACCESSIBLE = 4101;
    public static final int QUOTA_NOT_ENOUGH = 4102;
    public static final int QUOTA_NOT_SUMMARY_IMAGE = 4103;
    public static final int THROTTLED = 4200;

    private ApiStatus() {
    }

    /**
     * True only for exactly 2000: isSuccess(2000) is true, while isSuccess(2001) and
     * isSuccess(5000) are false, since it tests equality and not a range.
     */
    public static final boolean isSuccess(int i) {
        return i == 2000;
    }
}
