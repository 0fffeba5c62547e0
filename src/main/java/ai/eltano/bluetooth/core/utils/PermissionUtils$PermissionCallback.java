/*
 * Reports a permission request's outcome, passing the permissions involved and, on denial, an
 * all-denied flag.
 */
package ai.eltano.bluetooth.core.utils;

public interface PermissionUtils$PermissionCallback {
    void onPermissionGranted(String[] permissions);

    void onPermissionDenied(String[] permissions, boolean isAllDenied);
}
