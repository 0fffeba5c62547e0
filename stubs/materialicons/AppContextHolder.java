package materialicons;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Stands for the R8-merged static that held material-icons' lazy cache of Icons.Filled.Build (field b;
 * the first commit reaches it as async.AppContextHolder.b, a name its app class AppContextHolder also
 * carries). ComponentLambda3 kind 1 builds the icon once and stores it here.
 */
public final class AppContextHolder {
    public static ImageVector b;

    private AppContextHolder() {
    }
}
