/*
 * Builder contract for a service component: pass the Service to service(), which returns the
 * builder, then call build() to get the component.
 */
package ai.eltano;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

abstract interface App_HiltComponents$ServiceC$Builder extends ServiceComponentBuilder {
  abstract ServiceComponent build();

  abstract ServiceComponentBuilder service(Service service);
}
