package usecase;

/**
 * Stand-in for CameraX's use case (androidx.camera.core.UseCase; CameraX is not served).
 * camera.state.CameraPair only holds two of them; no member is called.
 */
public abstract class CameraUseCase {
}
