/*
 * Binding that lets the activity-retained builder contract be requested as the general
 * ActivityRetainedComponentBuilder type.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

abstract interface App_HiltComponents$ActivityRetainedCBuilderModule {
  abstract ActivityRetainedComponentBuilder bind(App_HiltComponents$ActivityRetainedC$Builder builder);
}
