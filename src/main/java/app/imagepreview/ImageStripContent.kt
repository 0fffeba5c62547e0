/*
 * Supplies the LazyRow content for a card's image strip: one item per image, keyed by URL. Each
 * item is drawn by ImagePreviewItem with copies of the image and URL lists and the thumbnail size.
 */
package app.imagepreview

import ai.eltano.server.model.ImageItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer

class ImageStripContent(private val images: List<ImageItemInfo>,
private val thumbWidth: Float,
private val thumbHeight: Float,
private val urls: List<String>) : (LazyListScope) -> Unit {

  override fun invoke( scope: LazyListScope ) {
    val lazyRowMoudule = scope
      lazyRowMoudule.items(
        images.size,
        key = { index -> images[index].url.orEmpty() },
          itemContent = { index -> ImagePreviewItem(ArrayList(images), thumbWidth, thumbHeight, ArrayList(urls)).invoke(this, index, currentComposer, 0) },
      )
  }
}
