/*
 * Immutable settings (log switch, server choice, guid) that can only be made through the nested
 * Builder, because the constructor is private. Fields left unset on the builder come out as null
 * or false.
 */
package com.quariria.ares.core;

public class AresExConfig {
    /**
     * Public, static and not final, so any code can change this version string at runtime for
     * every user of the class.
     */
    public static String ARES_VERSION = "3.5";
    private AresExServer server;
    private String guid;
    private boolean enableLog;

    private AresExConfig(boolean enableLog, AresExServer server, String guid) {
        this.enableLog = enableLog;
        this.server = server;
        this.guid = guid;
    }

    public static class Builder {
        private AresExServer server;
        private String guid;
        private boolean enableLog;
        
        /**
         * Each call returns a new config object built from the builder's current values.
         */
        public AresExConfig build() {
            return new AresExConfig(enableLog,server,guid);
        }


        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setServer(AresExServer server) {
            this.server = server;
            return this;
        }
    }

    public String getGuid() {
        return guid;
    }

    public AresExServer getServer() {
        return server;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
