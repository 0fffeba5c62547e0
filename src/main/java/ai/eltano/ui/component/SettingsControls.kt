/*
 * Two small pieces for the settings pages: a title bar with a close button, and a gradient "PRO"
 * badge. Their colours and sizes are fixed here rather than read from a theme.
 */
package ai.eltano.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The title row of a settings page: [title] centred, a close button on the left calling [onClose]. */
@Composable
fun TitleBar(title: String, onClose: () -> Unit) {
    // A Box, not a Row, so the title is centred on the full 52 dp width wherever the close button
    // sits.
    Box(Modifier.fillMaxWidth().height(52.dp)) {
        // CenterStart puts the button on the left in left-to-right layouts and on the right in
        // right-to-left ones.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(Icons.Filled.Close, contentDescription = "close", tint = Color.DarkGray)
        }
        Text(
            title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.DarkGray,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** The small "PRO" mark next to features that come with a membership. */
@Composable
fun ProBadge() {
    // The gradient background with its rounded shape is applied before the padding, so it covers
    // the padded area around the text.
    Text(
        "PRO",
        modifier = Modifier
            .background(
                Brush.horizontalGradient(listOf(Color(0xFF7B61FF), Color(0xFF5560F5))),
                RoundedCornerShape(4.dp),
            )
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
    )
}
