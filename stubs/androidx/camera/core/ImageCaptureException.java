package androidx.camera.core;

/**
 * Stand-in for CameraX androidx.camera.core.ImageCaptureException (CameraX is not served to this
 * build): the failure handed to ImageCapture.OnImageSavedCallback.onError.
 */
public class ImageCaptureException extends Exception {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
