/*
 * Loads an album's elements from the server (or a chat's files when only a document id is given),
 * shows them in a drag-sortable list or a three-column-style grid, and lets the user select
 * entries to set the album cover, delete them, edit one element's text, add photos through
 * ShopPhotoActivity or save a new order on leaving. Both adapters receive the same static entitys
 * list, and many static fields (selection count, edited position, cover id, flags) are shared with
 * the adapters and other screens, so onCreate resets them and onDestroy clears them. Each server
 * call goes through the Retrofit WPService with async callbacks, and server status codes are
 * forwarded as message codes to handler, which shows the matching toast or follow-up.
 * initRestService must run before the adapters are built because it sets restService, sessionId
 * and endpoint.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ChatCollectRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectSortRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectSortResponse;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionResult;
import com.jalridor.storganisertv.main.popwindown.WaitDialog;
import com.jalridor.storganisertv.main.shopPicUpload.adapter.CollectGridAdapter;
import com.jalridor.storganisertv.main.shopPicUpload.adapter.CollectListAdapter;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.CancelUploadDialog;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.DeleteManageDialog;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.SetCoverDialog;
import com.jalridor.storganisertv.main.shopPicUpload.inter_face.DoneListener;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import common.AndroidMethod;
import common.CollectUtil;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick switch serves every clickable view, keyed by view id; the back key is routed into
 * the same back() path as the title bar's back button.
 */
public class CollectActivity extends Activity implements View.OnClickListener {

    /**
     * Both are filled by initRestService and handed to the list adapter; sessionId is also handed
     * to the grid adapter and sent with every request made here.
     */
    private static String sessionId;
    private static String endpoint;

    /**
     * Static handle to the live screen, set in onCreate and used here as the Context for network
     * checks; goBackBtn and onDestroy set it back to null.
     */
    public static CollectActivity activity;

    public static final String TAG = "CollectActivity";
    private WPService restService;

    private WaitDialog waitDialog;
    private InputMethodManager manager;

    private String activityName;

    private SessionManager _session;

    private RelativeLayout photoLayout;

    public static final int colums = 3;

    private LinearLayout title_linner;
    public GridView gridView;
    public DragSortListView listView;

    private LinearLayout ll_gridView;

    private LinearLayout ll_manage;

    private LinearLayout ll_setCover, ll_delete;

    private LinearLayout back_actionBar;

    /**
     * Element count taken from the last fetch and decremented for each successful delete.
     */
    private int count_allImg;
    /**
     * Number of checked elements, shared with the adapters; setBottom and the delete confirmation
     * read it to decide which actions are enabled and what to delete.
     */
    public static int count_select;

    public static volatile String collection_id;

    /**
     * ids holds the element ids chosen for the current delete batch; failedIds collects those the
     * server rejected, so the final toast can report failure.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayList<Integer> failedIds = new ArrayList<>();
    /**
     * Backing list for both adapters; it is cleared and refilled in place on each fetch, so any
     * change must be followed by notifyDataSetChanged on the adapter in view.
     */
    public static ArrayList<ElementEntity> entitys = new ArrayList<>();

    private ImageView iv_list, iv_grid;
    /**
     * Chooses which adapter is notified after a change; true while the list is shown.
     */
    private boolean isListView = true;

    private TextView tv_tishi;
    private String str_list_tishi, str_grid_tishi;

    private LinearLayout ll_mark;
    private EditText et_mark;
    private TextView tv_save, tv_save_pressed, tv_cancel;
    /**
     * Set from outside before collectCallBack runs (0, 1 or 2 select the branch); -1 means no
     * pending callback.
     */
    public static int from = -1;
    public static int elem_position = -1;//记录正在选中的哪一项编辑

    /**
     * wfemltableid of the element that is the album cover; adapters compare element ids with it,
     * and deletes or a new cover update it.
     */
    public static int tableId;

    private String str_badNet;
    private String collectType;

    private String mode;
    public static String docId;

    public static DoneListener doneListener;
    private String action = "";

    private SetCoverDialog dialog;
    private int wfemltableid;
    private String geoname;

    /**
     * isModified and isSetCover decide in goBackBtn whether the opener's doneListener is told
     * about the change.
     */
    public static boolean isModified = false;
    public static boolean isSetCover = false;

    private LinearLayout ll_nophoto;
    private Button bt_upload;

    /**
     * Local photos still waiting to upload; when it is non-empty, leaving the screen first asks
     * for confirmation, and collectCallBack case 2 uses its size to scroll to the first pending
     * row.
     */
    public static ArrayList<LocalFileBean> localFileBeans = new ArrayList<>();
    public static HashMap<String, LocalFileBean> localFileBeanMaps = new HashMap<>();

    private LinearLayout ll_upload;
    private boolean showUpload;

