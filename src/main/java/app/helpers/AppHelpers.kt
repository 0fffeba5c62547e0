package app.helpers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Static helpers that the minified build gathered in one host class (R8 outlines of library
 * getters). Only the members callers use are here; other parts add theirs.
 */
object AppHelpers {
    /** The icon of material's default (filled) set that ComposeLambdaSet kind 4 draws. */
    @JvmStatic
    fun defaultIcon(): ImageVector = Icons.Default.Info
}
