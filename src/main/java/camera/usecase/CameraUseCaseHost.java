/*
 * Interface joining CameraBase and StateCallback for a host that owns a capture config, a stream
 * config and a camera session. It receives capture and release notifications. Bind, active and
 * attach hooks are no-ops by default, and the host reports itself enabled unless overridden.
 */
package camera.usecase;

import java.util.ArrayList;

import cameracore.CameraBase;
import cameracore.StateCallback;

public interface CameraUseCaseHost extends CameraBase, StateCallback {

    void onCapture(ArrayList outputs);

    CameraCaptureConfig getCaptureSession();

    StreamConfig getStreamConfig();

    void onRelease(ArrayList configs);

    /**
     * getSessionConfig from the parent interface is satisfied by delegating to getCaptureSession,
     * so implementers only supply the latter.
     */
    @Override
    default CameraCaptureConfig getSessionConfig() {
        return getCaptureSession();
    }

    /**
     * Every host shares the same CameraConfigs.defaultConfig unless it overrides this.
     */
    default CameraConfig getDefaultOptions() {
        return CameraConfigs.defaultConfig;
    }

    default void onBind(ConfigUpdate update) {
    }

    CameraSession getCameraSession();

    default void onActiveChanged(boolean isActive) {
    }

    default void onAttachChanged(boolean isAttached) {
    }

    /**
     * Hosts count as enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }
}
