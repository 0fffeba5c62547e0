/*
 * Renders one entry of a lazy list of images. From the item scope, index, composer and change
 * flags it takes the ImageItemInfo at that index and draws it with urlImage at the stored width
 * and height, passing the shared labels list and the index along.
 */
package app.imagepreview;

import ai.eltano.server.model.ImageItemInfo;
import ai.eltano.ui.component.ComposeComponentsKt;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import java.util.ArrayList;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.platform.TestTagKt;

/**
 * Content of one item in the image preview.
 */
public final class ImagePreviewItem implements kotlin.jvm.functions.Function4 {
    public final ArrayList images;
    public final float width;
    public final float height;
    public final ArrayList labels;
    @Override
    public final Object invoke(Object o1, Object o2, Object o3, Object o4) {
        androidx.compose.foundation.lazy.LazyItemScope scope = (androidx.compose.foundation.lazy.LazyItemScope) o1;
        int index = ((Number) o2).intValue();
        Composer composer = (Composer) o3;
        int changed = ((Number) o4).intValue();
        // Bits 2 and 4 say whether scope changed, and they are worked out only when the caller
        // left both clear; bits 16 and 32 do the same for index below.
        if ((changed & 6) == 0) {
            changed |= composer.changedInstance(scope) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            changed |= composer.changed(index) ? 32 : 16;
        }
        // With caller bit 128 set and both inputs unchanged, changed & 147 is 128+16+2 = 146, so
        // the first argument is false and the group is skipped. A changed input sets 4 or 32
        // instead, which forces the body to run.
        if (composer.shouldExecute((changed & 147) != 146, changed & 1)) {
            ImageItemInfo item = (ImageItemInfo) images.get(index);
            composer.startReplaceGroup(1377038913);
            String url = item.getUrl();
            // A null URL becomes empty so urlImage always receives a string.
            if (url == null) {
                url = "";
            }
            Modifier tagged = TestTagKt.testTag(Modifier.Companion, "card_image_preview");
            Float w = width;
            Float h = height;
            Integer imgIndex = index;
            composejoin.UrlImageCall.urlImage(url, "Image", tagged, w, h, null, true, 12, null, false, true, labels, imgIndex, composer);
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public ImagePreviewItem(ArrayList images, float width, float height, ArrayList labels) {
        this.images = images;
        this.width = width;
        this.height = height;
        this.labels = labels;
    }
}
