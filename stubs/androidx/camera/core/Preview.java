package androidx.camera.core;

/**
 * Stand-in for CameraX androidx.camera.core.Preview (CameraX is not served to this build). Holds
 * only the members the app calls: the surface provider a PreviewView hands over, and the Builder.
 */
public final class Preview {
    /** Stand-in for Preview.SurfaceProvider: receives the surface requests of the camera. */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Stand-in for Preview.Builder. */
    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
