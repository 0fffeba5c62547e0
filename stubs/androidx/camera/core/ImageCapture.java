package androidx.camera.core;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX androidx.camera.core.ImageCapture (CameraX is not served to this build).
 * Holds only the members the app calls. There is no camera behind it: a capture taken while the
 * use case is not bound to a camera fails with ERROR_CAMERA_CLOSED, as the real one does; a bound
 * one (see ProcessCameraProvider) writes a small real JPEG (64 x 48, a plain grey ramp: the
 * picture of a camera that sees nothing in particular) at the requested path.
 */
public final class ImageCapture {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    private volatile boolean bound;

    private ImageCapture() {
    }

    /** Stand-in hook: ProcessCameraProvider marks the use case bound or unbound. */
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            if (!bound) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED,
                        "Not bound to a valid Camera", null));
                return;
            }
            try {
                File file = options.getFile();
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                java.awt.image.BufferedImage image =
                        new java.awt.image.BufferedImage(WIDTH, HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < HEIGHT; y++) {
                    int grey = 64 + y * 128 / HEIGHT;
                    for (int x = 0; x < WIDTH; x++) {
                        image.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
                    }
                }
                if (!javax.imageio.ImageIO.write(image, "jpg", file)) {
                    throw new java.io.IOException("no JPEG writer");
                }
                callback.onImageSaved(new OutputFileResults(Uri.fromFile(file)));
            } catch (Exception e) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_FILE_IO, e.getMessage(), e));
            }
        });
    }

    /** Stand-in for ImageCapture.Builder. */
    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /** Stand-in for ImageCapture.OutputFileOptions: where a capture is saved. */
    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        /** Stand-in for ImageCapture.OutputFileOptions.Builder. */
        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /** Stand-in for ImageCapture.OutputFileResults. */
    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** Stand-in for ImageCapture.OnImageSavedCallback. */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
