/*
 * The one supported store, Google, with the lowercase string value google.
 */
package com.draviza.mediation.constants;

public enum StoreType {
    Google("google");

    private final String value;

    StoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
