/*
 * Binding that exposes the activity builder contract as the general ActivityComponentBuilder type.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

abstract interface App_HiltComponents$ActivityCBuilderModule {
  abstract ActivityComponentBuilder bind(App_HiltComponents$ActivityC$Builder builder);
}
