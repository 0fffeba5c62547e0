/*
 * Binding that exposes the service builder contract as the general ServiceComponentBuilder type.
 */
package ai.eltano;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

abstract interface App_HiltComponents$ServiceCBuilderModule {
  abstract ServiceComponentBuilder bind(App_HiltComponents$ServiceC$Builder builder);
}
