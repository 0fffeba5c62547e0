/*
 * Keeps one provider, given as an already completed future, whose bind and unbindAll set each
 * ImageCapture's bound flag; unlike CameraX, it ignores the owner and selector and returns no
 * Camera.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraX androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served to
 * this build): one provider a process, which keeps the use cases bound to a lifecycle. Holds only
 * the members the app calls.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<Object> boundUseCases = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                             Object... useCases) {
        for (Object useCase : useCases) {
            if (useCase instanceof ImageCapture) {
                setBound((ImageCapture) useCase, true);
            }
            boundUseCases.add(useCase);
        }
    }

    public synchronized void unbindAll() {
        for (Object useCase : boundUseCases) {
            if (useCase instanceof ImageCapture) {
                setBound((ImageCapture) useCase, false);
            }
        }
        boundUseCases.clear();
    }

    public synchronized boolean isBound(Object useCase) {
        return boundUseCases.contains(useCase);
    }

    private static void setBound(ImageCapture capture, boolean bound) {
        capture.setBound(bound);
    }
}
