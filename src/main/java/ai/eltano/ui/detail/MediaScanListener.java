/*
 * Logs each MediaScannerConnection result through state.SharedState.DEFAULT_KEY: a non-null uri is
 * logged at info level as success, a null uri at error level.
 */
package ai.eltano.ui.detail;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            state.SharedState.DEFAULT_KEY.info("File scanned successfully: " + path + " -> " + uri);
        } else {
            state.SharedState.DEFAULT_KEY.error("File scan completed but URI is null: " + path);
        }
    }
}
