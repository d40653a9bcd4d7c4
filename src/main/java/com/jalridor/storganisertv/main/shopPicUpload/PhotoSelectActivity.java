/*
 * Lets the user pick JPEG/PNG images or MP4 videos from device storage and returns beans_select to
 * the caller under the "photos" extra. ScanThread walks MediaStore newest-first and turns each
 * distinct parent directory holding matching files into a ScannerFolder. The main-thread handler
 * appends each folder to dirs, and after the first one it opens that folder. GetTargetsThread then
 * lists the folder's files, sorts them newest-first and hands them back through the handler to
 * fill the grid. A bottom bar opens a popup of dirs for switching folders, and selection state
 * lives in static lists that onCreate and onDestroy reset.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerFolder;
import com.jalridor.storganisertv.main.photoselectornew.PreviewActivity;
import com.jalridor.storganisertv.main.shopPicUpload.adapter.ShowDirAdapter;
import com.jalridor.storganisertv.main.shopPicUpload.adapter.ShowTargetAdapter;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerItemType;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import common.AndroidMethod;
import common.CommonField;
import common.WaitDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Background threads never touch views or the shared lists; they post messages to handler, which
 * applies every change on the main thread.
 */
public class PhotoSelectActivity extends Activity {
    /**
     * Intent extra key for the largest number of picks; onCreate copies it into
     * ScannerUtils.KEY_MAX, defaulting to 9 for images and 1 for video.
     */
    public static final String KEY_MAX = "key_max";
    /**
     * Public and static, so other classes can reach these views without a reference to the
     * activity; message 2 writes the selected count here as "(n)".
     */
    public static TextView tv_number;
    public static TextView tv_sure;
    private GridView gv;
    private TextView tv_dirName;
    private LinearLayout ll_bottom;
    private RelativeLayout re_bottom;
    private ImageView iv_back;
    private TextView tv_msg;
    private TextView tv_preview;
    /**
     * Folder list popup; null means the next tap on the bottom bar builds it again, and both
     * dismiss paths in initPopupWindow set it to null.
     */
    private PopupWindow popupWindow;
    /**
     * 临时的辅助类，用于防止同一个文件夹的多次扫描
     */
    private ArrayList<String> dirPaths = new ArrayList<String>();
    /**
     * Grid adapter over beans_all, so any change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private ShowTargetAdapter showTargetAdapter;
    /**
     * Stays null until the popup is first built, which is why the handler checks it before
     * refreshing.
     */
    private ShowDirAdapter showDirAdapter;
    /**
     * 扫描拿到所有的图片文件夹
     */
    public static ArrayList<ScannerFolder> dirs = new ArrayList<ScannerFolder>();
    /**
     * 扫描拿到的所有的图片
     */
    private ArrayList<ScannerBean> beans_all = new ArrayList<ScannerBean>();
    /**
     * Items returned to the caller under the "photos" extra; in this class it is cleared only in
     * onDestroy, not in onCreate.
     */
    public static ArrayList<ScannerBean> beans_select = new ArrayList<ScannerBean>();
    /**
     * Paths of the open folder's items, kept in the same order as beans_all.
     */
    public static ArrayList<String> strs_all = new ArrayList<String>();
    /**
     * 记录被选中的图片
     */
    public static ArrayList<String> strs_select = new ArrayList<String>();
    /**
     * Popup height cap in pixels, first set to 70% of the screen height; initPopupWindow lowers it
     * to the popup's real height and later calls start from that value.
     */
    private int height;
    private String str_sure;
    private String str_select_image;
    private String str_select_video;
    /**
     * 当前打开的文件夹索引
     */
    public static int openDirIndex = -1;
    private String str_type;
    private String str_no_target;
    public WaitDialog waitDialog;
    /**
     * Caller tag from the "from" extra; getStringExtra returns null when the extra is absent, so
     * the "" default can become null, and tv_sure checks for that.
     */
    private String from="";
    @SuppressLint({"SetTextI18n", "WrongViewCast", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselector_new);
        ScannerUtils.initImageLoader(this);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        waitDialog = new WaitDialog(this);
        // These lists and openDirIndex are static, so they outlive an instance and are reset
        // before a new scan fills them.
        strs_select.clear();
        strs_all.clear();
        dirs.clear();
        openDirIndex = -1;
        //预览
        tv_preview = findViewById(R.id.tv_preview);
        tv_preview.setOnClickListener(onClickListener);
        str_sure = getString(R.string.sure);
        str_select_image = getString(R.string.select_image);
        str_select_video = getString(R.string.select_video);
        str_type = getString(R.string.image);
        // Toast text shown when the scan finds nothing: the no-target string followed by the image
        // word.
        str_no_target = getString(R.string.str_no_target) + str_type;
        int width_screen = ScannerUtils.getWidthPixels(this);
        height = (int) (ScannerUtils.getHeightPixels(this) * 0.7);
        gv = findViewById(R.id.gv);
        tv_dirName = findViewById(R.id.tv_dirName);
        ll_bottom = findViewById(R.id.ll_bottom);
        re_bottom = findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(onClickListener);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(onClickListener);
        tv_msg = findViewById(R.id.tv_msg);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(onClickListener);
        tv_number = findViewById(R.id.tv_number);
        // The bar's screen position exists only after layout, so it is read in a posted runnable;
        // until then location holds {0, 0}.
        ll_bottom.post(new Runnable() {
            @Override
            public void run() {
                ll_bottom.getLocationOnScreen(location);
            }
        });
        // itemType is static and set before launch; image mode allows 9 picks by default and shows
        // preview, video mode allows 1 and hides it.
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            tv_msg.setText(str_select_image);
            ScannerUtils.KEY_MAX = getIntent().getIntExtra(KEY_MAX, 9);
            tv_preview.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setText(str_select_video);
            ScannerUtils.KEY_MAX = getIntent().getIntExtra(KEY_MAX, 1);
            tv_preview.setVisibility(View.INVISIBLE);
        }
        showTargetAdapter = new ShowTargetAdapter(this, beans_all, width_screen);
        gv.setAdapter(showTargetAdapter);
        // The MediaStore query and file listing run off the main thread; their results arrive
        // through handler.
        new ScanThread().start();
    }

    @Override
    protected void onDestroy() {
        // Static state outlives the activity, so it is reset here; itemType goes back to IMAGE, so
        // a caller wanting video must set it again before each launch.
        tv_sure = null;
        beans_select.clear();
        strs_select.clear();
        strs_all.clear();
        dirs.clear();
        openDirIndex = -1;
        ScannerUtils.itemType = ScannerItemType.IMAGE;
        super.onDestroy();
    }

    /**
     * Builds the folder popup over dirs, sizes it to the folder count within the height cap, and
     * dims the window while it shows.
     */
    private void initPopupWindow(){
        View view = View.inflate(this,R.layout.layout_popupwindow,null);
        ListView listView=view.findViewById(R.id.listView);
        showDirAdapter = new ShowDirAdapter(this,dirs);
        listView.setAdapter(showDirAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the folder that is already open only closes the popup.
                if (openDirIndex != position) {
                    if (openDirIndex != -1) {
                        // The old folder loses isShowing, so a load of it still running is dropped
                        // by message 2.
                        dirs.get(openDirIndex).isShowing = false;
                    }
                    // The grid is emptied before the new load starts, so the old folder's items
                    // are not shown while the thread runs.
                    beans_all.clear();
                    strs_all.clear();
                    showTargetAdapter.notifyDataSetChanged();
                    openDirIndex = position;
                    ScannerFolder folder = dirs.get(position);
                    folder.isShowing = true;
                    tv_dirName.setText(folder.folderName);
                    new GetTargetsThread(folder).start();
                }
                // Nulling popupWindow makes the next tap rebuild it with a fresh adapter over
                // dirs.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // Each row is given 100dp. Example: with a 1920px screen the cap is 1344; at 3px per dp a
        // row is 300, so 3 folders give 900 and height becomes 900, while 6 folders give 1800 and
        // it stays 1344.
        int width = AndroidMethod.dip2px(this,100);
        int h = dirs.size() * width;
        height = h > height ? height : dirs.size()*width;
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.anim_popup_dir);

        // Touches that reach the content view itself close the popup; returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Dims the activity to half opacity while the popup shows; the dismiss listener below
        // restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private int[] location = new int[2];

    /**
     * A popup that was closed without being nulled is reused: it is dismissed and the window
     * dimmed again before showAtLocation; otherwise a new one is built.
     */
    private void getPopupWindow(){
        if (popupWindow!=null){
            popupWindow.dismiss();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }else{
            initPopupWindow();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.re_bottom:
                    getPopupWindow();
                    // x is the bottom bar's left edge from location, and y is
                    // CommonField.deviceHeight minus the popup height, placing the popup's bottom
                    // at that height.
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0], CommonField.deviceHeight - popupWindow.getHeight());
                    break;
                case R.id.iv_back:
                    // Back still reports RESULT_OK, but with no data.
                    setResult(Activity.RESULT_OK, null);
                    finish();
                    break;
                case R.id.tv_preview: {
                    // Preview opens only with at least one selection and receives the selected
                    // paths.
                    if (strs_select.size()>0){
                        Intent intent = new Intent(PhotoSelectActivity.this, PreviewActivity.class);
                        intent.putStringArrayListExtra("strs_select", strs_select);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.tv_sure:{
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // beans_select is an ArrayList, so it can be put directly as a Serializable.
                    bundle.putSerializable("photos", beans_select);
                    intent.putExtras(bundle);
                    if (from!=null &&ScannerUtils.itemType == ScannerItemType.VIDEO && ("chat".equals(from.trim()) || "task".equals(from.trim())) && intent.getExtras()!=null){
                        List<ScannerBean> selectedBeans = (List<ScannerBean>) intent.getExtras().getSerializable("photos");
                        for(ScannerBean scannerBean : selectedBeans){
                            scannerBean.getPath();
                        }
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Compares the second bean's time to the first, so a sort puts the newest first; the times are
     * the zero-padded "yyyy-MM-dd HH:mm:ss" strings built in GetTargetsThread, whose text order
     * matches time order.
     */
    public class BeanTimeComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            ScannerBean albumRecord1 = (ScannerBean) object1;
            ScannerBean albumRecord2 = (ScannerBean) object2;
            return albumRecord2.getTime().compareTo(
                    albumRecord1.getTime());
        }
    }

    /**
     * Lists one folder's files on a background thread, keeps those matching the current item type,
     * sorts them newest-first and posts itself as message 2.
     */
    class GetTargetsThread extends Thread {
        private String dir;
        private ScannerFolder folder;
        /**
         * The folder's items, gathered here and handed to the grid on the UI thread by message 2.
         */
        private ArrayList<ScannerBean> beans = new ArrayList<ScannerBean>();
        /**
         * Paths in the same order as beans; message 2 copies them into strs_all.
         */
        private ArrayList<String> strs = new ArrayList<String>();

        public GetTargetsThread(ScannerFolder folder) {
            this.folder = folder;
            this.dir = folder.folderDir;
        }

        @Override
        public void run() {
            File parentFile = new File(dir);
            // A missing directory posts no message, so after a folder switch the grid stays empty.
            if (parentFile.exists()) {
                File[] files = parentFile.listFiles();
                int i = 0;
                // listFiles returns null if the directory cannot be listed; the folder is then empty.
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {
                    try {
                        String name = file.getName();
                        String absolutePath = file.getAbsolutePath();

                        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                            // Image extensions are matched in any case, while video accepts
                            // ".mp4" and ".MP4".
                            if (name.toLowerCase().endsWith(".jpg")
                                    || name.toLowerCase().endsWith(".png")
                                    || name.toLowerCase().endsWith(".jpeg")) {
                                ScannerBean bean = new ScannerBean();
                                // A file already in strs_select starts checked, so selections
                                // survive switching folders and back.
                                if (strs_select.contains(dir + "/" + name))
                                    bean.setIsChecked(true);
                                else
                                    bean.setIsChecked(false);
                                String path = dir + "/" + name;
                                File file1 = new File(path);
                                // The last-modified time becomes a fixed-width string stored on
                                // the bean and used by BeanTimeComparator.
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Calendar lastModifiedDate = Calendar.getInstance();
                                final long timeInMillis = file1.lastModified();
                                lastModifiedDate.setTimeInMillis(timeInMillis);
                                String time = dateFormat.format(lastModifiedDate
                                        .getTime());
                                bean.setTime(time);
                                bean.setPath(path);
                                // File.length gives the size in bytes, or 0 if the file is gone.
                                bean.setSize(file1.length());
                                beans.add(bean);
                            }
                        } else {
                            if (name.endsWith(".mp4")||name.endsWith(".MP4")) {
                                File target = new File(dir + "/" + name);
                                long size = target.length();
                                ScannerBean bean = new ScannerBean();
                                if (strs_select.contains(dir + "/" + name))
                                    bean.setIsChecked(true);
                                else
                                    bean.setIsChecked(false);
                                String path = dir + "/" + name;
                                File file1 = new File(path);
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Calendar lastModifiedDate = Calendar
                                        .getInstance();
                                final long timeInMillis = file1
                                        .lastModified();
                                lastModifiedDate.setTimeInMillis(timeInMillis);
                                String time = dateFormat
                                        .format(lastModifiedDate.getTime());
                                bean.setTime(time);
                                bean.setPath(path);
                                bean.setSize(size);
                                beans.add(bean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BeanTimeComparator comparator = new BeanTimeComparator();
                Collections.sort(beans, comparator);
                // After sorting, the folder cover becomes the newest item. strs is built in the
                // same order as beans.
                for (ScannerBean bean : beans) {
                    if (i == 0) {
                        folder.firstItemPath = bean.getPath();
                        i++;
                    }
                    strs.add(bean.getPath());
                }
                // Message 2 puts the items into the grid's lists on the UI thread and refreshes
                // the grid and the selected count.
                handler.obtainMessage(2, this).sendToTarget();
            }
        }

    }

    /**
     * Queries MediaStore for matching files, newest first, and builds one ScannerFolder per parent
     * directory, posting each as message 3 and posting message 1 after the first.
     */
    class ScanThread extends Thread {
        @Override
        public void run() {
            Cursor cursor = null;
            ContentResolver resolver = getContentResolver();
            if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                // Only path, folder name and size are fetched, for JPEG and PNG, ordered by
                // DATE_MODIFIED descending, so the first row seen for a folder is its newest
                // match.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                        "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } else {
                // The video query fetches all columns; the loop reads them through the Images
                // column constants, which name the same path and folder-name columns.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Video.Media.MIME_TYPE + "='video/mp4'", null,
                        MediaStore.Video.Media.DATE_MODIFIED + " desc");
            }

            // With no cursor nothing is posted, so no folder is opened and no toast is shown.
            if (cursor == null) {
                dirPaths.clear();
                return;
            }
            int i = 0;
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Example: for /sdcard/A/B/x.jpg, parentName is /sdcard/A/B and index points at
                // the slash before B, so the skip test below looks at /sdcard/A.
                String parentName = path.substring(0, path.lastIndexOf("/"));
                String folderName = cursor.getString(cursor
                        .getColumnIndex((MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                int index = parentName.lastIndexOf("/");
                File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // Skips files whose grandparent directory ends in one of these paths, or that lie
                // under the listed DCIM subfolders; the whole test applies only when parentName
                // contains a slash.
                if (index != -1 && (parentName.substring(0, index).endsWith("/dong2/image")
                        || parentName.substring(0, index).endsWith("/hmc/send")
                        || parentName.substring(0, index).endsWith("/hmc/map")
                        || path.contains(externalStoragePublicDirectory+"/hmc/")
                        || path.contains(externalStoragePublicDirectory+"/mabeijanxi/")
                )
                ) continue;

                try {
                    int picSize = 0;
                    // Each folder is built once, from its first and newest row; its later rows are
                    // skipped.
                    if (dirPaths.contains(parentName))
                        continue;
                    File file = new File(parentName);
                    // Starts from the count of every entry and subtracts each non-matching one,
                    // leaving the matching files. Example: 5 entries with 3 .jpg give 5 - 2 = 3.
                    // If the directory cannot be listed, the exception is caught and the row is
                    // skipped.
                    picSize = file.list().length;
                    File[] files = file.listFiles();
                    // count only the matching media files in the folder
                    for (File f : files) {
                        String fileName = f.getName().toLowerCase();
                        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                            if (fileName.endsWith(".jpg")
                                    || fileName.endsWith(".png")
                                    || fileName.endsWith(".jpeg"))
                                continue;
                        } else {
                            if (fileName.endsWith(".mp4")||fileName.endsWith(".MP4"))
                                continue;
                        }

                        picSize--;
                    }
                    // Folders with no matching files on disk are left out, and they do not count
                    // toward message 1.
                    if (picSize <= 0)
                        continue;
                    ScannerFolder scannerFolder = new ScannerFolder();
                    scannerFolder.totalCount = picSize;
                    scannerFolder.isShowing = false;
                    scannerFolder.selectedCount = 0;
                    // The cover starts as this newest row's path; GetTargetsThread later sets it
                    // to the newest file it finds on disk.
                    scannerFolder.firstItemPath = path;
                    scannerFolder.folderDir = parentName;
                    scannerFolder.folderName = folderName;
                    // The folder is recorded before it is posted, so later rows in the same
                    // directory are skipped.
                    dirPaths.add(parentName);
                    // dirs backs the folder popup, so message 3 adds the folder on the UI thread.
                    handler.obtainMessage(3, scannerFolder).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Message 1 is sent once, right after the first folder's message 3, so dirs holds it
                // by then. That folder's items start loading while this loop keeps adding folders.
                if (i == 0) {
                    handler.sendEmptyMessage(1);
                }
                i++;
            }
            // dirPaths is cleared so a later scan can add the same folders again.
            cursor.close();
            dirPaths.clear();
        }
    }

    /**
     * Created on the main thread with no looper argument, so it runs its messages there: 1 opens
     * the first folder, 2 delivers a folder's items, 3 adds a folder.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (dirs.size() > 0) {
                        // Folders arrive in scan order, so index 0 is the folder holding the
                        // newest matching file.
                        openDirIndex = 0;
                        ScannerFolder folder = dirs.get(openDirIndex);
                        folder.isShowing = true;
                        tv_dirName.setText(folder.folderName);
                        new GetTargetsThread(folder).start();
                    } else {
                        Toast.makeText(PhotoSelectActivity.this, str_no_target, Toast.LENGTH_SHORT).show();
                    }
                    // The popup list is refreshed only if it has been built.
                    if (showDirAdapter!=null)
                        showDirAdapter.notifyDataSetChanged();
                    break;
                case 2: {
                    // Only the folder still open fills the grid, and its items replace what is
                    // shown, so a load finishing after another folder was picked is dropped.
                    GetTargetsThread loaded = (GetTargetsThread) msg.obj;
                    if (loaded.folder.isShowing) {
                        beans_all.clear();
                        beans_all.addAll(loaded.beans);
                        strs_all.clear();
                        strs_all.addAll(loaded.strs);
                    }
                    // The count is refreshed even when a stale load is dropped.
                    tv_number.setText("(" + strs_select.size() + ")");
                    showTargetAdapter.notifyDataSetChanged();
                    break;
                }
                case 3:
                    // Appending on the main thread keeps dirs from changing under the popup's
                    // adapter while it is shown.
                    dirs.add((ScannerFolder) msg.obj);
                    if (showDirAdapter != null)
                        showDirAdapter.notifyDataSetChanged();
                    break;
            }

            super.handleMessage(msg);
        }
    };




}
