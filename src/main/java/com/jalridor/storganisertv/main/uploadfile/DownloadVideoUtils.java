/*
 * Runs at most one background file download at a time through a single shared instance; requests
 * made while downloadNow is true are dropped, and the flag clears when xUtils reports success or
 * failure. Results are not passed back, so callers can only poll isDownloading.
 */
package com.jalridor.storganisertv.main.uploadfile;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 静默下载视频，同一时间只处理一个下载
 */
public class DownloadVideoUtils {
    private boolean downloadNow = false; //正在下载

    private DownloadVideoUtils() {

    }

    public static DownloadVideoUtils getInstance() {
        return DownloadVideoUtilsHolder.instance;
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static class DownloadVideoUtilsHolder {
        private static final DownloadVideoUtils instance = new DownloadVideoUtils();
    }


    public void startDownloadVideo(final String url, final String filePath) {//下载中的视频不在接收下载请求
        if (downloadNow) return;
        downloadNow = true;
        final HttpUtils downloadVideo = new HttpUtils();
        // The first flag allows resuming into an existing file at filePath; the second turns off
        // renaming from the server's file name.
        downloadVideo.download(url, filePath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                downloadNow = true;
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    downloadNow = false;
                    // A content length of -1 means the server gave no length, and the saved file
                    // is removed.
                    if (responseInfo.contentLength == -1) {
                        // 内容长度未知时删除下载的文件
                        File failureFile = new File(filePath);
                        failureFile.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                downloadNow = false;
            }
        });
    }


    public boolean isDownloading() {
        return downloadNow;


    }


}
