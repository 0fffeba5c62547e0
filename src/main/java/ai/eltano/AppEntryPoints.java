/*
 * Root application component type. By extending these interfaces, it lets one object inject the
 * App, serve the listed entry points, and hand out builders for activity-retained and service
 * components. It declares nothing of its own.
 */
package ai.eltano;

import ai.eltano.di.OtaReminderEntryPoint;
import ai.eltano.utils.UserSessionManager$ObservabilityEntryPoint;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppEntryPoints implements App.DeviceSyncEntryPoint, App_GeneratedInjector, OtaReminderEntryPoint, UserSessionManager$ObservabilityEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {}
