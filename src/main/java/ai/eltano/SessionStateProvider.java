/*
 * Provider that creates a new RetainedLifecycleImpl on every get(), with no caching of its own.
 */
package ai.eltano;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class SessionStateProvider implements Provider {

  @Override
  public final Object get() {
    return new RetainedLifecycleImpl();
  }
}