    public static boolean isOver = true;
    /**
     * Running upload tasks keyed by a string; onDestroy cancels each one and empties the map.
     */
    public static HashMap<String, CollectUploadFileTask> tasks = new HashMap<>();

    public CollectListAdapter listAdapter;
    public CollectGridAdapter gridAdapter;
    /**
     * Set by a drag-and-drop move; when true, goToSort asks whether to save the order before
     * finishing.
     */
    public static boolean isSorted;//是否排序过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static state is reset first because static fields outlive a previous instance of
        // this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        int screenWidth = ScannerUtils.getWidthPixels(this);
        int screenHeight = ScannerUtils.getHeightPixels(this);

        localFileBeans.clear();
        localFileBeanMaps.clear();
        tasks.clear();

        isOver = true;
        isModified = false;
        isSetCover = false;
        count_select = 0;
        tableId = 0;
        from = -1;
        showUpload = false;
        isSorted = false;
        activity = this;

        str_badNet = getString(R.string.bad_net);
        str_list_tishi = getString(R.string.list_tishi);
        str_grid_tishi = getString(R.string.grid_tishi);
        isListView = true;

        waitDialog = new WaitDialog(this);
        // Shown without a title and not cancellable; every fetch path below dismisses it, whether
        // the request succeeds or fails.
        waitDialog.showDialog(null, false);

        dialog = new SetCoverDialog(this, getString(R.string.set_covered));

        Intent intent = getIntent();

        activityName = intent.getStringExtra("activityName");//谁打开的，如 activityName= LoginActivity。
        collection_id = intent.getStringExtra("collect_id");//相册ID
        collectType = intent.getStringExtra("collectType");//获取的相册类型 collectType

        mode = intent.getStringExtra("mode");
        docId = intent.getStringExtra("docId");//聊天图片
        action = intent.getStringExtra("action");


        String str_width = intent.getStringExtra("width");//activity发过来的图片宽度
        String str_height = intent.getStringExtra("height");//activity发过来的图片高度

        String max = intent.getStringExtra("filemax");//图片数量要求限制

        // Missing or non-numeric extras make parseInt throw, and the crop size then falls back to
        // 0 for both sides.
        try {
            CollectUtil.cropWidth = Integer.parseInt(str_width);
            CollectUtil.cropHeight = Integer.parseInt(str_height);
        } catch (Exception e) {
            CollectUtil.cropWidth = 0;
            CollectUtil.cropHeight = 0;
        }

        // A filemax of 0 means no limit, since onClick only checks the limit when filemax > 0.
        try {
            CollectUtil.filemax = Integer.parseInt(max);
        } catch (Exception e) {
            CollectUtil.filemax = 0;
        }

