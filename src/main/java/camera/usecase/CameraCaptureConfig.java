/*
 * Interface for a capture configuration that reports a priority, name, id, count, and per-template
 * outputs, surfaces and sizes. It registers callbacks with an executor, and self() hands back the
 * same instance.
 */
package camera.usecase;

import java.util.List;
import java.util.concurrent.Executor;

import callbacks.CameraCallback;

import cameraconfig.ConfigSource;

public interface CameraCaptureConfig{

    int getPriority();

    String getName();

    void addListener(Executor executor, CameraCallback callback);

    void setListener(CardCategoryCompanion callback);

    List getOutputs(int template);

    List getSurfaces(int template);

    ConfigSource getCallbackHost();

    String getId();

    int getCount();

    int getSize(int template);

    /**
     * Default returns this, so any implementer can be passed where a CameraCaptureConfig is
     * expected without a cast or wrapper.
     */
    default CameraCaptureConfig self() {
        return this;
    }
}
