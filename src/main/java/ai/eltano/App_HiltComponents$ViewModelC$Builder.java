/*
 * Builder contract for a view model component. It takes both a SavedStateHandle and a
 * ViewModelLifecycle through chained setters before build() returns the component.
 */
package ai.eltano;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

abstract interface App_HiltComponents$ViewModelC$Builder extends ViewModelComponentBuilder {
  abstract ViewModelComponent build();

  abstract ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle);

  abstract ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);
}
