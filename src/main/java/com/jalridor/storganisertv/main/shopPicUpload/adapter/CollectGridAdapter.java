/*
 * Feeds a GridView with the elements of one collection and draws each cell from the element's
 * upload status and file type. In edit mode a long press starts multi-selection. The adapter
 * shares state with CollectActivity through its static fields: count_select (how many are
 * checked), tableId (the cover), tasks (upload tasks keyed by element url), localFileBeanMaps and
 * elem_position. getView starts or reattaches upload tasks for elements still uploading and offers
 * a retry button on failure. It loads thumbnails through Universal Image Loader, or through a
 * background video-frame task whose bitmaps are cached in hm_videoItem. Selection changes go
 * through updateImageStatus, which calls setBottom to enable the bottom actions by how many cells
 * are checked, and plain taps open MediaPagerActivity.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.mediapager.MediaPagerActivity;
import com.jalridor.storganisertv.main.mediapager.entity.PageData;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.CollectUploadFileTask;

import common.AndroidMethod;
import common.CollectUtil;
import common.MyProgressBar;
import common.MyThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CollectGridAdapter extends BaseAdapter {

    private Context context;
    private GridView gridView;
    private String sessionId;
    private ArrayList<ElementEntity> entitys;
    /**
     * Only "edit", after trimming, turns on management. The raw value is also forwarded to the
     * preview screen.
     */
    private String mode;// 模式，编辑模式为 "edit"
    private boolean isCanManage = false;// 模式，是否可以编辑 默认，不可编辑
    private String collec_id;
    private LinearLayout ll_setCover, ll_delete;
    private EditText et_mark;
    private TextView tv_save, tv_save_pressed;
    /**
     * Video thumbnails keyed by element fileSn, filled by GetVideoThumbAsync and read first in
     * setVideoThumb. A failed decode stores null, which reads as a miss, so that element is tried
     * again on its next bind.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
    /**
     * Static, so every adapter instance refers to the ImageLoader singleton assigned in the
     * constructor.
     */
    public static ImageLoader imageLoader;
    public int color_DBDBDB;
    public int color_white;
    private String str_badNet;
    private String str_upload_wait;

    /**
     * After the constructor this holds 60% of the cell side. It is used as both the decode width
     * and height for thumbnails.
     */
    private int imageSize;// 正方形就可以了
    private RelativeLayout.LayoutParams layoutParams;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private MyThumbnailUtils myThumbnailUtils;

    /**
     * @param context
     * @param gridView
     * @param entitys
     * @param screenWidth 屏幕的宽度
     */
    public CollectGridAdapter(Context context, String sessionId, GridView gridView, ArrayList<ElementEntity> entitys, String mode, int screenWidth,
                              String collec_id, LinearLayout ll_setCover, LinearLayout ll_delete, EditText et_mark, TextView tv_save, TextView tv_save_pressed) {
        this.context = context;//上下文
        this.gridView = gridView;
        this.sessionId = sessionId;// 上传需要的参数
        this.entitys = entitys;// 集合的文本集合
        this.mode = mode;// 编辑模式
        this.collec_id = collec_id;
        this.ll_setCover = ll_setCover;//底部的设置封面布局
        this.ll_delete = ll_delete;//底部的删除布局
        this.et_mark = et_mark;//底部的修改便签，输入框
        this.tv_save = tv_save;//底部的保存，可点击的
        this.tv_save_pressed = tv_save_pressed;//底部的保存，不可点击的
        color_DBDBDB = context.getResources().getColor(R.color.color_DBDBDB);
        color_white = context.getResources().getColor(R.color.color_white);
        str_badNet = context.getString(R.string.bad_net);
        str_upload_wait = context.getString(R.string.str_upload_wait);
        // 每行三列，扣除6个5dp的间隔
        this.imageSize = (screenWidth - (AndroidMethod.dip2px(context, 5) * 6)) / CollectActivity.colums;
        layoutParams = new RelativeLayout.LayoutParams(this.imageSize, this.imageSize);
        // This must come after layoutParams is built, so cells keep the full side while images
        // load smaller. In the example above, 330 becomes 198.
        this.imageSize = (int) (this.imageSize * 0.6);// 加载图片，是控件尺寸的60%
        // A null or any other mode leaves the grid read-only: no long-press listener is set, and
        // taps always go to preview.
        if (mode != null && "edit".equals(mode.trim())) {
            isCanManage = true;
        } else {
            isCanManage = false;
        }
        // EXACTLY scales each decode to the target view size, and RGB_565 uses two bytes per pixel
        // instead of four, which keeps grid thumbnails light in memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 加载的数据需要缓存在内存中
                .cacheOnDisk(true)// 加载的数据需要缓存在文件系统中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)// 让图片在控件的大小的基础上，最大限度小图片加载到内存
                .build();
        // Caps the loader's memory cache at 20 MB.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        myThumbnailUtils = new MyThumbnailUtils();
    }

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public Object getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entitys gains or loses items.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = v;
        // Inflates and looks up the child views only for a new row. Recycled rows reuse the
        // ViewHolder kept in the row's tag.
        if (view == null) {
            view = View.inflate(context, R.layout.collect_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_target = view.findViewById(R.id.iv_target);// 文本/视频/图片都靠它
            viewHolder.iv_isSelect = view.findViewById(R.id.iv_isSelect);// 选中显示的
            viewHolder.iv_cover = view.findViewById(R.id.iv_cover);// 封面显示的
            viewHolder.iv_video = view.findViewById(R.id.iv_video);// 视频是否上传成功还是未上传
            viewHolder.tv_filename = view.findViewById(R.id.tv_filename);// 文件
            viewHolder.pb_upload = view.findViewById(R.id.grid_pb_upload);//显示上传进度用的
            viewHolder.bt_reload = view.findViewById(R.id.grid_bt_reload);//显示点击重试用的
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ElementEntity entity = entitys.get(position);// 当前数据的实体
        final View rowView = view;
        final Element element = entity.getElement();
        // Recycled rows carry the previous element's progress and retry state, so both are hidden
        // first and only the status branches below show them again.
        viewHolder.pb_upload.setVisibility(View.GONE);
        viewHolder.bt_reload.setVisibility(View.GONE);
        // Uploaded videos get a play badge. Elements not yet uploaded get a video or image
        // placeholder badge, and every other type gets no badge.
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
            // 上传成功
            if (element.wfextension.startsWith("video/")) {
                viewHolder.iv_video.setImageResource(R.drawable.video_play);// 播放图片
                viewHolder.iv_video.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_video.setVisibility(View.GONE);
            }
        } else {
            if (element.wfextension.startsWith("video/")) {
                viewHolder.iv_video.setImageResource(R.drawable.th_video);// 正在上传的图片
                viewHolder.iv_video.setVisibility(View.VISIBLE);
            } else if (element.wfextension.startsWith("image/")) {
                viewHolder.iv_video.setImageResource(R.drawable.th_image);// 正在上传的图片
                viewHolder.iv_video.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_video.setVisibility(View.GONE);
            }
        }
        // A positive count_select means multi-select is active, so every bound cell shows its tick
        // box, checked or not.
        if (CollectActivity.count_select > 0) {// 多选状态
            viewHolder.iv_isSelect.setVisibility(View.VISIBLE);
            if (entity.isChecked()) {// 选中
                viewHolder.iv_isSelect.setImageResource(R.drawable.collect_selected);
            } else {// 未选
                viewHolder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
            }
        } else {// 单选状态
            viewHolder.iv_isSelect.setVisibility(View.INVISIBLE);
        }
        // The cover badge shows on the element whose wfemltableid matches the activity's tableId.
        if (CollectActivity.tableId == element.wfemltableid) {// 封面上显示
            viewHolder.iv_cover.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_cover.setVisibility(View.GONE);
        }

        viewHolder.bt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry needs a network connection. Without one it only shows a toast and leaves
                // the status unchanged.
                if (AndroidMethod.isNetworkConnected(context)) {// 网络是正常的
                    CollectUploadFileTask task = CollectActivity.tasks.get(element.url);
                    if (task != null) {// 取消旧的上传任务
                        task.cancel(true);
                        CollectActivity.tasks.remove(task);// 更新任务
                    }
                    // The new task is bound to this row view and entity and is registered under
                    // the element url before it runs, so later binds find it in tasks instead of
                    // starting a second upload.
                    CollectUploadFileTask uploadFileTask = new CollectUploadFileTask(context, sessionId, null, CollectActivity.activity.listAdapter,
                            rowView, entity, CollectActivity.localFileBeanMaps.get(element.url));
                    CollectActivity.tasks.put(element.url, uploadFileTask);
                    viewHolder.pb_upload.setProgress(0);
                    // Setting UPLOAD_GOING before execution means a rebind while the upload runs
                    // takes the reattach branch rather than showing retry again.
                    entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                    uploadFileTask.execute();
                    viewHolder.bt_reload.setVisibility(View.GONE);
                    viewHolder.pb_upload.setVisibility(View.VISIBLE);
                } else {//网络异常
                    Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewHolder.iv_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection toggles only in edit mode with at least one cell already checked.
                // Elements that have not finished uploading cannot be selected and show a wait
                // toast instead.
                if (isCanManage && CollectActivity.count_select > 0) {// 处在多选状态中
                    if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
                        updateImageStatus(entity);// 处在多选的时候，选择
                    } else {
                        Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
                    }
                } else {// 处在查看过程中
                    clickImageItem(entity);
                }
            }
        });
        if (isCanManage == true) {
            viewHolder.iv_target.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clamps a negative count to zero before toggling. For example, -1 becomes 0,
                    // the unchecked cell toggles to checked, and the count becomes 1, so setBottom
                    // shows the single-selection state. A long press on an already checked cell
                    // unchecks it.
                    if (CollectActivity.count_select < 0) {
                        CollectActivity.count_select = 0;
                    }
                    updateImageStatus(entity);//进入多选的时候，先将第一个选中
                    return true;
                }
            });
        }
        // Every cell shares this single layout params object sized to the full cell side.
        viewHolder.iv_target.setLayoutParams(layoutParams);// 确定显示成员iv_target大小
        // Clears the picture left over from a recycled row before the new one loads. The tag
        // names the row's element, so a video thumbnail built late lands only on its own row.
        viewHolder.iv_target.setImageResource(0);
        viewHolder.iv_target.setTag(element.fileSn);
        // Stays null for videos, which set their own thumbnail in setVideoThumb, so the
        // ImageLoader call below is skipped for them.
        String thumUrl = null;

        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {// 上传成功，文件自己会有的
            if (element.wfextension.startsWith("video/")) {// 视频类型
                // Writes a default of 1000 into the element when no thumbnail time index is set.
                if (element.thumbTimeIndex == null) {
                    element.thumbTimeIndex = 1000;
                }
                // 获取视频缩略图
                String targetFilename = AndroidMethod.getSnFilename(element.wffilename, element.url);
                String thumUri = element.thumbnails;
                setVideoThumb(viewHolder, element.fileSn, targetFilename, thumUri);
            } else if (element.wfextension.startsWith("image/")) {
                thumUrl = element.url;
            } else {
                thumUrl = "";
            }
            if (thumUrl != null) {// 视频保留上面的缩略图
                // Appends the reduced size as height and width parameters. With imageSize 198 the
                // suffix is "&height=198&width=198".
                thumUrl += "&height=" + imageSize + "&width=" + imageSize;
                imageLoader.displayImage(thumUrl, viewHolder.iv_target, options, null, null);// 加载图片
            }
        } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED) {// 上传失败，给予重试机会
            // A failed upload shows only the retry button. No thumbnail is requested for it.
            viewHolder.bt_reload.setVisibility(View.VISIBLE);
        } else {// 正在上传中
            // At most one task per element url is kept in tasks. A missing task is created and
            // started, and an existing one keeps running.
            CollectUploadFileTask task = CollectActivity.tasks.get(element.url);
            if (task == null) {
                CollectUploadFileTask uploadFileTask = new CollectUploadFileTask(context, sessionId, null, CollectActivity.activity.listAdapter, view,
                        entity, CollectActivity.localFileBeanMaps.get(element.url));
                CollectActivity.tasks.put(element.url, uploadFileTask);
                viewHolder.pb_upload.setProgress(0);
                uploadFileTask.execute();
            } else {
                // The view is attached only when the task has none, so a task already drawing
                // progress on another row keeps that row.
                if (task.getGrid_View() == null) {
                    task.setGrid_View(view);//重新显示动画的效果
                }
            }
            viewHolder.pb_upload.setVisibility(View.VISIBLE);
        }
        //根据文件名，来绑定文件图片，保证已经有文件名称
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            viewHolder.iv_target.setBackgroundColor(color_DBDBDB);
            viewHolder.tv_filename.setVisibility(View.GONE);
        } else {
            viewHolder.iv_target.setBackgroundColor(color_white);
            // 设置图标
            AndroidMethod.setFileIcon(viewHolder.iv_target, AndroidMethod.getFilePrefix(element.wffilename).toLowerCase() + "");
            viewHolder.tv_filename.setVisibility(View.VISIBLE);
            viewHolder.tv_filename.setText(element.wffilename.trim());
            viewHolder.tv_filename.setBackgroundResource(R.drawable.bg_shade_red);// 字体的背景
        }
        return view;
    }

    /**
     * Caches the row's child lookups and is stored as the row's tag.
     */
    private class ViewHolder {
        ImageView iv_target;// 文本/视频/图片类型
        ImageView iv_isSelect;// 选中图片
        ImageView iv_cover;// 封面图片
        ImageView iv_video;// 视频处上传成功还是未上传图片
        TextView tv_filename;
        MyProgressBar pb_upload;//显示上传进度用的
        Button bt_reload;//显示点击重试用的
    }


    /**
     * Checks the cache before decoding anything. Only a local file can be decoded here, and
     * without one the loader fetches thumUri with its default options rather than the sized ones.
     */
    private void setVideoThumb(ViewHolder holder, String id, String path, String thumUri) {// 获取视频缩略图
        File videoFile = new File(path);
        if (videoFile.exists()) {
            Bitmap bitmap = hm_videoItem.get(id);
            if (bitmap != null) {
                holder.iv_target.setImageBitmap(bitmap);
            } else {
                GetVideoThumbAsync thumbAsync = new GetVideoThumbAsync(holder.iv_target, path, id);
                thumbAsync.execute();// 加载缩略图
            }
        } else {
            imageLoader.displayImage(thumUri, holder.iv_target);
        }
    }

    /**
     * Decodes a square video frame of imageSize off the UI thread. Its url field is the local file
     * path, and id is the fileSn set as the ImageView's tag.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {

        public ImageView imageView;
        public String url;
        public String id;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Any exception is swallowed and leaves bitmap null, so the task returns null.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The row may have been recycled for another element while decoding, so the bitmap is
            // set only if the view's tag still names this id.
            if (Objects.equals(id, imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
            // The result is cached even when it was not shown, so scrolling back to the element
            // uses it directly.
            hm_videoItem.put(id, bitmap);
        }
    }

    private void updateImageStatus(ElementEntity entity) {
        try {// 更新当前显示的item
            // indexOf matches by equals. If the entity is missing, it returns -1, get throws, and
            // the empty catch ends the method with nothing changed.
            int position = entitys.indexOf(entity);// 要更新的位置
            ElementEntity elementEntity = entitys.get(position);
            boolean isOldChecked = elementEntity.isChecked();
            int visibleFirstPosi = gridView.getFirstVisiblePosition();
            // Converts the adapter position to a child index. For example, with the first visible
            // position 6 and position 8, the cell is child 2.
            int offSet = position - visibleFirstPosi;
            View view = gridView.getChildAt(offSet);
            // An off-screen cell returns here before anything toggles, so neither count_select nor
            // the checked flag changes.
            if (view == null) {// View不可视区
                return;
            }
            ImageView iv_isSelect = view.findViewById(R.id.iv_isSelect);
            if (isOldChecked) {// 处在选中状态，需要取消
                CollectActivity.count_select--;
                iv_isSelect.setImageResource(R.drawable.collect_unselect);
            } else {// 处于未选中状态，需要选中
                CollectActivity.count_select++;
                iv_isSelect.setImageResource(R.drawable.collect_selected);
            }
            entity.setChecked(!isOldChecked);// 设置反状态
            // A full refresh is needed because crossing zero checked cells shows or hides the tick
            // boxes on every cell, not just this one.
            notifyDataSetChanged();
            setBottom();//刷新底部显示
        } catch (Exception e) {
        }
    }


    /**
     * Save always drops back to its inactive view first. The actions then follow count_select:
     * none, exactly one, or several.
     */
    private void setBottom() {
        //一个就是恢复初始的保存，
        tv_save.setVisibility(View.GONE);
        tv_save_pressed.setVisibility(View.VISIBLE);
        //然后根据选择的多少进行显示
        if (CollectActivity.count_select <= 0) {//没有选择，都是不可点击的
            CollectActivity.elem_position = -1;
            ll_delete.setClickable(false);
            ll_delete.setBackgroundColor(Color.rgb(204, 204, 204));//不可点击的颜色

            ll_setCover.setClickable(false);
            ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));//不可点击的颜色

            if (et_mark != null) {
                et_mark.setText("");
                et_mark.setEnabled(false);
            }
        } else if (CollectActivity.count_select == 1) {//选中一个
            ll_delete.setClickable(true);
            ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));

            ll_setCover.setClickable(true);
            ll_setCover.setBackgroundColor(Color.rgb(242, 116, 5));
            if (et_mark == null) {
                return;
            }
            et_mark.setEnabled(true);
            // 紧接着，获取当前选中的，然后获取输入框的说明
            for (int i = 0; i < entitys.size(); i++) {
                ElementEntity entity = entitys.get(i);
                if (entity.isChecked()) {
                    CollectActivity.elem_position = i;//当前选择需要展示的文件
                    Element element = entity.getElement();
                    et_mark.setText(element.subject + "");
                    break;
                }
            }
        } else {//大于1
            CollectActivity.elem_position = -1;
            ll_delete.setClickable(true);
            ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));

            ll_setCover.setClickable(false);
            ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));//不可点击的颜色

            if (et_mark != null) {
                et_mark.setEnabled(false);
            }
        }
    }


    private void clickImageItem(ElementEntity entity) {//跳转去预览界面
        Element element = entity.getElement();
        // Only images and videos open the pager. Other file types ignore plain taps.
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(entitys);
            Intent intent = new Intent(context, MediaPagerActivity.class);
            intent.putExtra("mode", mode);
            // The start page is the tapped entity's index in the full list. The page data is built
            // from that same list.
            intent.putExtra("pagePosition", entitys.indexOf(entity));
            intent.putExtra("pageDatas", pageDatas);
            // NEW_TASK allows starting the activity when the adapter's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
