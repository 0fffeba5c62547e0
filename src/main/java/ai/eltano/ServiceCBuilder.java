package ai.eltano;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the service component (ServiceInjector) under the app component. The service is
 * required but, as no service binding reads it, not passed on.
 */
public final class ServiceCBuilder implements App_HiltComponents$ServiceC$Builder {
  public final AppComponentImpl appComponent;

  public Service service;

  public ServiceCBuilder(AppComponentImpl appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public ServiceComponentBuilder service(Service service) {
    this.service = Preconditions.checkNotNull(service);
    return this;
  }

  @Override
  public ServiceComponent build() {
    Preconditions.checkBuilderRequirement(service, Service.class);
    return new ServiceInjector(appComponent);
  }
}
