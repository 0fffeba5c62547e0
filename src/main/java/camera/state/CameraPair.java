/*
 * Mutable holder for two CameraUseCase references, primary and secondary, both initially null.
 */
package camera.state;

import usecase.CameraUseCase;

public final class CameraPair {

    public CameraUseCase primary;
    public CameraUseCase secondary;
}