        ll_nophoto = findViewById(R.id.ll_nophoto);
        ll_upload = findViewById(R.id.ll_upload);
        bt_upload = findViewById(R.id.bt_upload);//上传图片增添
        bt_upload.setOnClickListener(this);
        // Only recolours the text while pressed; returning false lets the normal click still reach
        // onClick.
        bt_upload.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        bt_upload.setTextColor(Color.rgb(242, 116, 5));
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        bt_upload.setTextColor(Color.rgb(255, 255, 255));
                    }
                    break;
                    default:
                        break;
                }
                return false;
            }
        });

        ll_manage = findViewById(R.id.ll_manage);

        ll_setCover = findViewById(R.id.ll_setCover);
        ll_setCover.setOnClickListener(this);

        ll_delete = findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);

        photoLayout = findViewById(R.id.re);

        iv_list = findViewById(R.id.iv_list);
        iv_list.setOnClickListener(this);

        iv_grid = findViewById(R.id.iv_grid);
        iv_grid.setOnClickListener(this);

        ll_gridView = findViewById(R.id.ll_gridView);

        tv_tishi = findViewById(R.id.tv_tishi);
        tv_tishi.setText(str_list_tishi);

        ll_mark = findViewById(R.id.ll_mark);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        et_mark = findViewById(R.id.et_mark);

        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        tv_save_pressed = findViewById(R.id.tv_save_pressed);

        et_mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                String text = s + "";
                // The save button is shown only when the text differs from the selected element's
                // stored subject. For example, with subject "abc", typing "abcd" shows tv_save,
                // and deleting back to "abc" shows the pressed state again. With no valid
                // selection, saving stays disabled.
                if ((elem_position < 0) || (elem_position >= entitys.size())) {
                    tv_save.setVisibility(View.GONE);
                    tv_save_pressed.setVisibility(View.VISIBLE);
                } else {
                    if (!text.equals(entitys.get(elem_position).getElement().subject)) {
                        tv_save.setVisibility(View.VISIBLE);
                        tv_save_pressed.setVisibility(View.GONE);
                    } else {
                        tv_save.setVisibility(View.GONE);
                        tv_save_pressed.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Used by the cancel button to hide the soft keyboard tied to et_mark.
        manager = ((InputMethodManager) et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        initRestService();

        gridView = findViewById(R.id.gridView);
        listView = findViewById(android.R.id.list);
        // Reordering by drag only works in the list; the drop listener sets isSorted.
        listView.setDropListener(onDropListener);
        listAdapter = new CollectListAdapter(this, restService, sessionId, listView, entitys, mode, screenWidth, screenHeight, collection_id, ll_setCover, ll_delete, endpoint);
        gridAdapter = new CollectGridAdapter(this, sessionId, gridView, entitys, mode, screenWidth, collection_id, ll_setCover, ll_delete, et_mark, tv_save, tv_save_pressed);

        gridView.setAdapter(gridAdapter);
        listView.setAdapter(listAdapter);

        // Only "edit" mode (surrounding spaces ignored) offers upload and text editing; in other
        // modes the grid reuses the list hint text.
        if (mode != null && "edit".equals(mode.trim())) {
            showUpload = true;
            ll_upload.setVisibility(View.VISIBLE);
            ll_mark.setVisibility(View.VISIBLE);
        } else {
            showUpload = false;
            ll_upload.setVisibility(View.INVISIBLE);
            ll_mark.setVisibility(View.GONE);
            str_grid_tishi = str_list_tishi;
        }

        initTitleView();

        // A document id with no opener name means the photos come from a chat, so the chat file
        // request is used instead of the album request.
        if (AndroidMethod.isNetworkConnected(activity)) {
            if (docId != null && activityName == null) {
                getChatCollect();
            } else {
                getCollect();
            }
        } else {
            waitDialog.dismiss();
            Toast toast = Toast.makeText(activity, str_badNet,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void initRestService() {
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        _session = new SessionManager(this);
        HashMap<String, String> user = _session.getUserDetails();
        sessionId = user.get("SessionId");
        // Full request and response logging is enabled only in debug builds.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    /**
     * Sets up the title bar; title_linner acts as a second upload button, handled like bt_upload
     * in onClick.
     */
    private void initTitleView() {
        TextView titleTextView = findViewById(R.id.textView_title);
        titleTextView.setText(getString(R.string.photo));

        back_actionBar = findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(this);

        title_linner = findViewById(R.id.title_linner);
        title_linner.setVisibility(View.VISIBLE);//加一个头右上角
        title_linner.setOnClickListener(this);


        if (showUpload) {
            title_linner.setVisibility(View.VISIBLE);
            ll_manage.setVisibility(View.VISIBLE);

            // Offline, the upload shortcut is hidden even in edit mode, because choosing photos
            // would lead to uploads that cannot run.
            if (!AndroidMethod.isNetworkConnected(activity)) {
                title_linner.setVisibility(View.INVISIBLE);
            }
        } else {
            title_linner.setVisibility(View.INVISIBLE);
            ll_manage.setVisibility(View.GONE);
        }

    }

    public void back() {
        // Pending local uploads would be lost, so the user must confirm first; both paths then run
        // goBackBtn before goToSort.
        if (localFileBeans.size() > 0) {
            CancelUploadDialog dialog = new CancelUploadDialog(this,
                    getString(R.string.is_giveup_upload));

            dialog.setOnConfirmListener(new CancelUploadDialog.OnConfirmListener() {

                @Override
                public void confirm() {
                    goBackBtn();
                    goToSort();
                }
            });

            dialog.showDialog();
        } else {
            goBackBtn();
            goToSort();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so the system does not finish the screen; goToSort
        // decides when finish happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackBtn() {
        // Either value of isUpdate leads to the same call: doneListener.jobDone(1, action,
        // collection_id), sent only when the opener is "CartListWebActivity" and the album was
        // changed or its cover set.
        boolean isUpdate = true;
        if (action == null || action.length() == 0 || "collect".equals(action)) {
            isUpdate = true;
        } else {
            isUpdate = false;
        }

        if (activityName != null && (isModified || isSetCover)) {
            if (isUpdate) {
                if ("CartListWebActivity".equals(activityName)) {
                    if (doneListener != null) {
                        doneListener.jobDone(1, action, collection_id);
                    }
                }
            } else {
                if ("CartListWebActivity".equals(activityName)) {
                    if (doneListener != null) {
                        doneListener.jobDone(1, action, collection_id);
                    }
                }
            }
        }

        // The static reference is cleared so other classes stop calling back into a screen that is
        // finishing. A screen that stays (its order save refused or failed, the prompt dismissed)
        // keeps it; onDestroy clears it.
        if (activity != null && isFinishing()) {
            activity = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears every static field that another instance, or another screen reading these fields,
        // could still see.
        isOver = true;
        localFileBeans.clear();
        localFileBeanMaps.clear();
        count_select = 0;
        tableId = 0;
        elem_position = -1;
        entitys.clear();
        activity = null;
        isSorted = false;
        collection_id = null;
        docId = null;


        isModified = false;
        isSetCover = false;

        CollectUtil.cropWidth = 0;
        CollectUtil.cropHeight = 0;

        // Removes files under the crop folder that were made while editing.
        AndroidMethod.deleteFilesInDir("hmc/crop");

        // Each remaining upload task is cancelled with cancel(true) before the map is emptied.
        Iterator<Map.Entry<String, CollectUploadFileTask>> iterator1 = tasks.entrySet().iterator();

        while (iterator1.hasNext()) {
            Map.Entry<String, CollectUploadFileTask> entry = iterator1.next();
            Object task = entry.getValue();

            if (task instanceof CollectUploadFileTask) {
                ((CollectUploadFileTask) task).cancel(true);
            }

        }

        tasks.clear();

        super.onDestroy();
    }

    //新拍照完或者编辑图文 回调
    public void collectCallBack() {
        // Branches on the static from value: 0 refreshes the visible adapter after a text edit, 1
        // clears the selection and fetches the album again, and 2 shows the pending local uploads.
        // Exceptions are swallowed, and finally resets from to -1, so a repeated call does
        // nothing.
        try {
            switch (from) {
                case 0: {//编辑图文
                    if (isListView) {//列表
                        listAdapter.notifyDataSetChanged();
                    } else {//平铺
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 1: {
                    count_select = 0;
                    waitDialog.showDialog(null, false);
                    photoLayout.setVisibility(View.GONE);
                    ll_nophoto.setVisibility(View.GONE);
                    if (AndroidMethod.isNetworkConnected(activity)) {
                        getCollect();
                    } else {
                        waitDialog.dismiss();
                        Toast.makeText(activity, str_badNet, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    if (localFileBeans.size() > 0) {//为拍照图片上传显示界面
                        photoLayout.setVisibility(View.VISIBLE);
                        ll_nophoto.setVisibility(View.GONE);
                        // Dragging is switched off while local uploads are listed.
                        listView.setDragEnabled(false);

                        if (isListView) {
                            listAdapter.notifyDataSetChanged();
                            // Pending items sit at the end of entitys, so the scroll target is the
                            // first of them; with 10 entries of which 3 are pending, row 7 is
                            // selected.
                            int selectPosition = entitys.size() - localFileBeans.size();
                            listView.setSelection(selectPosition);
                        } else {
                            gridAdapter.notifyDataSetChanged();
                            int selectPosition = entitys.size() - localFileBeans.size();
                            gridView.setSelection(selectPosition);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            from = -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionBar: {//返回键
                back();
                break;
            }
            case R.id.bt_upload:
            case R.id.title_linner: {
                // With filemax 9 and 9 elements, the limit toast is shown. With filemax 9 and 6
                // elements, the picker opens with num = 3, the number of photos still allowed.
                if (CollectUtil.filemax > 0 && CollectUtil.filemax <= entitys.size()) {
                    Toast.makeText(this, getString(R.string.str_up_limit), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ShopPhotoActivity.class);
                    intent.putExtra("collect_id", collection_id);
                    intent.putExtra("flag", "upload-2");//拍照
                    if (collectType != null) {
                        intent.putExtra("collectType", collectType);
                    }

                    if (CollectUtil.filemax > 0) {
                        intent.putExtra("num", CollectUtil.filemax - entitys.size());
                    }

                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_setCover: {//设置集合 头图
                if (AndroidMethod.isNetworkConnected(activity)) {
                    waitDialog.showDialog(null, false);
                    // The first checked element becomes the cover. setCollection returns early and
                    // its callback dismisses the wait dialog; the dismiss below runs only when
                    // nothing is checked.
                    for (Iterator<ElementEntity> iterator = entitys.iterator(); iterator.hasNext(); ) {
                        ElementEntity entity = iterator.next();

                        if (entity.isChecked()) {
                            wfemltableid = entity.getElement().wfemltableid;
                            geoname = entity.getElement().geoname;
                            setCollection();
                            return;
                        }
                    }
                    waitDialog.dismiss();
                } else {
                    Toast.makeText(getApplication(), str_badNet, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ll_delete: {//管理
                DeleteManageDialog dialog = new DeleteManageDialog(this, getString(R.string.delete_photo), getString(R.string.sure_delete_photo)
                        + " " + count_select + " " + getString(R.string.ask_photo));
                dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

                    @Override
                    public void confirm() {
                        if (AndroidMethod.isNetworkConnected(activity)) {
                            waitDialog.showDialog(null, false);
                            ids.clear();
                            failedIds.clear();

                            // Checked element ids are collected in list order, and the loop stops
                            // once their count equals count_select. For example, with count_select
                            // 2 and rows 3 and 5 checked, the loop stops at row 5. When more rows
                            // are checked than counted, count_select is raised to match. With
                            // count_select 0, the loop stops at the first entity and ids stays
                            // empty.
                            for (ElementEntity entity : entitys) {
                                if (entity.isChecked()) {
                                    ids.add(entity.getElement().id);
                                }

                                if (count_select == ids.size()) {
                                    break;
                                }

                                if (count_select < ids.size()) {
                                    count_select = ids.size();
                                }
                            }

                            // Deletion runs on a worker thread; the outcome is reported through
                            // handler and deleteDoneHandler.
                            deleteImage(ids);

                        } else {
                            Toast.makeText(getApplication(), str_badNet, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.showDialog();
                break;
            }
            case R.id.iv_list: {//列表/平铺转换：列表
                if (!isListView) {
                    isListView = true;
                    tv_tishi.setText(str_list_tishi);

                    iv_list.setImageResource(R.drawable.list_select);
                    iv_grid.setImageResource(R.drawable.grid_unselect);
                    ll_gridView.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.iv_grid: {//列表/平铺转换：平铺
                // The bottom bar is rebuilt from the selection before the grid shows, so buttons
                // and text match count_select.
                if (isListView) {
                    isListView = false;
                    tv_tishi.setText(str_grid_tishi);

                    iv_list.setImageResource(R.drawable.list_unselect);
                    iv_grid.setImageResource(R.drawable.grid_select);
                    ll_gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                    setBottom();

                    gridAdapter.notifyDataSetChanged();
                }

                break;
            }
            case R.id.tv_save: {//编辑相册图文
                if (AndroidMethod.isNetworkConnected(activity)) {
                    // Saving needs a valid selected position; otherwise the tap is ignored. The
                    // element's id is sent as a string together with the current text.
                    if (elem_position >= 0 && elem_position < entitys.size()) {
                        waitDialog.showDialog(null, false);
                        Element entity = entitys.get(elem_position).getElement();
                        String str = entity.id + "";
                        String body = et_mark.getText().toString();
                        setCollectElem(elem_position, str, body);
                    }
                } else {
                    Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_cancel: {//保存取消
                // setBottom then puts back the stored subject of the single selected element,
                // which discards unsaved edits.
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);
                setBottom();
                break;
            }
        }
    }

    /**
     * If the order changed, the user is asked whether to save it. Confirming sends every elem_sn
     * in the current list order, and that callback finishes the screen only on success. Declining,
     * or having no reorder, finishes the screen right away.
     */
    private void goToSort() {
        if (isSorted) {
            String ask_info = getString(R.string.save_order);
            String str = getString(R.string.Prompt);

            DeleteManageDialog manageDialog = new DeleteManageDialog(this, str, ask_info);
            manageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

                @Override
                public void confirm() {
                    if (AndroidMethod.isNetworkConnected(getApplication())) {
                        waitDialog.showDialog(null, false);
                        ArrayList<String> ids = new ArrayList<>();

                        // The position of each sort number in this list is the new order, so
                        // entitys must already reflect the dragged order.
                        for (ElementEntity entity : entitys) {
                            ids.add(entity.getElement().elem_sn);
                        }

                        setCollectionElemSort(ids);

                    } else {
                        Toast.makeText(getApplicationContext(), str_badNet, Toast.LENGTH_SHORT).show();
                    }

                }

            });
            manageDialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {

                @Override
                public void cancel() {
                    callBack(activityName);
                    finish();
                }

            });

            manageDialog.showDialog();
        } else {
            callBack(activityName);
            finish();
        }

    }

    //要实现的逻辑以后修改
    private void callBack(String activityName) {
        try {
            if (isModified && activityName != null) {
                if ("IssueNewsActivity".equals(activityName)) {
                } else if ("IssueWorkActivity".equals(activityName)) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteImage(final ArrayList<Integer> ids) {
        // One request object is reused for every id; DeleteThread sets its element id just before
        // each call.
        CollectDeleteRequest request = new CollectDeleteRequest();
        request.collect_id = collection_id;
        new DeleteThread(request, ids).start();
    }

    /**
     * Posted once from DeleteThread after all deletions. The selection bar and adapters are
     * refreshed here on the main thread, because the worker thread cannot touch views.
     */
    private Handler deleteDoneHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            setBottom();

            if (isListView) {
                listAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Handshake between DeleteThread and the Retrofit callbacks; volatile so the worker thread
     * sees the write made from the callback thread.
     */
    private volatile boolean isDeleteFinished = false;

    /**
     * Deletes the ids strictly one after another: it starts a request, spins until the callback
     * sets isDeleteFinished, and then moves to the next id, so the shared request object is not
     * changed while a call is in flight.
     */
    class DeleteThread extends Thread {
        private ArrayList<Integer> ids;
        private CollectDeleteRequest request;

        public DeleteThread(CollectDeleteRequest request, ArrayList<Integer> ids) {
            this.request = request;
            this.ids = ids;
        }

        @Override
        public void run() {
            for (int i = 0; i < ids.size(); i++) {
                request.wfcollectelem_id = ids.get(i);
                // Cleared before each call, so the wait below lasts until this element's callback
                // has run.
                isDeleteFinished = false;
                delete(request, i);

                while (!isDeleteFinished) {
                    continue;
                }
            }

            // Sent after the last id, whether or not any delete succeeded, to refresh the bottom
            // bar and the visible adapter.
            deleteDoneHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Deletes one element on the server and mirrors the result locally. On success it removes the
     * matching entry, drops the counts and marks the album modified. A rejected result records the
     * id in failedIds so the final toast reports failure. Only the call for the last position
     * dismisses the wait dialog and posts message 1.
     */
    public void delete(final CollectDeleteRequest request, final int position) {
        restService.deleteCollectElems(sessionId, request, new retrofit.Callback<CollectDeleteResult>() {
            @Override
            public void success(CollectDeleteResult result, Response arg1) {
                if (null != result && result.isSuccess) {
                    for (int i = 0; i < entitys.size(); i++) {
                        // Matches on the element id; the ids field is the same list DeleteThread
                        // iterates, since deleteImage passes the field in.
                        if (entitys.get(i).getElement().id == ids.get(position)) {
                            if (elem_position == i) {
                                elem_position = -1;
                            }

                            // If the removed element was the cover, the cover moves to the new
                            // first element. For example, removing the cover with wfemltableid 7
                            // from [7, 3, 9] leaves [3, 9], and tableId becomes 3. When the list
                            // becomes empty, tableId is left as it was.
                            boolean isCover = (tableId == entitys.get(i)
                                    .getElement().wfemltableid);
                            entitys.remove(i);

                            if (isCover && entitys.size() > 0) {
                                tableId = entitys.get(0).getElement().wfemltableid;
                            }
                            break;
                        }
                    }
                    CollectActivity.this.count_allImg--;
                    count_select--;
                    isModified = true;

                    // Only the last position finishes the batch: it dismisses the wait dialog,
                    // refreshes the adapter and queues the summary toast.
                    if (position + 1 == ids.size()) {
                        waitDialog.dismiss();

                        if (isListView) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            gridAdapter.notifyDataSetChanged();
                        }

                        // With no elements left, message 50 fetches the album again so the empty
                        // state is shown.
                        if (entitys.size() == 0) {
                            handler.sendEmptyMessage(50);
                        }

                        handler.sendEmptyMessage(1);
                    }
                } else {
                    failedIds.add(ids.get(position));
                    if (position + 1 == ids.size()) {
                        waitDialog.dismiss();
                        handler.sendEmptyMessage(1);
                    }
                }
                isDeleteFinished = true;
            }

            @Override
            public void failure(RetrofitError arg0) {
                // Setting the flag lets DeleteThread go on to the next id even after a network
                // failure; each failure shows its own toast.
                isDeleteFinished = true;
                waitDialog.dismiss();
                handler.sendEmptyMessage(-2);
            }
        });

    }

    /**
     * Turns message codes into UI actions. Server status values from setCollectElem and
     * setCollection arrive here unchanged, next to the local codes -2, -1, 1, -10 and 50.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -10: {
                    if (CollectActivity.this.dialog.isShowing()) {
                        CollectActivity.this.dialog.dismiss();
                    }
                    break;
                }
                case -2: {
                    String info = getApplicationContext().getString(R.string.delete_photo_failed);
                    Toast toast = Toast.makeText(getApplicationContext(), info,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                case -1: {
                    String str = getApplication()
                            .getString(R.string.set_cover_failed);
                    Toast toast = Toast.makeText(getApplication(), str,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                case 8:
                    String str = getApplication().getString(
                            R.string.not_found_collect);
                    Toast toast = Toast.makeText(getApplication(), str,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 0:
                    String message = getApplication().getString(
                            R.string.set_mark_success);
                    Toast toast1 = Toast.makeText(getApplication(), message,
                            Toast.LENGTH_SHORT);
                    toast1.show();
                    break;
                case 1:
                    String result = getApplication().getString(
                            R.string.delete_photo_success);
                    // One rejected id in the batch is enough to report the whole batch as failed.
                    if (failedIds.size() > 0) {
                        result = getApplication().getString(
                                R.string.delete_photo_failed);
                    }
                    Toast toast2 = Toast.makeText(getApplication(), result,
                            Toast.LENGTH_SHORT);
                    toast2.show();
                    break;
                case 43:
                    Toast toast3 = Toast.makeText(getApplication(), getApplication().getString(R.string.sure_you_are_creator2), Toast.LENGTH_SHORT);
                    toast3.show();
                    break;
                case 44:
                    // The cover confirmation dialog closes by itself 1500 ms later through message
                    // -10.
                    CollectActivity.this.dialog.showDialog();
                    handler.sendEmptyMessageDelayed(-10, 1500);
                    break;
                case 50:
                    photoLayout.setVisibility(View.GONE);
                    ll_nophoto.setVisibility(View.GONE);
                    if (AndroidMethod.isNetworkConnected(activity)) {
                        getCollect();//图库
                    } else {
                        waitDialog.dismiss();
                        Toast.makeText(getApplicationContext(), str_badNet, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private DragSortListView.DropListener onDropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // The parameter from is the list position and shadows the static field. Equal
            // positions mean nothing moved, and isSorted is left unchanged.
            if (from != to) {
                ElementEntity entity = (ElementEntity) listAdapter.getItem(from);
                listAdapter.changePosition(entity, from, to);
                isSorted = true;
            }
        }
    };

    /**
     * Sends a new subject for one element. On success, the local subject is updated, so the text
     * watcher compares later edits with the saved value. The server status is forwarded to
     * handler, where 0 shows the saved toast. A failure only dismisses the wait dialog.
     */
    public void setCollectElem(final int position, final String id,
                               final String subject) {
        SetCollectElemRequest request = new SetCollectElemRequest();
        request.setWfcollectelem_id(id);
        SetCollectElemRequest.Item item = new SetCollectElemRequest.Item();
        item.setSubject(subject);
        request.setItem(item);
        restService.setCollectElem(sessionId, request,
                new retrofit.Callback<SetCollectElemResult>() {
                    @Override
                    public void success(SetCollectElemResult result,
                                        Response arg1) {
                        waitDialog.dismiss();
                        if (null != result) {
                            if (result.isSuccess()) {
                                String str = subject.toString() + "";
                                entitys.get(position).getElement().subject = str;
                                tv_save.setVisibility(View.GONE);
                                tv_save_pressed.setVisibility(View.VISIBLE);
                            }
                            handler.sendEmptyMessage(result.getStatus());
                        }
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        waitDialog.dismiss();
                    }
                });
    }

    //设置 集相册 头图
    public void setCollection() {
        // Sets the album cover to the element chosen in onClick, sending empty body and subject.
        // Status 44 is handled as success: isSetCover is set, tableId is taken from the response,
        // and the adapter is refreshed. handler 44 then shows the confirmation dialog; a null
        // result or a network failure sends -1.
        SetCollectionRequest request = new SetCollectionRequest();
        request.setCollect_id(collection_id);

        SetCollectionRequest.Item item = new SetCollectionRequest.Item();
        item.setWfemltableid(wfemltableid);
        item.setGeoname(geoname);
        item.setCol_body("");
        item.setCol_subject("");

        request.setItem(item);

        restService.setCollection(sessionId, request,
                new retrofit.Callback<SetCollectionResult>() {
                    @Override
                    public void success(SetCollectionResult result,
                                        Response arg1) {
                        if (null != result) {
                            if (result.getStatus() == 44) {
                                //操作成功
                                isSetCover = true;
                                tableId = result.getItem().getWfemltableid();
                                if (isListView) {
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }
                            handler.sendEmptyMessage(result.getStatus());
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                        waitDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        waitDialog.dismiss();
                        handler.sendEmptyMessage(-1);
                    }
                });
    }

    //获取图片
    public void getCollect() {
        // With no album id there is nothing to fetch; the empty-state panel appears only in edit
        // mode.
        if (collection_id == null || "".equals(collection_id)) {
            photoLayout.setVisibility(View.GONE);
            if (showUpload) {
                ll_nophoto.setVisibility(View.VISIBLE);
            }
            waitDialog.dismiss();
            return;
        }

        CollectRequest request = new CollectRequest();
        request.setCollect_id(collection_id);

        restService.getCollect(sessionId, request, new retrofit.Callback<CollectResult>() {
            @Override
            public void success(CollectResult result, Response arg1) {
                if (null != result) {
                    if (null != result.item) {
                        // The list is replaced only when the response has an elems list; a null
                        // result, item or elems leaves the current entries and views as they were.
                        if (null != result.item.elems) {
                            tableId = result.item.wfemltableid;
                            entitys.clear();

                            for (Iterator<Element> iterator = result.item.elems.iterator(); iterator.hasNext(); ) {
                                Element element = iterator.next();
                                // Fetched elements start unchecked and are marked as already
                                // uploaded.
                                entitys.add(new ElementEntity(element, false, FileUploadEnum.UPLOAD_SUCCESS));
                            }

                            count_allImg = entitys.size();
                            if (count_allImg > 0) {
                                // A cover id of 0 from the server falls back to the first element,
                                // so a non-empty album always has a cover to highlight.
                                if (tableId == 0) {
                                    tableId = entitys.get(0).getElement().wfemltableid;
                                }

                                // Both adapters are notified because either view may be shown
                                // next.
                                gridAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                                photoLayout.setVisibility(View.VISIBLE);
                                ll_nophoto.setVisibility(View.GONE);
                            } else {
                                photoLayout.setVisibility(View.GONE);
                                ll_nophoto.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                if (showUpload) {
                    ll_upload.setVisibility(View.VISIBLE);
                } else {
                    ll_upload.setVisibility(View.INVISIBLE);
                }
                waitDialog.dismiss();

            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.dismiss();
            }
        });
    }

    //获取图片（聊天界面的）
    public void getChatCollect() {
        ChatCollectRequest request = new ChatCollectRequest();
        request.setDocId(docId);
        // At most 100 chat files are requested.
        request.setItemsLimit(100);

        restService.getChatForumFiles(sessionId, request, new retrofit.Callback<CollectResult>() {
            @Override
            public void success(CollectResult result, Response arg1) {
                if (null != result) {
                    if (null != result.item) {
                        if (null != result.item.elems) {
                            tableId = result.item.wfemltableid;
                            entitys.clear();

                            for (Iterator<Element> iterator = result.item.elems.iterator(); iterator.hasNext(); ) {
                                Element element = iterator.next();
                                // Subjects are blanked for chat files, so the text editor starts
                                // empty for them.
                                element.subject = "";
                                entitys.add(new ElementEntity(element, false, FileUploadEnum.UPLOAD_SUCCESS));
                            }

                            count_allImg = entitys.size();
                            if (count_allImg > 0) {
                                if (tableId == 0) {
                                    tableId = entitys.get(0).getElement().wfemltableid;
                                }

                                gridAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                                photoLayout.setVisibility(View.VISIBLE);
                                ll_nophoto.setVisibility(View.GONE);
                            } else {
                                photoLayout.setVisibility(View.GONE);
                                ll_nophoto.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                if (showUpload) {
                    ll_upload.setVisibility(View.VISIBLE);
                } else {
                    ll_upload.setVisibility(View.INVISIBLE);
                }

                waitDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.dismiss();
            }

        });
    }

    //图片排序请求
    public void setCollectionElemSort(ArrayList<String> sn_orders) {
        CollectSortRequest sortRequest = new CollectSortRequest();
        sortRequest.collect_id = collection_id;
        sortRequest.sn_orders = sn_orders;

        // The strings are read before the request so that both callbacks can use them.
        final String str_success = getApplicationContext().getString(R.string.save_success);
        final String str_failed = getApplicationContext().getString(R.string.save_failed);

        restService.setCollectionElemSort(sessionId, sortRequest, new retrofit.Callback<CollectSortResponse>() {

            @Override
            public void success(CollectSortResponse response, Response arg1) {
                waitDialog.dismiss();

                if (response != null && response.isSuccess) {
                    Toast toast = Toast.makeText(getApplicationContext(), str_success, Toast.LENGTH_SHORT);
                    toast.show();

                    // A successful save counts as a modification, so goBackBtn notifies the opener
                    // before the screen finishes. A refused or failed save keeps the screen open
                    // with the new order still in place.
                    isModified = true;
                    goBackBtn();
                    callBack(activityName);
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), str_failed, Toast.LENGTH_SHORT);
                    toast.show();

                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(), str_failed, Toast.LENGTH_SHORT);
                toast.show();
            }

        });
    }

    /**
     * Rebuilds the bottom bar from count_select. With 0 or fewer, it clears the selection and
     * disables every action. With exactly 1, delete, cover and text editing are enabled, and
     * elem_position and the text come from the first checked element. With 2 or more, only delete
     * stays enabled. A negative count is reset to 0.
     */
    private void setBottom() {
        tv_save.setVisibility(View.GONE);
        tv_save_pressed.setVisibility(View.VISIBLE);

        if (count_select <= 0) {
            elem_position = -1;
            count_select = 0;
            ll_delete.setClickable(false);
            ll_delete.setBackgroundColor(Color.rgb(204, 204, 204));
            ll_setCover.setClickable(false);
            ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));
            et_mark.setText("");
            et_mark.setEnabled(false);
        } else if (count_select == 1) {
            ll_delete.setClickable(true);
            ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));
            ll_setCover.setClickable(true);
            ll_setCover.setBackgroundColor(Color.rgb(242, 116, 5));
            et_mark.setEnabled(true);

            for (int i = 0; i < entitys.size(); i++) {
                ElementEntity entity = entitys.get(i);
                if (entity.isChecked()) {

                    elem_position = i;
                    // Appending "" turns a null subject into the text "null" instead of passing
                    // null to setText.
                    String subject = entity.getElement().subject + "";

                    et_mark.setText(subject);
                    break;
                }
            }
        } else {
            elem_position = -1;
            ll_delete.setClickable(true);
            ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));
            ll_setCover.setClickable(false);
            ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));
            et_mark.setEnabled(false);
        }
    }
}
