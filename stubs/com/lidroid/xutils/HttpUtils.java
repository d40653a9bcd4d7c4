// Stand-in for xUtils 2's HttpUtils, written for this project: only the members the app calls; downloads through
// Apache HttpClient on a background thread and reports to the callback on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation") // DefaultHttpClient: HttpClientBuilder clashes with the platform's own org.apache.http.conn.ssl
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
        HttpGet get = new HttpGet(url);
        if (start > 0) get.setHeader("Range", "bytes=" + start + "-");
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == 416 && start > 0) return fetch(url, file, false, callBack); // range past the end
            if (status >= 300) throw new HttpException(status, response.getStatusLine().getReasonPhrase());
            boolean append = status == 206;
            if (!append) start = 0;
            HttpEntity entity = response.getEntity();
            long length = entity == null ? -1 : entity.getContentLength();
            long total = length < 0 ? -1 : start + length;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file, append)) {
                long current = start, reported = 0;
                if (entity != null) {
                    InputStream in = entity.getContent();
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
                }
                progress(callBack, total, current);
            }
            return new ResponseInfo<>(length);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            client.getConnectionManager().shutdown();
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
