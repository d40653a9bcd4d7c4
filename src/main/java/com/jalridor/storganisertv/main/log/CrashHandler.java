/*
 * Singleton that init installs as the process-wide default handler for uncaught exceptions;
 * crashes are logged only after init has run. On a crash it writes a header line with the version
 * code, model and OS release, then the thread name, then the stack trace. It then passes the
 * exception to whichever handler was the default before init.
 */
package com.jalridor.storganisertv.main.log;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.AndroidMethod;
import common.CommonField;

/**
 * Writes each uncaught exception, with app and device versions, to a crash-*.log in the log
 * folder, then hands it on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // A second init must not capture this object as its own previous handler, or
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Names have one-second resolution. A FileWriter without append replaces the file, so two
        // crashes in the same second leave only the later log.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File file = new File(CommonField.logPath, "crash-" + time + ".log");
        // Creates the log folder if it is missing. The result is ignored, so a failure surfaces as
        // the IOException below.
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("app " + AndroidMethod.getVersionCode(context) + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            out.println("thread " + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing the exception on keeps the system's usual crash behaviour. Without a previous
        // handler, only the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
