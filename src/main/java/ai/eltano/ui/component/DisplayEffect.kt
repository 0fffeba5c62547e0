package ai.eltano.ui.component

import ai.eltano.service.model.DisplayStatus
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A card's upload status as text ([displayStatusText]; nothing once completed). */
@Composable
fun DisplayEffect(status: DisplayStatus, modifier: Modifier = Modifier) = displayStatusText(status, modifier)
