/*
 * Value object identifying a camera by its ID string together with a CameraConfigId, and usable as
 * a hash key.
 */
package camera.state;

import usecase.CameraConfigId;

public final class CameraId {

    public final String cameraIdString;
    public final CameraConfigId cameraConfigId;

    public CameraId(String cameraIdString, CameraConfigId cameraConfigId) {
        // Both parts are required; the string is checked first, so when both are null the error
        // names cameraIdString.
        if (cameraIdString == null) {
            throw new NullPointerException("Null cameraIdString");
        }
        this.cameraIdString = cameraIdString;
        if (cameraConfigId == null) {
            throw new NullPointerException("Null cameraConfigId");
        }
        this.cameraConfigId = cameraConfigId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof CameraId) {
            CameraId other = (CameraId) obj;
            // Two ids are equal only when both parts match by their own equals, in line with
            // hashCode.
            if (this.cameraIdString.equals(other.cameraIdString) && this.cameraConfigId.equals(other.cameraConfigId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The string hash is XOR-ed with 1000003 and then multiplied by it before the config hash
        // is XOR-ed in; int overflow wraps silently.
        int result = (this.cameraIdString.hashCode() ^ 1000003) * 1000003;
        return this.cameraConfigId.hashCode() ^ result;
    }

    @Override
    public final String toString() {
        return "CameraId{cameraIdString=" + this.cameraIdString + ", cameraConfigId=" + this.cameraConfigId + "}";
    }
}
