package ai.eltano.utils;

import ai.eltano.observability.core.MonitorClient;

/**
 * Entry point that provides the MonitorClient.
 */
public interface UserSessionManager$ObservabilityEntryPoint {
    /**
     * Only member; the interface offers no other way to get the client.
     */
    MonitorClient monitorClient();
}
