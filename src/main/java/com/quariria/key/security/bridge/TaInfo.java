/*
 * Carries two strings filled by SecurityEngineBridge.getTaInfo: taId receives the engine's SDK
 * version string and taVersion its TA version.
 */
package com.quariria.key.security.bridge;

public final class TaInfo {
    private String taId;
    private String taVersion;

    public final String getTaId() {
        return taId;
    }

    public final void setTaVersion(String taVersion) {
        this.taVersion = taVersion;
    }

    public final void setTaId(String taId) {
        this.taId = taId;
    }

    public final String getTaVersion() {
        return taVersion;
    }
}
