package app.recording.util;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * R8 merge host under the first commit's name (not an app class). Per member: getCloseIcon() =
 * Icons.Filled.Close (material-icons' lazy getter).
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static ImageVector getCloseIcon() {
        return CloseKt.getClose(Icons.Filled.INSTANCE);
    }

    /** newDeviceSyncQueue(fileId, durationMs, btConnected) = the app's Scribe-stop placeholder task (DeviceSyncPlaceholder.kt). */
    public static ai.eltano.websocket.model.CreateCardQueue newDeviceSyncQueue(long fileId, long durationMs, boolean btConnected) {
        return DeviceSyncPlaceholderKt.deviceSyncPlaceholder(fileId, durationMs, btConnected);
    }
}
