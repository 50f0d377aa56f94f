/*
 * Server choices, each tied to a fixed integer code that getServer returns.
 */
package com.quariria.ares.core;

@Deprecated
public enum AresExServer {
    /**
     * The codes are 0, 1, 2 and 100, so they do not follow declaration order.
     */
    CUSTOM_URL(0), DEVELOPMENT(1), PRODUCTION(2), PRE_PRODUCTION(100);

    private int server;

    AresExServer(int server) {
        this.server = server;
    }

    public final int getServer() {
        return server;
    }
}
