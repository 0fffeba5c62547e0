/*
 * Holds a tab's title, icon resources, stable id, dynamic flag and tint colors.
 */
package app.cardlist

import androidx.compose.ui.graphics.Color

data class TabPage(
    val title: String,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val id: String,
    val isDynamic: Boolean = false,
    val selectedColor: Color = Color.White,
    val unselectedColor: Color = Color(0x99000000)
)
