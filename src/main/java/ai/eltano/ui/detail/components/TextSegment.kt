package ai.eltano.ui.detail.components

import b7.g_2

/**
 * Equality and hashCode depend only on annotatedString, the sole constructor property.
 */
data class TextSegment(val annotatedString: g_2) : ComponentBase()
