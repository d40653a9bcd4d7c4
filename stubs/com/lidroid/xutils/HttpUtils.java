// Stand-in for xUtils 2's HttpUtils, written for this project: only the members the app calls; downloads through
// HttpURLConnection (http and https) on a background thread and reports to the callback on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The real xUtils 2 download methods return an HttpHandler that can cancel the transfer. Both
 * forms here return nothing, so a started download cannot be stopped.
 */
public class HttpUtils {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** As the four-argument form: every caller passes autoRename false, so renaming is not kept. */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        download(url, target, autoResume, callBack);
    }

    /**
     * Fetches url into target. With autoResume an existing target is continued through a Range request.
     */
    public void download(final String url, final String target, final boolean autoResume, final RequestCallBack<File> callBack) {
        onMain(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                ResponseInfo<File> info = fetch(url, new File(target), autoResume, callBack);
                onMain(() -> callBack.onSuccess(info));
            } catch (HttpException e) {
                onMain(() -> callBack.onFailure(e, e.getMessage()));
            } catch (RuntimeException e) { // e.g. a malformed url
                HttpException error = new HttpException(e);
                onMain(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }

    private ResponseInfo<File> fetch(String url, File file, boolean resume, RequestCallBack<File> callBack) throws HttpException {
        long start = resume && file.isFile() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) connection.setRequestProperty("Range", "bytes=" + start + "-");
            int status = connection.getResponseCode();
            if (status == 416 && start > 0) return fetch(url, file, false, callBack); // range past the end
            if (status >= 300) throw new HttpException(status, connection.getResponseMessage());
            boolean append = status == 206;
            if (!append) start = 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : start + length;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file, append); InputStream in = connection.getInputStream()) {
                long current = start, reported = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - reported >= 200) {
                        reported = now;
                        progress(callBack, total, current);
                    }
                }
                progress(callBack, total, current);
            }
            return new ResponseInfo<>(length);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void progress(RequestCallBack<File> callBack, long total, long current) {
        onMain(() -> callBack.onLoading(total, current, false));
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else MAIN.post(task);
    }
}
