/*
 * Single-method interface through which a caller obtains a CameraResult.
 */
package camera.bundle;

import outcome.CameraResult;

public interface ResultSupplier {

    CameraResult getResult();
}
