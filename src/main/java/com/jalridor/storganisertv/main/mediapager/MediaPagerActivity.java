/*
 * Shows an album's images in a swipeable full-screen pager, taking the images either from a
 * serialized list in the launching intent or, when only an album id is given, from the server. In
 * "edit" mode a bottom bar acts on the image on screen: make it the cover, edit its caption, or
 * delete it. Each of these goes through the Retrofit service, and the reply status is posted to a
 * Handler that shows a toast or the cover dialog. The album screen's state is shared through
 * static fields of CollectActivity, and its collectCallBack runs when this screen is destroyed. An
 * accelerometer listener switches the requested screen orientation as the device turns, and
 * pagerPosition is the one index into alPageData that the pager and the click handlers share.
 */
package com.jalridor.storganisertv.main.mediapager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionResult;
import com.jalridor.storganisertv.main.mediapager.dialog.DeleteImageDialog;
import com.jalridor.storganisertv.main.mediapager.entity.PageData;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.SetCoverDialog;

import common.AndroidMethod;
import common.MyApplication;
import common.SessionManager;
import common.WPService;
import common.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.HackyViewPager;

public class MediaPagerActivity extends FragmentActivity {

    /**
     * Bundle key for pagerPosition. onSaveInstanceState writes it and initViewPager reads it back,
     * so a recreated activity reopens on the same page.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String TAG = "MediaPagerActivity";

    public boolean noMenu;//是否展示menu
    /**
     * Copied from the intent onto every ImageDetailFragment that initFragments creates.
     */
    private String the_flag;

    /**
     * Set in onCreate to the instance being created, so other code can reach the activity
     * statically.
     */
    public  static MediaPagerActivity mediaPagerActivity;

    //传递过来需要显示的图片列表
    private ArrayList<PageData> alPageData;
    /**
     * Index into alPageData of the page on screen. It starts from the "pagePosition" extra (0 by
     * default) and is changed by onPageSelected, by saved state, by initFragments and by
     * deleteImage. The click handlers use it to pick the image they act on.
     */
    public int pagerPosition;

    /**
     * Holds one ImageDetailFragment per entry of alPageData, in the same order. initFragments
     * clears and refills it, and it is the list handed to PagerAdapter.
     */
    public ArrayList<Fragment> alFragment = new ArrayList<>();
    private HackyViewPager mPager;

    public PagerAdapter mAdapter;

    private TextView indicator;

    //传感器
    private SensorManager sm = null;
    private Sensor sensor;
    private OrientationSensorListener listener;
    private boolean sensor_flag = true;
    private boolean stretch_flag = true;

    private ProgressBar pb_loading;

    private SetCoverDialog dialog;

    private Intent intent;

    private String photoUrlPrefix;//图片前缀

    /**
     * Only "edit" shows the bottom action bar and makes page changes update the caption label.
     */
    private String mode;//edit
    private String docId;
    private String chatId;
    private String from;
    private String appId;
    /**
     * Album id. When it arrives without a "pageDatas" list, onCreate loads the images from the
     * server instead.
     */
    private String collectid;

    private View ll_mark;
    private View tv_save;
    private View tv_save2;
    private View tv_cancel;
    private EditText et_mark;
    private TextView tv_mark;
    /**
     * Kept so that deleteImage can call onPageSelected itself after it rebuilds the pager.
     */
    private ViewPager.OnPageChangeListener pageChange;

    private View collect_bottom;
    private View ll_left;
    private View ll_middle;
    private View ll_right;

