// Stand-in for com.logging.core (not served): the log level the SDK uses.
package com.logging.core.types;

import android.util.Log;

public enum LogLevel {
    DEBUG(Log.DEBUG);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
