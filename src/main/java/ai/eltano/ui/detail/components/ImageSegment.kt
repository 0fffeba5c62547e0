/*
 * Holds one image URL as a ComponentBase value with data-class equality.
 */
package ai.eltano.ui.detail.components

internal data class ImageSegment(val imageUrl: String) : ComponentBase()