    private WaitDialog waitDialog;
    private RestAdapter restAdapter;
    private String endpoint;
    private WPService restService;
    private String sessionId;
    /**
     * Shows and hides the soft keyboard for the caption editor.
     */
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPagerActivity = this;
        setContentView(R.layout.activity_mediapager);
        // The order matters here. restService must exist before callGetCollect uses it, initView
        // reads mode that initIntent sets, and the pager code uses the views that initView finds.
        initSensor();
        initRestService();
        initIntent();
        initView();
        // A fetch happens only with an album id and no list. For example, "collectid"="12" without
        // "pageDatas" loads from the server, while a list passed in is shown directly even if an
        // id is also present.
        if (collectid != null && alPageData == null){
            callGetCollect(savedInstanceState);
        }else {
            initViewPager(savedInstanceState);
        }
    }

    /**
     * Shows the spinner and asks the server for the album. A reply with elements becomes the image
     * list and builds the pager, passing the saved state through. On failure only a toast is shown
     * and the spinner stays visible.
     */
    private void callGetCollect(final Bundle savedInstanceState) {
        pb_loading.setVisibility(View.VISIBLE);
        CollectRequest request = new CollectRequest();
        request.collect_id = collectid;
        restService.getCollect(sessionId,request, new Callback<CollectResult>() {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(MediaPagerActivity.this,getString(R.string.Failed),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void success(CollectResult result, Response arg1) {
                List<Element> elems = result == null ? null : result.item.elems;
                // With an empty reply or no elements, alPageData stays null and no pager is built.
                if (elems != null && elems.size() > 0) {
                    if (elems != null && elems.size() > 0) {
                        alPageData = getWebPageList(elems);
                        pb_loading.setVisibility(View.GONE);
                        initViewPager(savedInstanceState);
                    }
                }
            }
        });
    }

    @NonNull
    private ArrayList<PageData> getWebPageList(List<Element> elems) {
        ArrayList<PageData> pageDataList = new ArrayList<>();
        for (Element elemedata : elems) {
            PageData pageData = new PageData();
            pageData.url = elemedata.url;
            pageData.dataType = PageData.DataType.IMG;
            pageDataList.add(pageData);
        }
        return pageDataList;
    }

    /**
     * Builds the endpoint from MyApplication's host root plus path and reads "SessionId" from the
     * stored user details. restService is created only for a non-empty endpoint. Request logging
     * is full in debug builds and off otherwise.
     */
    public void initRestService(){
        SessionManager session = new SessionManager(this);
        endpoint = MyApplication.hostRoot+MyApplication.endpoint;

        HashMap<String, String> user = session.getUserDetails();

        sessionId = user.get("SessionId");

        if(endpoint!=null && !endpoint.equals("")){
            restAdapter = new RestAdapter.Builder().setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initIntent() {
        intent = getIntent();
        the_flag= getIntent().getStringExtra("the_flag");
        noMenu = intent.getBooleanExtra("noMenu", false);
        mode = intent.getStringExtra("mode");
        docId = intent.getStringExtra("docId");
        chatId = intent.getStringExtra("chatId");
        collectid = intent.getStringExtra("collectid");
        // The intent's list is used as is; initFragments later filters this same list object in
        // place.
        alPageData = (ArrayList<PageData>) intent.getSerializableExtra("pageDatas");
        pagerPosition = intent.getIntExtra("pagePosition", 0);
        appId = intent.getStringExtra("appId");
    }

    private void initView() {
        waitDialog = new WaitDialog(this);
        dialog = new SetCoverDialog(this,getString(R.string.set_covered));
        pb_loading = findViewById(R.id.pb_loading);

        ll_mark = findViewById(R.id.ll_mark);
        tv_mark = findViewById(R.id.tv_mark);
        tv_save = findViewById(R.id.tv_save);
        tv_save2 = findViewById(R.id.tv_save2);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_mark = findViewById(R.id.et_mark);
        // tv_save and tv_save2 share one listener, but the switch there has no case for tv_save2,
        // so tapping it while the text is blank does nothing.
        tv_save.setOnClickListener(clickListenerMark);
        tv_save2.setOnClickListener(clickListenerMark);
        tv_cancel.setOnClickListener(clickListenerMark);
        //添加文字改变监听
        et_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count,
            int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any change shows the active save button. afterTextChanged then swaps back when
                // the trimmed text is empty, so typing "  " ends with tv_save2 showing.
                tv_save.setVisibility(View.VISIBLE);
                tv_save2.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0){
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                }
            }
        });
        manager = (InputMethodManager)et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        collect_bottom = findViewById(R.id.collect_bottom);
        ll_left = findViewById(R.id.ll_left);
        ll_middle = findViewById(R.id.ll_middle);
        ll_right = findViewById(R.id.ll_right);
        ll_left.setOnClickListener(clickListener);
        ll_middle.setOnClickListener(clickListener);
        ll_right.setOnClickListener(clickListener);

        // A null or other mode hides the cover, caption and delete actions.
        if (mode !=null && mode.equals("edit")){
            collect_bottom.setVisibility(View.VISIBLE);
        }else {
            collect_bottom.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListenerMark = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_save:
                    if (AndroidMethod.isNetworkConnected(MediaPagerActivity.this)){
                        // Saves the editor text as the caption of the page on screen, sending its
                        // id as the element id. The progress dialog is closed in setCollectElem's
                        // callback.
                        PageData pageData = alPageData.get(pagerPosition);
                        waitDialog.startProgressDialog(getString(R.string.Submiting));
                        setCollectElem(pageData,pageData.id,et_mark.getText().toString());
                    }else {
                        Toast.makeText(MediaPagerActivity.this,getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.tv_cancel:
                    // Cancel throws away the typed text; pageData.desc is left as it was.
                    ll_mark.setVisibility(View.GONE);
                    et_mark.setText("");
                    manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No image is shown until the album's fetch brings one, so a tap before that does
            // nothing.
            if (alPageData == null) {
                return;
            }
            // pagerPosition must be a valid index into alPageData here; otherwise get throws.
            final PageData pageData = alPageData.get(pagerPosition);
            // The cover, caption and delete actions are all refused for an image that has not
            // finished uploading.
            if (pageData.uploadStatus != FileUploadEnum.UPLOAD_SUCCESS) {
                Toast.makeText(MediaPagerActivity.this,getString(R.string.str_un_upload), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (v.getId()){
                case R.id.ll_left:
                    if (AndroidMethod.isNetworkConnected(MediaPagerActivity.this)){
                        // When the image's wfemltableid already equals CollectActivity.tableId, it
                        // is already the cover, so message 44 shows the cover dialog without a
                        // request.
                        if (CollectActivity.tableId == pageData.wfemltableid){//当前创建生成图片做了封面
                            handler.sendEmptyMessage(44);
                        }else {
                            waitDialog.startProgressDialog(getString(R.string.Processing));
                            setCollection(pageData);
                        }
                    }else {
                        Toast.makeText(MediaPagerActivity.this,getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_middle:
                    // The middle action toggles the caption editor. Closing it discards the typed
                    // text. Opening it pre-fills the current caption with the cursor at its end,
                    // focuses the field and toggles the keyboard.
                    if (ll_mark.getVisibility() == View.VISIBLE){
                        tv_save.setVisibility(View.GONE);
                        tv_save2.setVisibility(View.VISIBLE);
                        ll_mark.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        String desc = pageData.desc;
                        if (desc != null && !"".equals(desc)){
                            et_mark.setText(desc);
                            et_mark.setSelection(desc.length());
                        }else {
                            et_mark.setText("");
                        }
                        et_mark.requestFocus();
                        manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                        tv_save.setVisibility(View.GONE);
                        tv_save2.setVisibility(View.VISIBLE);
                        ll_mark.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.ll_right:
                    // Deletion needs confirmation, and the network is checked when the user
                    // confirms rather than when the dialog opens.
                    DeleteImageDialog dialog = new DeleteImageDialog(MediaPagerActivity.this);
                    dialog.setOnConfirmListener(new DeleteImageDialog.OnConfirmListener() {
                        @Override
                        public void confirm() {
                            if (AndroidMethod.isNetworkConnected(MediaPagerActivity.this)){
                                waitDialog.startProgressDialog(getString(R.string.Processing));
                                deleteImage(pageData);
                            }else {
                                Toast.makeText(MediaPagerActivity.this,getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.showDialog();
                    break;
            }
        }
    };


    private void initViewPager(Bundle savedInstanceState) {
        // initFragments runs first because it filters alPageData and corrects pagerPosition, and
        // both the adapter and the indicator rely on that result.
        initFragments();
        indicator = findViewById(R.id.indicator);
        mPager = findViewById(R.id.pager);
        mAdapter = new PagerAdapter(getSupportFragmentManager(),alFragment);
        // Keeps up to three pages on each side of the current page alive.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mPager.setOnPageChangeListener(pageChange = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the shared index, then the caption label (edit mode only), closes the
                // editor and keyboard, and rewrites the indicator. For example, selecting position
                // 2 of 5 formats the indicator with 3 and 5.
                pagerPosition = position;
                PageData pageData = alPageData.get(pagerPosition);
                if (mode !=null && mode.equals("edit")){
                    if (pageData.desc!= null && pageData.desc.trim().length() != 0){
                        tv_mark.setVisibility(View.VISIBLE);
                        tv_mark.setText(pageData.desc);
                    }else {
                        tv_mark.setVisibility(View.GONE);
                    }
                }
                ll_mark.setVisibility(View.GONE);
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);

                String text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // For a start page other than 0, setCurrentItem below changes the page and onPageSelected
        // writes the indicator. At 0 nothing changes, so the text is set here. If alPageData is
        // null, size() throws and the exception is only printed.
        try {
            if (pagerPosition==0) {
                String text = getString(R.string.viewpager_indicator, 1, alPageData.size());
                indicator.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved index is applied after initFragments, so it refers to the filtered list as it
        // was when saved.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pagerPosition);
    }

    @Override
    protected void onDestroy() {
        sm.unregisterListener(listener);
        if (alPageData!=null) {
            alPageData.clear();
        }
        if (alFragment != null){
            alFragment.clear();
        }
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        mAdapter = null;
        if (CollectActivity.activity != null){
            if (CollectActivity.from == -1){
                CollectActivity.from = 0;
            }
            CollectActivity.activity.collectCallBack();
        }

        super.onDestroy();
    }

    private void initFragments() {
        // Rebuilds one fragment per image and drops every other data type from alPageData.
        // pagerPosition is moved so it still points at the same entry. For example, [image A,
        // video B, image C] with pagerPosition 2 (C) becomes [A, C] with pagerPosition 1. Had the
        // position been 1 (B), indexOf returns -1 and the position falls back to 0.
        alFragment.clear();
        if (alPageData == null){
            return;
        }
        if (alPageData.size() == 0){
            return;
        }
        // pagerPosition must already be in range of the unfiltered list, or get throws.
        PageData nowPageData = alPageData.get(pagerPosition);

        Fragment fragment = null;
        ArrayList<PageData> datas = new ArrayList<>();
        String imageIds = null;
        String alIds = null;
        for (int i = 0; i < alPageData.size(); i++) {
            PageData pageData = alPageData.get(i);
            alIds = alIds + pageData.id + ",";
            // only images are shown, other data types are dropped
            if (pageData.dataType == PageData.DataType.IMG) {
                fragment = ImageDetailFragment.newInstance(pageData);
                ((ImageDetailFragment)fragment).the_flag = the_flag;
                alFragment.add(fragment);
                imageIds = imageIds + pageData.id + ",";
                datas.add(pageData);
            }
        }
        // The list is replaced in place rather than swapped for a new one, so every holder of this
        // ArrayList sees the filtered images.
        alPageData.clear();
        alPageData.addAll(datas);
        pagerPosition = datas.indexOf(nowPageData);
        if (pagerPosition == -1){
            pagerPosition = 0;
        }
        //设置位置，刷新时位置不会变
        for (int i = 0; i < alFragment.size(); i++) {
            Fragment f = alFragment.get(i);
            if (f instanceof ImageDetailFragment){
                ((ImageDetailFragment)f).position = i;
            }
        }
    }

    /**
     * Registers for accelerometer updates at the UI rate. The handler field is already set at this
     * point because field initializers run when the object is constructed, before onCreate.
     */
    public void initSensor() {
        //获取传感器管理器
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Turns accelerometer readings into a screen angle and requests portrait, landscape or reverse
     * landscape.
     */
    public class OrientationSensorListener implements SensorEventListener {

        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public static final int ORIENTATION_UNKNOWN = -1;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // All three axes are negated before the angle is taken.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // This is the squared length in the screen plane. The check below requires it to be at
            // least a quarter of Z squared. When the device lies nearly flat, orientation stays
            // -1, no branch matches and the requested orientation is left unchanged.
            float magnitude = X * X + Y * Y;
            int orientation = ORIENTATION_UNKNOWN;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                // The angle is in degrees and orientation is 90 minus it, folded into 0 to 359.
                // For example, a reading of (9.8, 0, 0) gives X = -9.8 and Y = 0, so the angle is
                // 180. Then 90 - 180 = -90, which becomes 270 and requests landscape. A reading of
                // (0, 9.8, 0) gives an angle of 90 and an orientation of 0.
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // The bands use strict bounds. 0, 45, 135, 225, 315 and everything from 135 to 225
            // match no branch, so those angles keep the current orientation.
            if (orientation > 45 && orientation < 135) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                sensor_flag = false;
                stretch_flag = false;
            } else if (orientation > 225 && orientation < 315) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                sensor_flag = false;
                stretch_flag = false;
            } else if (orientation > 315 && orientation < 360 || orientation > 0 && orientation < 45) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                sensor_flag = true;
                stretch_flag = true;
            }
        }

    }

    /**
     * Turns reply statuses into UI feedback on the thread that created the activity. -1, 0, 8 and
     * 43 show the toast named by their string resource, and any status without a case is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.set_cover_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.set_mark_success), Toast.LENGTH_SHORT).show();
                    break;
                case -10:
                    // Posted 1500 ms after status 44, it closes the cover dialog if it is still
                    // open.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 8:
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.not_found_collect), Toast.LENGTH_SHORT).show();
                    break;
                case 43:
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.sure_you_are_creator), Toast.LENGTH_SHORT).show();
                    break;
                case 44:
                    // Shows the cover dialog, flags the album screen that a cover was set, and
                    // schedules the dismissal.
                    dialog.showDialog();
                    CollectActivity.isSetCover = true;
                    handler.sendEmptyMessageDelayed(-10,1500);
                    break;
            }
        }

    };

    /**
     * Sends the caption for one element. On success the caption is taken from the editor when the
     * reply arrives, not from the desc argument. It is written to pageData, to the album's entity
     * and to the label. Any non-null reply resets "from" and posts its status, so 0 shows the
     * success toast. A network failure only closes the progress dialog and leaves the editor open.
     */
    public void setCollectElem(final PageData pageData, String elemID, final String desc){
            SetCollectElemRequest request = new SetCollectElemRequest();
            request.setWfcollectelem_id(elemID);
            SetCollectElemRequest.Item s_item = new SetCollectElemRequest.Item();
            s_item.setSubject(desc);
            request.setItem(s_item);
            restService.setCollectElem(sessionId, request, new Callback<SetCollectElemResult>() {
                @Override
                public void success(SetCollectElemResult result, Response response) {
                    waitDialog.stopProgressDialog();
                    if (result != null) {
                        if (result.isSuccess()) {//编辑成功后更新图片标注
                            String mark =  et_mark.getText().toString();
                            pageData.desc = mark;
                            try {
                                // The album's entity is found by this image's element id. Any
                                // exception from that lookup is printed, and the local mark is
                                // still kept.
                                CollectActivity.entitys.get(entityIndex(pageData)).getElement().subject = mark;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ll_mark.setVisibility(View.GONE);
                            // The adapter is refreshed only for a non-blank caption; the label
                            // below is hidden for a blank one.
                            if (mark !=null && !"".equals(mark.trim())){
                                mAdapter.notifyDataSetChanged();
                            }
                            if (pageData.desc!= null && pageData.desc.trim().length() != 0){
                                tv_mark.setVisibility(View.VISIBLE);
                                tv_mark.setText(pageData.desc);
                            }else {
                                tv_mark.setVisibility(View.GONE);
                            }
                        }
                        CollectActivity.from = 0;
                        handler.sendEmptyMessage(result.getStatus());
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    waitDialog.stopProgressDialog();
                }
            });
    }

    /**
     * Asks the server to make the element with this wfemltableid the album's cover, sending empty
     * geoname, body and subject. A network failure or a null reply posts -1; otherwise the reply's
     * status is posted.
     */
    public void setCollection(final PageData pageData){
        SetCollectionRequest request = new SetCollectionRequest();
        request.setCollect_id(pageData.collec_id);

        SetCollectionRequest.Item item = new SetCollectionRequest.Item();
        item.setWfemltableid(pageData.wfemltableid);
        item.setGeoname("");
        item.setCol_body("");
        item.setCol_subject("");
        request.setItem(item);

        restService.setCollection(sessionId, request,
                new Callback<SetCollectionResult>() {
                    @Override
                    public void failure(RetrofitError arg0) {
                        waitDialog.stopProgressDialog();
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void success(SetCollectionResult result, Response arg1) {
                        // tableId records which element is now the cover, so a later tap on the
                        // same image shows the dialog without a request. Only status 44 sets a
                        // cover; a refusal carries no item.
                        if (result != null && result.getStatus() == 44) {
                            CollectActivity.tableId = result.getItem().getWfemltableid();
                        }
                        CollectActivity.from = 0;
                        waitDialog.stopProgressDialog();
                        if (result != null) {
                            handler.sendEmptyMessage(result.getStatus());
                        }else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                });
    }

    /**
     * Linear search that compares pageData.id with each entity's element id written as text. For
     * example, "17" matches an element id of 17. Returns -1 when nothing matches.
     */
    private int entityIndex(PageData pageData) {
        for (int i = 0; i < CollectActivity.entitys.size(); i++) {
            if (pageData.id.equals("" + CollectActivity.entitys.get(i).getElement().id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id, before any request is
     * sent. A network failure only closes the progress dialog.
     */
    public void deleteImage(final PageData pageData) {
        CollectDeleteRequest request = new CollectDeleteRequest();
        request.collect_id = pageData.collec_id;
        request.wfcollectelem_id = Integer.parseInt(pageData.id);

        restService.deleteCollectElems(sessionId, request, new Callback<CollectDeleteResult>() {
            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(CollectDeleteResult result, Response arg1) {
                waitDialog.stopProgressDialog();
                if (result != null && result.isSuccess) {
                    boolean isCover = false;
                    // Whether the deleted image was the cover is noted before any list changes.
                    if (CollectActivity.tableId == pageData.wfemltableid){//删除相当于取消封面
                        isCover = true;
                    }
                    CollectActivity.isModified = true;

                    // The index is taken before removal. The album's entity is found by element
                    // id, since CollectActivity.entitys also holds the videos left out here.
                    int index = alPageData.indexOf(pageData);
                    CollectActivity.entitys.remove(entityIndex(pageData));
                    if (isCover){
                        // When the cover is deleted, the first remaining entity becomes the local
                        // cover.
                        if (CollectActivity.entitys.size() > 0){
                            CollectActivity.tableId = CollectActivity.entitys.get(0).getElement().wfemltableid;//重新赋值wfemltableid
                        }
                    }
                    alPageData.remove(pageData);
                    CollectActivity.from  = 0;
                    // Deleting the last image sets "from" to 1 and closes the screen, and
                    // onDestroy passes that value on to the album screen.
                    if (alPageData.size() == 0){
                        CollectActivity.from  = 1;
                        finish();
                    }else {
                        // Shows the page before the deleted one, or stays at 0. For example,
                        // deleting index 3 of 5 leaves 4 images and shows index 2, while deleting
                        // index 0 shows the former second image at 0.
                        index = (index == 0) ? 0:(index-1);
                        try {
                            pagerPosition = index;
                            // The fragments are rebuilt and a fresh adapter is set so the pager
                            // drops the deleted page; from here on it keeps up to ten pages on
                            // each side.
                            initFragments();
                            mAdapter = new PagerAdapter(getSupportFragmentManager(),alFragment);
                            mPager.setAdapter(mAdapter);
                            mPager.setOffscreenPageLimit(10);
                            mAdapter.notifyDataSetChanged();
                            mPager.setCurrentItem(pagerPosition);
                            pageChange.onPageSelected(pagerPosition); // indicator and caption of the page now shown
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
