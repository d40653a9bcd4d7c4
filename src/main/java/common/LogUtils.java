/*
 * Prepares the log folder at start-up and prunes it by age: any file last modified more than seven
 * days before now is deleted, while mkdirs leaves an existing folder as it is.
 */
package common;

import android.content.Context;

import java.io.File;

/**
 * The app's log folder (CommonField.logPath), where CrashHandler writes.
 */
public class LogUtils {
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Creates the log folder and drops logs older than a week. */
    public static void init(Context context) {
        File dir = new File(CommonField.logPath);
        dir.mkdirs();
        File[] logs = dir.listFiles();
        if (logs == null) return;
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        for (File log : logs) {
            if (log.lastModified() < oldest) log.delete();
        }
    }
}
