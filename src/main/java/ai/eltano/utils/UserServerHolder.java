/*
 * Holder for one UserServer reference, fixed at construction.
 */
package ai.eltano.utils;

import ai.eltano.server.UserServer;

public final class UserServerHolder {
    public final UserServer server;

    public UserServerHolder(UserServer server, app.http.MonitorClientFactory factory) {
        this.server = server;
    }
}
