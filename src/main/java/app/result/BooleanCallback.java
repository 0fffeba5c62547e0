/*
 * Callback that delivers one boolean outcome through onResult.
 */
package app.result;

public interface BooleanCallback {
    void onResult(boolean result);
}
