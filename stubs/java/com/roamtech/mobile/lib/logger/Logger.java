/*
 * Stand-in for the maker's private logger library (com.roamtech.mobile.lib), which the snapshot
 * lacks and no registry serves: writes to the Android log, and to a log file when one is set.
 */
package com.roamtech.mobile.lib.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Logger {
    private static final String TAG = "Logger";
    private static File file;

    private Logger() {
    }

    /** Also appends each line to {@code logFile}; null stops that. */
    public static synchronized void setLogFile(File logFile) {
        file = logFile;
    }

    public static void d(String message) {
        Log.d(TAG, message);
        append("D", message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
        append("E", message);
    }

    private static synchronized void append(String level, String message) {
        if (file == null) return;
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + level + " " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
