package handles;

/**
 * Stand-in for CameraX's camera handle (androidx.camera.core.impl.CameraInternal; CameraX is not
 * served). camera.bundle.CameraSlot only holds one; no member is called.
 */
public interface CameraHandle {
}
