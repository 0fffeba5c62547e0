/*
 * Immutable pair of a CameraHeader and a CameraBody, stored as passed with no null checks.
 */
package camera.bundle;

import imaging.CameraBody;

public final class CameraBundle {

    public final CameraHeader header;
    public final CameraBody body;

    public CameraBundle(CameraHeader header, CameraBody body) {
        this.header = header;
        this.body = body;
    }
}
