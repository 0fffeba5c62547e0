/*
 * Builder contract for an activity-retained component. Supply a SavedStateHandleHolder through
 * savedStateHandleHolder(), which returns the builder so calls chain, then call build() to get the
 * component.
 */
package ai.eltano;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

abstract interface App_HiltComponents$ActivityRetainedC$Builder extends ActivityRetainedComponentBuilder {
  abstract ActivityRetainedComponent build();

  abstract ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder);
}
