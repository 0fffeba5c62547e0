/*
 * Takes a photo with CameraX into a new JPEG in the user's images directory and suspends until the
 * save callback fires. A free file name is reserved first, then `takePicture` writes into it on
 * the main executor. On success the result goes both to the `onImageUploaded` callback and back to
 * the caller; on failure the camera exception is resumed into the caller.
 */
package ai.eltano.ui.main.composable

import ai.eltano.service.model.ImageUri
import ai.eltano.utils.UserSession
import android.content.Context
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.State
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 拍照并保存到 images 目录；相机未开启时返回 null
 */
suspend fun captureImage(
    isCameraActive: State<Boolean>,
    imageCaptureState: State<ImageCapture?>,
    context: Context,
    onImageUploaded: State<(ImageUri) -> Unit>
): ImageUri? {
    // Camera off is the only case that returns null; a missing `ImageCapture` is treated as an
    // error instead.
    if (!isCameraActive.value) return null

    val imageCapture = imageCaptureState.value ?: throw IllegalStateException("ImageCapture not ready")

    return suspendCoroutine { continuation ->
        val photoDir = UserSession.getUserDir("images")
        // The name has one-second resolution; a numeric suffix keeps captures in the same second
        // on separate files.
        val baseName = "photo_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        var candidate = File(photoDir, "$baseName.jpg")
        var suffix = 1
        // `createNewFile` returns false when the name already exists, so the loop tries
        // "baseName.jpg", then "baseName_1.jpg", "baseName_2.jpg", and so on.
        while (!candidate.createNewFile()) candidate = File(photoDir, "${baseName}_${suffix++}.jpg")
        val photoFile = candidate

        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(photoFile).build(),
            context.mainExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The file's modification time, set by the save, serves as the image
                    // timestamp.
                    val imageUri = ImageUri(Uri.fromFile(photoFile).toString(), photoFile.lastModified())
                    // The callback runs before the caller resumes and is read from State at save
                    // time, so the newest lambda is used.
                    onImageUploaded.value(imageUri)
                    continuation.resume(imageUri)
                }

                override fun onError(exception: ImageCaptureException) {
                    // This makes `captureImage` throw the `ImageCaptureException` in the caller.
                    continuation.resumeWithException(exception)
                }
            }
        )
    }
}
