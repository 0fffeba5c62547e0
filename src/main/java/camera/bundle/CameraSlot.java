/*
 * Mutable holder of a CameraHandle and an int index, initially null and 0.
 */
package camera.bundle;

import handles.CameraHandle;

public final class CameraSlot {

    public CameraHandle handle;
    public int index;
}
