/*
 * Converts ConfigEnum to and from a JSON object by handing each of its nine fields to a Moshi
 * adapter for that field's type. The key table and the field adapters are built once per instance
 * and shared by both directions. Reading matches keys by their position in the key table and
 * gathers values into nullable locals. It builds the object only after the whole JSON object has
 * been consumed. Writing emits the keys in one fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ConfigEnumJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigEnum>() {
    
    /**
     * The index order here must match the when branches in fromJson, because selectName returns
     * the position of the matched key. For example, "color" yields 1 and is routed to
     * colorAdapter. Reordering one list without the other would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "client_type",
        "color",
        "file_format",
        "language",
        "login_platform",
        "media_operation",
        "notification_platform",
        "reminder_type",
        "repeat_type"
    )

    /**
     * Each adapter is fetched from Moshi once, with no qualifier annotations. The last argument is
     * the property name that Moshi uses in its error messages.
     */
    private val clientTypeAdapter: JsonAdapter<ClientType> = 
        moshi.adapter(ClientType::class.java, emptySet(), "clientType")
    private val colorAdapter: JsonAdapter<Color> = 
        moshi.adapter(Color::class.java, emptySet(), "color")
    private val fileFormatAdapter: JsonAdapter<FileFormat> = 
        moshi.adapter(FileFormat::class.java, emptySet(), "fileFormat")
    private val languageAdapter: JsonAdapter<Language> = 
        moshi.adapter(Language::class.java, emptySet(), "language")
    private val loginPlatformAdapter: JsonAdapter<LoginPlatform> = 
        moshi.adapter(LoginPlatform::class.java, emptySet(), "loginPlatform")
    private val mediaOperationAdapter: JsonAdapter<MediaOperation> = 
        moshi.adapter(MediaOperation::class.java, emptySet(), "mediaOperation")
    private val notificationPlatformAdapter: JsonAdapter<NotificationPlatform> = 
        moshi.adapter(NotificationPlatform::class.java, emptySet(), "notificationPlatform")
    private val reminderTypeAdapter: JsonAdapter<ReminderType> = 
        moshi.adapter(ReminderType::class.java, emptySet(), "reminderType")
    private val repeatTypeAdapter: JsonAdapter<RepeatType> = 
        moshi.adapter(RepeatType::class.java, emptySet(), "repeatType")

    override fun fromJson(reader: JsonReader): ConfigEnum {
        // Each local starts as null so that a key absent from the JSON can be detected after the
        // loop. A key that appears twice simply overwrites the earlier value.
        var clientType: ClientType? = null
        var color: Color? = null
        var fileFormat: FileFormat? = null
        var language: Language? = null
        var loginPlatform: LoginPlatform? = null
        var mediaOperation: MediaOperation? = null
        var notificationPlatform: NotificationPlatform? = null
        var reminderType: ReminderType? = null
        var repeatType: RepeatType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for a known key throws at once through unexpectedNull. The
            // error names both the Kotlin property and the JSON key.
            when (reader.selectName(options)) {
                0 -> clientType = clientTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("clientType", "client_type", reader)
                1 -> color = colorAdapter.fromJson(reader)
                    ?: throw unexpectedNull("color", "color", reader)
                2 -> fileFormat = fileFormatAdapter.fromJson(reader)
                    ?: throw unexpectedNull("fileFormat", "file_format", reader)
                3 -> language = languageAdapter.fromJson(reader)
                    ?: throw unexpectedNull("language", "language", reader)
                4 -> loginPlatform = loginPlatformAdapter.fromJson(reader)
                    ?: throw unexpectedNull("loginPlatform", "login_platform", reader)
                5 -> mediaOperation = mediaOperationAdapter.fromJson(reader)
                    ?: throw unexpectedNull("mediaOperation", "media_operation", reader)
                6 -> notificationPlatform = notificationPlatformAdapter.fromJson(reader)
                    ?: throw unexpectedNull("notificationPlatform", "notification_platform", reader)
                7 -> reminderType = reminderTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("reminderType", "reminder_type", reader)
                8 -> repeatType = repeatTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("repeatType", "repeat_type", reader)
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // whole value are skipped. This lets unknown keys such as {"extra": [1, 2]}
                    // pass through without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required-field checks, so a missing key is reported only after
        // the whole object has been read.
        reader.endObject()
        // Any of the nine keys that was never seen leaves its local null and throws through
        // missingProperty. The arguments are checked in declaration order. For example, {"color":
        // ...} alone fails on clientType first.
        return ConfigEnum(
            clientType = clientType ?: throw missingProperty("clientType", "client_type", reader),
            color = color ?: throw missingProperty("color", "color", reader),
            fileFormat = fileFormat ?: throw missingProperty("fileFormat", "file_format", reader),
            language = language ?: throw missingProperty("language", "language", reader),
            loginPlatform = loginPlatform ?: throw missingProperty("loginPlatform", "login_platform", reader),
            mediaOperation = mediaOperation ?: throw missingProperty("mediaOperation", "media_operation", reader),
            notificationPlatform = notificationPlatform ?: throw missingProperty("notificationPlatform", "notification_platform", reader),
            reminderType = reminderType ?: throw missingProperty("reminderType", "reminder_type", reader),
            repeatType = repeatType ?: throw missingProperty("repeatType", "repeat_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigEnum?) {
        // A null top-level value is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the key table, each followed by the output of its
        // field adapter. That output is the shape fromJson reads back.
        writer.beginObject()
        writer.name("client_type")
        clientTypeAdapter.toJson(writer, value.clientType)
        writer.name("color")
        colorAdapter.toJson(writer, value.color)
        writer.name("file_format")
        fileFormatAdapter.toJson(writer, value.fileFormat)
        writer.name("language")
        languageAdapter.toJson(writer, value.language)
        writer.name("login_platform")
        loginPlatformAdapter.toJson(writer, value.loginPlatform)
        writer.name("media_operation")
        mediaOperationAdapter.toJson(writer, value.mediaOperation)
        writer.name("notification_platform")
        notificationPlatformAdapter.toJson(writer, value.notificationPlatform)
        writer.name("reminder_type")
        reminderTypeAdapter.toJson(writer, value.reminderType)
        writer.name("repeat_type")
        repeatTypeAdapter.toJson(writer, value.repeatType)
        writer.endObject()
    }

    override fun toString(): String = ComposeUtils.buildWithCapacity(32, "GeneratedJsonAdapter(ConfigEnum)")
}
