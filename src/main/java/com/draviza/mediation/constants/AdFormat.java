/*
 * Lists the two ad formats, each with a lowercase string value distinct from its enum name.
 */
package com.draviza.mediation.constants;

public enum AdFormat {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
