/*
 * Wraps one personalSetting string, public and also reachable through its getter and setter, with
 * no validation or default.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class PersonalSettingBean {

    public String personalSetting;

    public String getPersonalSetting() {
        return personalSetting;
    }

    public void setPersonalSetting(String personalSetting) {
        this.personalSetting = personalSetting;
    }
}
