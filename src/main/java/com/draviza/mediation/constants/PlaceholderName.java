/*
 * Lists the placement names, each with a string value that matches its constant's name exactly.
 */
package com.draviza.mediation.constants;

public enum PlaceholderName {
    Default("Default"),
    MainMenu("MainMenu"),
    LevelComplete("LevelComplete");

    private final String value;

    PlaceholderName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
