/*
 * Stand-in for the maker's private logger library (com.roamtech.mobile.lib), which the snapshot
 * lacks and no registry serves: writes to the Android log and appends each line to
 * logger/localLog.csv in the app's external files folder (its internal one without external
 * storage), the file About → Log shares (LoggerManager.dir).
 */
package com.roamtech.mobile.lib.logger;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Logger {
    private static final String TAG = "Logger";
    private static Application app;
    private static File file;

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
        append("D", message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
        append("E", message);
    }

    /** One line a call: time in milliseconds, level, the message quoted. */
    private static synchronized void append(String level, String message) {
        Application current = ActivityThread.currentApplication();
        if (current == null) return;
        if (current != app) {
            File base = current.getExternalFilesDir(null);
            File dir = new File(base != null ? base : current.getFilesDir(), "logger");
            dir.mkdirs();
            file = new File(dir, "localLog.csv");
            app = current;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + "," + level + ",\""
                    + String.valueOf(message).replace("\"", "\"\"") + "\"\n");
        } catch (IOException ignored) {
        }
    }
}
