/*
 * Composable body whose kind picks what items holds. For kind 0, items is a markdown image whose
 * url is loaded full width through loadImage. For any other kind, items is a list of ImageUri, and
 * the entry at the given index is shown with remoteImage.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.ui.render

import ai.eltano.service.model.ImageUri
import ai.eltano.ui.component.ComposeComponentsKt
import markdown.ast.AstImage
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

class ImageListLambda(
    @JvmField val items: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? = when (kind) {
        0 -> {
            p1 as androidx.compose.ui.unit.Density
            p2 as String
            val composer = p3 as Composer
            val flags = (p4 as Number).toInt()
            // Neither argument is compared, so only the 0x80 bit with bit 1 clear lets a skipping
            // composer skip.
            if ((flags and 0x81) == 0x80 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val image = items as AstImage
                // Passes 3456 (0xD80) as loadImage's change bits. Masked with 0x493 inside
                // loadImage, this leaves 0x480, so skipping there depends only on url and
                // description.
                loadImage(
                    image.url,
                    image.title,
                    Modifier.fillMaxWidth(1.0f),
                    composer,
                    3456
                )
            }
            Unit
        }
        else -> {
            val slot = p1 as androidx.compose.foundation.lazy.LazyItemScope
            val index = (p2 as Number).toInt()
            val composer = p3 as Composer
            val flags = (p4 as Number).toInt()
            var bits = if ((flags and 6) == 0) (if (composer.changedInstance(slot)) 4 else 2) or flags else flags
            if ((flags and 0x30) == 0) {
                bits = bits or (if (composer.changed(index)) 32 else 16)
            }
            // index must be within the list. When shouldExecute is false, the item's group is
            // skipped and keeps its earlier output.
            if (composer.shouldExecute((bits and 0x93) != 0x92, bits and 1)) {
                val record = (items as ArrayList<*>)[index] as ImageUri
                composer.startReplaceGroup(521206380)
                ComposeComponentsKt.remoteImage(
                    record.uri, "Image", null, null, null, n7.f_2(44), false, 12, null, false, false, null,
                    null, composer, 100859952, 0, 523996
                )
                composer.endReplaceGroup()
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
