/*
 * Converts CreateCardQueue objects to and from JSON objects with Moshi, using one adapter per
 * field type that is built once from the Moshi instance. Reading matches each name against a fixed
 * option list, decodes the value with the adapter for its type, and clears a bit in one of two int
 * masks to record that a parameter with a default was supplied. If every such parameter was
 * supplied, it calls the constructor directly. Otherwise it looks up, caches and invokes the
 * Kotlin default-argument constructor, passing both masks so that absent parameters get their
 * defaults. Writing emits all 35 fields in a fixed order, so adding a field means changing the
 * option list, the read branch, the mask check, the constructor signature, the argument list and
 * the write sequence together.
 */
package ai.eltano.websocket.model

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.component.ComposeUtils
import ai.eltano.utils.AskAttachmentDegradePolicy
import ai.eltano.utils.SubmissionIntent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All helper adapters are requested from the given Moshi in field initializers, so a type Moshi
 * cannot adapt makes construction of this adapter fail rather than a later read or write.
 */
class CreateCardQueueJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateCardQueue>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * and mask bits in fromJson are keyed to those indexes. The name at index n clears bit n of
     * requiredMask for n below 32, and bit n minus 32 of requiredMask2 from 32 on. For example,
     * "uploadedImageUrlList" is index 34, which is bit 2 (value 4) of the second mask. Inserting a
     * name anywhere but the end shifts every later index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "flowTraceId", "recordingFilePath",
            "capturedImagePairs", "flagList",
            "recordingStartTime", "recordingTime", "recognitionText",
            "status", "attempts", "errorMessage", "cardId",
            "lastFailedAt", "lastFailureReason", "uploadType", "createdAt",
            "snapshotId", "threadId", "dialogEntryId",
            "deviceFileId", "deviceFileSize",
            "syncProgress", "source", "recordingArtifactId",
            "submissionIntent", "askAttachmentDegradePolicy",
            // Upload state fields
            "uploadAudioId", "uploadUrl", "uploadDuration", "uploadMediaId",
            "audioUploaded",
            "syncCompletedAt", "deferredCleanupTaskIds",
            "uploadedImageIdList", "uploadedImageUrlList",
        )

    /**
     * There is one adapter per distinct type, shared by every field of that type; the third
     * argument names only the first field that uses it. This one serves id, flowTraceId,
     * recognitionText and source.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This comes from the same String lookup as stringAdapter; fields read through it keep a null
     * result instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "recordingFilePath")

    /**
     * Element types are built with Types.newParameterizedType so that Moshi resolves an adapter
     * for the element class rather than for a raw List.
     */
    private val listOfImageUriAdapter: JsonAdapter<List<ImageUri>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ImageUri::class.java),
            emptySet(),
            "capturedImagePairs",
        )

    private val listOfFlagDataAdapter: JsonAdapter<List<FlagData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FlagData::class.java),
            emptySet(),
            "flagList",
        )

    /**
     * Long::class.java is the primitive long, which matches the non-null Long parameters; the
     * nullable variants below use javaObjectType to get the boxed class, which can hold null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "recordingStartTime")

    private val uploadStatusAdapter: JsonAdapter<UploadStatus> = moshi.adapter(UploadStatus::class.java, emptySet(), "status")

    /**
     * The primitive int is used for attempts, which is never null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "attempts")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "lastFailedAt")

    private val nullableUploadFailureReasonAdapter: JsonAdapter<UploadFailureReason?> =
        moshi.adapter(UploadFailureReason::class.java, emptySet(), "lastFailureReason")

    private val uploadTaskTypeAdapter: JsonAdapter<UploadTaskType> = moshi.adapter(UploadTaskType::class.java, emptySet(), "uploadType")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "syncProgress")

    private val submissionIntentAdapter: JsonAdapter<SubmissionIntent> = moshi.adapter(SubmissionIntent::class.java, emptySet(), "submissionIntent")

    private val askAttachmentDegradePolicyAdapter: JsonAdapter<AskAttachmentDegradePolicy> = moshi
        .adapter(AskAttachmentDegradePolicy::class.java, emptySet(), "askAttachmentDegradePolicy")

    // Upload state field adapters
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "uploadAudioId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "uploadDuration")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "audioUploaded")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi
        .adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "deferredCleanupTaskIds",
        )

    /**
     * The element type is the boxed Integer, because a generic list cannot hold primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi
        .adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "uploadedImageIdList",
        )

    @Volatile
    private var constructorRef: Constructor<CreateCardQueue>? = null

    /**
     * Reads one JSON object into a CreateCardQueue. It throws through Util when a non-null field
     * is given as null or when a field without a default is absent, and it skips unknown names. A
     * repeated name is read again and its last value wins, since its mask bit is already clear.
     */
    override fun fromJson(reader: JsonReader): CreateCardQueue {
        // Every local starts as null or zero. For a parameter with a default, that placeholder
        // reaches the constructor only with its mask bit still set, so the constructor's own
        // default replaces it.
        var id: String? = null
        var flowTraceId: String? = null

        var recordingFilePath: String? = null
        var capturedImagePairs: List<ImageUri>? = null
        var flagList: List<FlagData>? = null

        // Primitive locals start at 0 because they cannot be null; the mask bit, not the value,
        // tells whether the field was seen.
        var recordingStartTime: Long = 0L
        var recordingTime: Long = 0L
        var recognitionText: String? = null

        var status: UploadStatus? = null
        var attempts: Int = 0
        var errorMessage: String? = null
        var cardId: String? = null
        var lastFailedAt: Long? = null
        var lastFailureReason: UploadFailureReason? = null
        var uploadType: UploadTaskType? = null
        var createdAt: Long = 0L
        var snapshotId: String? = null
        var threadId: String? = null
        var dialogEntryId: Long? = null
        var deviceFileId: Long? = null
        var deviceFileSize: Long? = null
        var syncProgress: Float? = null
        var source: String? = null
        var recordingArtifactId: String? = null
        var submissionIntent: SubmissionIntent? = null
        var askAttachmentDegradePolicy: AskAttachmentDegradePolicy? = null

        // Upload state fields
        var uploadAudioId: Int? = null
        var uploadUrl: String? = null
        var uploadDuration: Double? = null
        var uploadMediaId: String? = null
        var audioUploaded: Boolean? = null

        var syncCompletedAt: Long? = null
        var deferredCleanupTaskIds: List<String>? = null
        var uploadedImageIdList: List<Int>? = null
        var uploadedImageUrlList: List<String>? = null

        // One bit per constructor parameter that has a default value;
        // the bit is cleared once that parameter has been read
        var requiredMask = -1
        // The second mask covers parameters 32 to 34. It starts at -1 with all bits set, and
        // reading all three of those fields clears bits 0 to 2, which leaves -8.
        var requiredMask2 = -1

        // Consumes the opening brace; the endObject call after the loop must match it.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options, or -1 for a name that is not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    // For a non-null field, a null result becomes a JsonDataException from
                    // Util.unexpectedNull, which names the field and the reader path.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    // 1.inv() has every bit set except bit 0, so the and clears only the id bit.
                    // The constant for index n is 2 to the power n.
                    requiredMask = requiredMask and 1.inv()
                }
                1 -> {
                    flowTraceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flowTraceId", "flowTraceId", reader)
                    requiredMask = requiredMask and 2.inv()
                }
                2 -> {
                    // A nullable field accepts an explicit JSON null and still clears its bit, so
                    // an explicit null overrides the constructor default.
                    recordingFilePath = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 4.inv()
                }
                3 -> {
                    capturedImagePairs = listOfImageUriAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("capturedImagePairs", "capturedImagePairs", reader)
                    requiredMask = requiredMask and 8.inv()
                }
                4 -> {
                    flagList = listOfFlagDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("flagList", "flagList", reader)
                    requiredMask = requiredMask and 16.inv()
                }
                5 -> {
                    recordingStartTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("recordingStartTime", "recordingStartTime", reader)
                    requiredMask = requiredMask and 32.inv()
                }
                6 -> {
                    recordingTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("recordingTime", "recordingTime", reader)
                    requiredMask = requiredMask and 64.inv()
                }
                // recognitionText clears no bit because it has no default; its presence is checked
                // after the loop with missingProperty.
                7 -> recognitionText =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recognitionText", "recognitionText", reader)
                8 -> {
                    status = uploadStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    requiredMask = requiredMask and 256.inv()
                }
                9 -> {
                    attempts = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attempts", "attempts", reader)
                    requiredMask = requiredMask and 512.inv()
                }
                10 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 1024.inv()
                }
                11 -> {
                    cardId = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 2048.inv()
                }
                12 -> {
                    lastFailedAt = nullableLongAdapter.fromJson(reader)
                    requiredMask = requiredMask and 4096.inv()
                }
                13 -> {
                    lastFailureReason = nullableUploadFailureReasonAdapter.fromJson(reader)
                    requiredMask = requiredMask and 8192.inv()
                }
                // Like recognitionText, uploadType has no default and clears no bit, so bit 14
                // (value 16384) always stays set.
                14 -> {
                    uploadType = uploadTaskTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uploadType", "uploadType", reader)
                }
                15 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    requiredMask = requiredMask and 32768.inv()
                }
                16 -> {
                    snapshotId = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 65536.inv()
                }
                17 -> {
                    threadId = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 131072.inv()
                }
                18 -> {
                    dialogEntryId = nullableLongAdapter.fromJson(reader)
                    requiredMask = requiredMask and 262144.inv()
                }
                19 -> {
                    deviceFileId = nullableLongAdapter.fromJson(reader)
                    requiredMask = requiredMask and 524288.inv()
                }
                20 -> {
                    deviceFileSize = nullableLongAdapter.fromJson(reader)
                    requiredMask = requiredMask and 1048576.inv()
                }
                21 -> {
                    syncProgress = nullableFloatAdapter.fromJson(reader)
                    requiredMask = requiredMask and 2097152.inv()
                }
                22 -> {
                    source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                    requiredMask = requiredMask and 4194304.inv()
                }
                23 -> {
                    recordingArtifactId = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 8388608.inv()
                }
                24 -> {
                    submissionIntent = submissionIntentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("submissionIntent", "submissionIntent", reader)
                    requiredMask = requiredMask and 16777216.inv()
                }
                25 -> {
                    askAttachmentDegradePolicy = askAttachmentDegradePolicyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("askAttachmentDegradePolicy", "askAttachmentDegradePolicy", reader)
                    requiredMask = requiredMask and 33554432.inv()
                }
                // Upload state fields
                26 -> {
                    uploadAudioId = nullableIntAdapter.fromJson(reader)
                    requiredMask = requiredMask and 67108864.inv()
                }
                27 -> {
                    uploadUrl = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 134217728.inv()
                }
                28 -> {
                    uploadDuration = nullableDoubleAdapter.fromJson(reader)
                    requiredMask = requiredMask and 268435456.inv()
                }
                29 -> {
                    uploadMediaId = nullableStringAdapter.fromJson(reader)
                    requiredMask = requiredMask and 536870912.inv()
                }
                30 -> {
                    audioUploaded = nullableBooleanAdapter.fromJson(reader)
                    requiredMask = requiredMask and 1073741824.inv()
                }
                31 -> {
                    syncCompletedAt = nullableLongAdapter.fromJson(reader)
                    // Index 31 is the sign bit. Int.MIN_VALUE.inv() equals Int.MAX_VALUE, so the
                    // and clears only bit 31 of the first mask.
                    requiredMask = requiredMask and Int.MIN_VALUE.inv()
                }
                32 -> {
                    deferredCleanupTaskIds = nullableListOfStringAdapter.fromJson(reader)
                    // From index 32 on, the bits move to the second mask and restart at bit 0.
                    requiredMask2 = requiredMask2 and 1.inv()
                }
                33 -> {
                    uploadedImageIdList = nullableListOfIntAdapter.fromJson(reader)
                    requiredMask2 = requiredMask2 and 2.inv()
                }
                34 -> {
                    uploadedImageUrlList = nullableListOfStringAdapter.fromJson(reader)
                    requiredMask2 = requiredMask2 and 4.inv()
                }
                -1 -> {
                    // Drops an unknown name together with its whole value, including any nested
                    // objects, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The masks are final only after the closing brace has been consumed.
        reader.endObject()

        // Every parameter with a default value was present: only bits 7 and 14 remain set
        val allRequiredSet = requiredMask == 16512 && requiredMask2 == -8

        // As a worked case, with every defaulted field present, requiredMask keeps only bits 7 and
        // 14 set: 128 + 16384 = 16512. requiredMask2 is -1 with bits 0 to 2 cleared, which gives
        // -8. If "cardId" is missing, bit 11 (2048) also stays set and requiredMask becomes 18560,
        // so the slow path is taken. On this path every defaulted non-null field was read with a
        // null check, so the as casts hold.
        if (allRequiredSet) {
            return CreateCardQueue(
                id = id as String,
                flowTraceId = flowTraceId as String,
                recordingFilePath = recordingFilePath,
                capturedImagePairs = capturedImagePairs as List<ImageUri>,
                flagList = flagList as List<FlagData>,
                recordingStartTime = recordingStartTime,
                recordingTime = recordingTime,
                recognitionText = recognitionText ?: throw Util.missingProperty("recognitionText", "recognitionText", reader),
                status = status as UploadStatus,
                attempts = attempts,
                errorMessage = errorMessage,
                cardId = cardId,
                lastFailedAt = lastFailedAt,
                lastFailureReason = lastFailureReason,
                uploadType = uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader),
                createdAt = createdAt,
                snapshotId = snapshotId,
                threadId = threadId,
                dialogEntryId = dialogEntryId,
                deviceFileId = deviceFileId,
                deviceFileSize = deviceFileSize,
                syncProgress = syncProgress,
                source = source as String,
                recordingArtifactId = recordingArtifactId,
                submissionIntent = submissionIntent as SubmissionIntent,
                askAttachmentDegradePolicy = askAttachmentDegradePolicy as AskAttachmentDegradePolicy,
                uploadAudioId = uploadAudioId,
                uploadUrl = uploadUrl,
                uploadDuration = uploadDuration,
                uploadMediaId = uploadMediaId,
                audioUploaded = audioUploaded,
                syncCompletedAt = syncCompletedAt,
                deferredCleanupTaskIds = deferredCleanupTaskIds,
                uploadedImageIdList = uploadedImageIdList,
                uploadedImageUrlList = uploadedImageUrlList,
            )
        }

        // Slow path: use reflection with defaults for optional fields
        val localConstructor = constructorRef
        // This is the slow path, taken when at least one defaulted field was absent. The volatile
        // field is read once into a local so that the check and the use see the same value.
        val constructor: Constructor<CreateCardQueue>
        if (localConstructor != null) {
            constructor = localConstructor
        } else {
            // The argument list must match the synthetic default-argument constructor exactly. It
            // has the 35 declared parameter types in order, with primitive types for non-null Long
            // and Int parameters and boxed types for nullable ones. After those come one int mask
            // per 32 parameters (two here) and the marker type. Any mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            constructor = CreateCardQueue::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java, // recordingFilePath
                List::class.java,
                List::class.java,
                java.lang.Long.TYPE,
                java.lang.Long.TYPE,
                String::class.java,
                UploadStatus::class.java,
                java.lang.Integer.TYPE,
                String::class.java, // errorMessage
                String::class.java, // cardId
                Long::class.javaObjectType, // lastFailedAt
                UploadFailureReason::class.java, // lastFailureReason
                UploadTaskType::class.java, // uploadType
                java.lang.Long.TYPE, // createdAt
                String::class.java, // snapshotId
                String::class.java, // threadId
                Long::class.javaObjectType, // dialogEntryId
                Long::class.javaObjectType, // deviceFileId
                Long::class.javaObjectType, // deviceFileSize
                Float::class.javaObjectType, // syncProgress
                String::class.java, // source
                String::class.java, // recordingArtifactId
                SubmissionIntent::class.java,
                AskAttachmentDegradePolicy::class.java,
                // Upload state fields
                Int::class.javaObjectType, // uploadAudioId
                String::class.java, // uploadUrl
                Double::class.javaObjectType, // uploadDuration
                String::class.java, // uploadMediaId
                Boolean::class.javaObjectType, // audioUploaded
                Long::class.javaObjectType, // syncCompletedAt
                List::class.java, // deferredCleanupTaskIds
                List::class.java, // uploadedImageIdList
                List::class.java, // uploadedImageUrlList
                java.lang.Integer.TYPE, // first mask
                java.lang.Integer.TYPE, // second mask
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }

        // recognitionText and uploadType have no default value, so they must have been present.
        val safeRecognitionText = recognitionText ?: throw Util.missingProperty("recognitionText", "recognitionText", reader)
        // The same two checks appear on the fast path, so a missing required field gives the same
        // error whether or not any defaulted fields were missing.
        val safeUploadType = uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader)

        // Parameters whose mask bit is still set take their default values
        return constructor.newInstance(
            id,
            flowTraceId,
            recordingFilePath,
            capturedImagePairs,
            flagList,
            recordingStartTime,
            recordingTime,
            safeRecognitionText,
            status,
            attempts,
            errorMessage,
            cardId,
            lastFailedAt,
            lastFailureReason,
            safeUploadType,
            createdAt,
            snapshotId,
            threadId,
            dialogEntryId,
            deviceFileId,
            deviceFileSize,
            syncProgress,
            source,
            recordingArtifactId,
            submissionIntent,
            askAttachmentDegradePolicy,
            // Upload state fields
            uploadAudioId,
            uploadUrl,
            uploadDuration,
            uploadMediaId,
            audioUploaded,
            syncCompletedAt,
            deferredCleanupTaskIds,
            uploadedImageIdList,
            uploadedImageUrlList,
            requiredMask,
            requiredMask2,
            null, // DefaultConstructorMarker
        )
    }

    /**
     * Writes every field under its JSON name, in the same order as options. Nullable fields are
     * handed to their adapters even when they are null. Depending on the writer's serializeNulls
     * setting, the writer either emits null or drops the name. If it drops the name, reading that
     * output back leaves the field's bit set, and the constructor default applies instead of null.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: CreateCardQueue?,
    ) {
        // A null top-level value is rejected rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name call must be followed by exactly one value write before the next name or
        // endObject.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("flowTraceId")
        stringAdapter.toJson(writer, value_.flowTraceId)
        writer.name("recordingFilePath")
        nullableStringAdapter.toJson(writer, value_.recordingFilePath)
        writer.name("capturedImagePairs")
        listOfImageUriAdapter.toJson(writer, value_.capturedImagePairs)
        writer.name("flagList")
        listOfFlagDataAdapter.toJson(writer, value_.flagList)
        writer.name("recordingStartTime")
        longAdapter.toJson(writer, value_.recordingStartTime)
        writer.name("recordingTime")
        longAdapter.toJson(writer, value_.recordingTime)
        writer.name("recognitionText")
        // recognitionText goes through the non-null adapter, which matches fromJson rejecting a
        // null value for it.
        stringAdapter.toJson(writer, value_.recognitionText)
        writer.name("status")
        uploadStatusAdapter.toJson(writer, value_.status)
        writer.name("attempts")
        intAdapter.toJson(writer, value_.attempts)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("cardId")
        nullableStringAdapter.toJson(writer, value_.cardId)
        writer.name("lastFailedAt")
        nullableLongAdapter.toJson(writer, value_.lastFailedAt)
        writer.name("lastFailureReason")
        nullableUploadFailureReasonAdapter.toJson(writer, value_.lastFailureReason)
        writer.name("uploadType")
        uploadTaskTypeAdapter.toJson(writer, value_.uploadType)
        writer.name("createdAt")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("snapshotId")
        nullableStringAdapter.toJson(writer, value_.snapshotId)
        writer.name("threadId")
        nullableStringAdapter.toJson(writer, value_.threadId)
        writer.name("dialogEntryId")
        nullableLongAdapter.toJson(writer, value_.dialogEntryId)
        writer.name("deviceFileId")
        nullableLongAdapter.toJson(writer, value_.deviceFileId)
        writer.name("deviceFileSize")
        nullableLongAdapter.toJson(writer, value_.deviceFileSize)
        writer.name("syncProgress")
        nullableFloatAdapter.toJson(writer, value_.syncProgress)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("recordingArtifactId")
        nullableStringAdapter.toJson(writer, value_.recordingArtifactId)
        writer.name("submissionIntent")
        submissionIntentAdapter.toJson(writer, value_.submissionIntent)
        writer.name("askAttachmentDegradePolicy")
        askAttachmentDegradePolicyAdapter.toJson(writer, value_.askAttachmentDegradePolicy)
        // Upload state fields
        writer.name("uploadAudioId")
        nullableIntAdapter.toJson(writer, value_.uploadAudioId)
        writer.name("uploadUrl")
        nullableStringAdapter.toJson(writer, value_.uploadUrl)
        writer.name("uploadDuration")
        nullableDoubleAdapter.toJson(writer, value_.uploadDuration)
        writer.name("uploadMediaId")
        nullableStringAdapter.toJson(writer, value_.uploadMediaId)
        writer.name("audioUploaded")
        nullableBooleanAdapter.toJson(writer, value_.audioUploaded)
        writer.name("syncCompletedAt")
        nullableLongAdapter.toJson(writer, value_.syncCompletedAt)
        writer.name("deferredCleanupTaskIds")
        // This one adapter writes both deferredCleanupTaskIds and uploadedImageUrlList, just as it
        // reads both.
        nullableListOfStringAdapter.toJson(writer, value_.deferredCleanupTaskIds)
        writer.name("uploadedImageIdList")
        nullableListOfIntAdapter.toJson(writer, value_.uploadedImageIdList)
        writer.name("uploadedImageUrlList")
        nullableListOfStringAdapter.toJson(writer, value_.uploadedImageUrlList)
        writer.endObject()
    }

    /**
     * The 37 passed here equals the length of the text "GeneratedJsonAdapter(CreateCardQueue)".
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(37, "GeneratedJsonAdapter(CreateCardQueue)")
}
