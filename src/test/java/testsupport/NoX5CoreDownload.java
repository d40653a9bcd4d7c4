/*
 * Robolectric shadow that replaces two static TbsDownloader methods. needDownload reports to the
 * callback that nothing is needed and returns false, and startDownload does nothing.
 */
package testsupport;

import android.content.Context;

import com.tencent.smtt.sdk.TbsDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the download of Tencent's X5 browser core (the TBS library's TbsDownloader), registered for every
 * test in robolectric.properties: the core's download server can't be had here, so each check answers as the library
 * does when it skips one (nothing to download) and no download starts. Without it the library's own handler thread asks
 * that server after every app start and writes its settings meanwhile; when Robolectric resets the pending writes
 * between two tests, that thread waits forever while holding the lock that the next app start needs.
 */
@Implements(TbsDownloader.class)
public class NoX5CoreDownload {

    @Implementation
    protected static boolean needDownload(Context context, boolean a, boolean b, boolean c, TbsDownloader.TbsDownloaderCallback callback) {
        // The callback is invoked synchronously on the calling thread with false and 0, so
        // anything waiting on it continues at once. A null callback is skipped.
        if (callback != null) callback.onNeedDownloadFinish(false, 0);
        return false;
    }

    /**
     * The empty body starts no thread and no network request.
     */
    @Implementation
    protected static void startDownload(Context context, boolean foreground) {
    }
}
