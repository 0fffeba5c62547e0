/*
 * Builder contract for an activity component: pass the Activity to activity(), which returns the
 * builder for chaining, then call build().
 */
package ai.eltano;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

abstract interface App_HiltComponents$ActivityC$Builder extends ActivityComponentBuilder {
  abstract ActivityComponent build();

  abstract ActivityComponentBuilder activity(Activity activity);
}
