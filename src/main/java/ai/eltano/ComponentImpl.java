/*
 * Activity-retained component. It hands out activity component builders tied to itself and the app
 * component, and holds one lazily created retained lifecycle.
 */
package ai.eltano;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ComponentImpl implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  public final AppComponentImpl appComponent;

  public final ComponentImpl self = this;

  public final Provider provider;

  public ComponentImpl(AppComponentImpl appComponent) {
    this.appComponent = appComponent;
    // DoubleCheck memoizes the provider. The first get() creates the RetainedLifecycleImpl, and
    // later calls return that same instance.
    this.provider = DoubleCheck.provider(new SessionStateProvider());
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    // Each call returns a fresh builder, but every activity component built from it shares this
    // retained component and its lifecycle.
    return new ActivityCBuilder(appComponent, this);
  }

  /**
   * The one lifecycle of this retained component, created on first use.
   */
  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (ActivityRetainedLifecycle) provider.get();
  }
}
