package ai.eltano.utils

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Url

/** The audio upload call: the recording is PUT to the temporary upload link of getUploadUrl. */
internal interface AudioFileUploadServer {
    @PUT
    suspend fun putAudio(
        @Url uploadUrl: String,
        @Header("X-Audio-Uid") audioUid: String,
        @Body body: RequestBody,
    ): Response<Unit>
}

/**
 * Uploads the recording at [filePath] to [startAt], the upload link that getUploadUrl handed out
 * (callers pass that link in this place), within [coroutineContext] (the caller's span). The
 * success value is the uploaded duration in seconds, read from [durationSeconds]. A non-2xx answer
 * fails with the HttpException, so [categorizeError] can read its status.
 */
internal suspend fun Retrofit.uploadAudioFile(
    filePath: String,
    startAt: String,
    durationSeconds: String,
    audioUid: String,
    coroutineContext: CoroutineContext,
): Result<Double> = withContext(coroutineContext) {
    val file = File(filePath)
    // The content type the first commit's PUT to an upload link sends (AudioUploadJob.runPipeline).
    val body = file.asRequestBody("audio/aac".toMediaType())
    val response = create(AudioFileUploadServer::class.java).putAudio(startAt, audioUid, body)
    if (response.isSuccessful) {
        Result.success(durationSeconds.toDoubleOrNull() ?: 0.0)
    } else {
        Result.failure(HttpException(response))
    }
}

/** How an upload failure is treated: only network trouble and temporary HTTP statuses retry. */
enum class UploadErrorType(val isRetryable: Boolean) {
    NETWORK(true),
    SERVER_TEMPORARY(true),
    HTTP(false),
    FILE(false),
    UNKNOWN(false),
}

/**
 * Sorts an upload failure: a network exception anywhere in the cause chain and the HTTP statuses
 * of MediaUploader.RETRYABLE_STATUS_CODES can be retried; other HTTP statuses, missing files and
 * anything else can not.
 */
fun categorizeError(error: Throwable): UploadErrorType {
    val chain = generateSequence(error) { it.cause }.toList()
    chain.filterIsInstance<HttpException>().firstOrNull()?.let { http ->
        return if (http.code() in MediaUploader.RETRYABLE_STATUS_CODES) UploadErrorType.SERVER_TEMPORARY else UploadErrorType.HTTP
    }
    if (chain.any { it is java.io.FileNotFoundException }) return UploadErrorType.FILE
    if (chain.any {
            it is UnknownHostException || it is ConnectException || it is SocketTimeoutException ||
                it is SocketException || it is IOException
        }
    ) return UploadErrorType.NETWORK
    return UploadErrorType.UNKNOWN
}
