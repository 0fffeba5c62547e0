package usecase;

/**
 * Stand-in for CameraX's camera-config identifier (androidx.camera.core.impl.Identifier; CameraX is
 * not served). camera.state.CameraId only holds it and compares it with equals/hashCode.
 */
public final class CameraConfigId {
}
