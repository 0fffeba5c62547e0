package ai.eltano.utils;

/**
 * Permission request callback interface.
 */
public interface PermissionCallback {
    /**
     * Called when permission is granted.
     *
     * @param permissions List of granted permissions
     */
    void onPermissionGranted(String[] permissions);

    /**
     * Called when permission is denied.
     *
     * @param permissions List of denied permissions
     * @param permanentlyDenied Whether permanently denied (checked "Don't ask again")
     */
    void onPermissionDenied(String[] permissions, boolean permanentlyDenied);
}
