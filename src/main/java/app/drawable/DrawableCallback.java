/*
 * Callback that receives a ready Drawable; the default onDrawableReady does nothing.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    default void onDrawableReady(Drawable drawable) {
    }
}
