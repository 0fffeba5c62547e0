/*
 * Collects the SavedStateHandle and ViewModelLifecycle for one view model and builds a
 * ViewModelComponentImpl over the app component.
 */
package ai.eltano;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.internal.Preconditions;

public final class ViewModelComponentBuilder implements App_HiltComponents$ViewModelC$Builder {
    public ViewModelLifecycle lifecycle;
    public SavedStateHandle savedState;
    public final AppComponentImpl component;
    public final ComponentImpl parentComponent;

    public ViewModelComponentBuilder(AppComponentImpl component, ComponentImpl parentComponent) {
        this.component = component;
        this.parentComponent = parentComponent;
    }

    @Override
    public final ViewModelComponent build() {
        // build fails with IllegalStateException if either setter was not called first. The checks
        // run in order, so a missing SavedStateHandle is reported before a missing lifecycle.
        Preconditions.checkBuilderRequirement(this.savedState, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(this.lifecycle, ViewModelLifecycle.class);
        return new ViewModelComponentImpl(this.component, this.parentComponent, this.savedState);
    }

    @Override
    public final dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(
            SavedStateHandle savedState) {
        // getClass() throws NullPointerException for a null handle, rejecting it when it is set
        // rather than at build.
        savedState.getClass();
        this.savedState = savedState;
        return this;
    }

    @Override
    public final dagger.hilt.android.internal.builders.ViewModelComponentBuilder viewModelLifecycle(
            ViewModelLifecycle lifecycle) {
        // The same null rejection, applied to the lifecycle.
        lifecycle.getClass();
        this.lifecycle = lifecycle;
        return this;
    }
}
