package ai.eltano.utils;

import ai.eltano.server.UserServer;

/**
 * Holds one UserServer reference, fixed at construction.
 */
public final class UserServerHolder {
    public final UserServer server;

    public UserServerHolder(UserServer server, e0.a_2 factory) {
        this.server = server;
    }
}
