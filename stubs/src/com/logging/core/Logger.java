// Stand-in for com.logging.core (not served): writes to android.util.Log.
package com.logging.core;

import android.util.Log;

import com.logging.core.types.LogLevel;

public class Logger {

    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String message, LogLevel level) {
        Log.println(level.priority, "Logger", message);
    }
}
