/*
 * Formats SDK log lines as class.method [tag] message and writes them under the fixed Android log
 * tag DraviZa, through one lazily created shared instance.
 */
package com.draviza.mediation;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class CALogManager {

    public enum LogType {
        INFO,
        DEV
    }

    private static CALogManager instance;

    public static CALogManager Instance() {
        if (instance == null)
            instance = new CALogManager();

        return instance;
    }

    public void Log(LogType logType, String className, String methodName, String tag, String message) {
        String line = className + "." + methodName + " [" + tag + "] " + message;
        // DEV goes to debug level; INFO and anything else, null included, falls to the else branch
        // and goes to info level.
        if (logType == LogType.DEV) {
            Log.d("DraviZa", line);
        } else {
            Log.i("DraviZa", line);
        }
    }
}
