package app.imagepreview

import ai.eltano.server.model.ImageItemInfo
import androidx.compose.foundation.lazy.LazyListScope

class ImageStripContent(private val images: List<ImageItemInfo>,
private val thumbWidth: Float,
private val thumbHeight: Float,
private val urls: List<String>) : (LazyListScope) -> Unit {

  override fun invoke( scope: LazyListScope ) {
    val lazyRowMoudule = scope
      // One item per image, keyed by URL; LazyRow keys must be unique, so the caller removes
      // duplicate URLs.
      lazyRowMoudule.items(
        images.size,
        key = { index -> images[index].url.orEmpty() },
          itemContent = ImagePreviewItem(images, thumbWidth, thumbHeight, urls),
      )
  }
}
