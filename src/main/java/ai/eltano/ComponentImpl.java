package ai.eltano;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Retained-activity component. It holds the app component and its own memoized provider.
 */
public final class ComponentImpl implements ActivityRetainedComponent, tk.a_2, tk.e_2, GeneratedComponent {
  public final AppComponentImpl appComponent;

  public final ComponentImpl self = this;

  public final Provider provider;

  public ComponentImpl(AppComponentImpl appComponent) {
    this.appComponent = appComponent;
    // DoubleCheck makes this provider create one instance lazily and return that same instance for
    // the life of this component.
    this.provider = DoubleCheck.provider(new SessionStateProvider());
  }
}
