package typography

import androidx.compose.ui.text.font.FontWeight

/** Weight of a todo's title and sub-task text in the card detail. */
val taskTextWeight: FontWeight = FontWeight.Normal
