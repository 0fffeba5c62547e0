/*
 * Checked exception that is built only from a wrapped cause.
 */
package camera.state;

public final class CameraException extends Exception {

    public CameraException(Throwable cause) {
        super(cause);
    }
}
