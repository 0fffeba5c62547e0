/*
 * Wraps a single AnnotatedString as a ComponentBase; equality and hashing follow that string.
 */
package ai.eltano.ui.detail.components

import androidx.compose.ui.text.AnnotatedString
data class TextSegment(val annotatedString: AnnotatedString) : ComponentBase()
