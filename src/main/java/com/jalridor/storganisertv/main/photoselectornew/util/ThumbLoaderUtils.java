/*
 * Loads and caches thumbnails for image and video files, showing them in ImageViews. A show call
 * tags the view with the path, shows the cached bitmap if there is one, or shows the placeholder
 * and starts a background task. The task checks the cache again, builds the bitmap off the UI
 * thread, stores it under the path, then sets it on the view only if the view's tag still equals
 * that path. Both task classes share one memory-bounded cache keyed by file path.
 */
package com.jalridor.storganisertv.main.photoselectornew.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.jalridor.storganisertv.R;

import common.AndroidMethod;
import common.CommonField;

/**
 * 缩略图加载类
 */
public class ThumbLoaderUtils {
    //图片缓存
    private LruCache<String, Bitmap> lruCaches;
    //图片加载工作状态中显示的资源图
    private Drawable drawable;

    public ThumbLoaderUtils(Context mContext) {
        //分配指定缓存空间
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        // The cache limit is counted in bytes, a fifth of the heap limit; a 256 MB heap gives
        // about 51 MB of thumbnails.
        int cacheSize = maxMemory/5;
        lruCaches = new LruCache<String, Bitmap>(cacheSize){
            //测量每个缓存对象的大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel byte count so the byte limit above is what evicts
                // entries, not the number of bitmaps.
                return value.getByteCount();
            }
        };
        drawable = mContext.getResources().getDrawable(R.drawable.no_pic);
    }

    /**
     * 获取指定路径的缓存的Bitmap对象
     */
    public Bitmap getThumbBitmap(String path){
        // Returns null for a path that was never loaded or has been evicted; callers treat null as
        // "must load".
        return lruCaches.get(path);
    }

    /**
     * 使用AsyncTask加载异步加载视频缩略图
     */
    public void showVideoThumbByAsyncTask(String path, ImageView iv_thumb){
        // The tag marks which path this view currently wants, so a task finishing late for a
        // reused view can tell it is stale.
        iv_thumb.setTag(path);
        if (getThumbBitmap(path) == null){
            // 设置为默认图片
            iv_thumb.setImageDrawable(drawable);
            // The thread-pool executor lets several thumbnails load in parallel instead of one
            // after another.
            new GetVideoThumbAsyncTask(path, iv_thumb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        }else {
            iv_thumb.setImageBitmap(getThumbBitmap(path));
        }
    }

    /**
     * 使用AsyncTask加载异步加载图片缩略图
     */
    public void showImageThumbByAsyncTask(String path, ImageView iv_thumb){
        // Same flow as the video version; only the bitmap source in the task differs.
        iv_thumb.setTag(path);
        if (getThumbBitmap(path) == null){
            // 设置为默认图片
            iv_thumb.setImageDrawable(drawable);
            new GetImageThumbAsyncTask(path, iv_thumb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        }else {
            iv_thumb.setImageBitmap(getThumbBitmap(path));
        }
    }

    /**
     * 异步加载图片缩略图工作类
     */
    private class GetImageThumbAsyncTask extends AsyncTask<String, Void, Bitmap>{
        private String path;
        private ImageView imageView;

        public GetImageThumbAsyncTask(String path, ImageView imageView) {
            super();
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // A null path yields null, which onPostExecute ignores, leaving the placeholder shown.
            if (params[0] != null){
                // Checked again because another task for the same path may have filled the cache
                // since the show call.
                bitmap = getThumbBitmap(params[0]);
                if (bitmap == null){
                    //如果bitmap为空，则new一个bitmap
                    bitmap = AndroidMethod.getOptimisedDiskBitmap(params[0], CommonField.deviceWidth / 3, CommonField.deviceWidth / 3);
                    if (bitmap != null){
                        //bibmap加入缓存
                        lruCaches.put(params[0], bitmap);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            //将返回的bitmap加载到相对应的imageview中
            if (imageView.getTag().equals(path)){
                if (result != null){
                    imageView.setImageBitmap(result);
                }
            }
        }
    }
    /**
     * 异步加载视频缩略图工作类
     */
    private class GetVideoThumbAsyncTask extends AsyncTask<String, Void, Bitmap>{
        private String path;
        private ImageView imageView;

        public GetVideoThumbAsyncTask(String path, ImageView imageView) {
            super();
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            if (params[0] != null){
                bitmap = getThumbBitmap(params[0]);
                if (bitmap == null){
                    //如果bitmap为空，则new一个bitmap
                    bitmap = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap != null){
                        //bibmap加入缓存
                        lruCaches.put(params[0], bitmap);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            //将返回的bitmap加载到相对应的imageview中
            if (imageView.getTag().equals(path)){
                if (result != null){
                    imageView.setImageBitmap(result);
                }
            }
        }
    }
}
