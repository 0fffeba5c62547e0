package outcome;

/**
 * Stand-in for the CameraX result type that camera.bundle.ResultSupplier hands out (CameraX is not
 * served); no member is called.
 */
public interface CameraResult {
}
