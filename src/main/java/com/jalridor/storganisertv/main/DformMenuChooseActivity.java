/*
 * Shows a TV menu of dform tabs in a HorizontalGridView above a ViewPager of pages, and both are
 * backed by the shared dformItems list. On start it reads the session, builds a Retrofit service
 * and requests the dform list. If an item was saved earlier as "dform_current", it also reports
 * device details for that item and reopens its screen. A successful list reply replaces dformItems
 * with the server items plus five fixed header tabs, refreshes the grid and rebuilds the pager.
 * The grid adapter's selectPostion callback turns the pager, and page changes move the grid
 * highlight through current_position.
 */
package com.jalridor.storganisertv.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewpager.widget.ViewPager;

import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.adapter.DformAdapter;
import com.jalridor.storganisertv.main.adapter.ViewPager_TwoAdadpter;
import com.jalridor.storganisertv.main.entity.DformGetRequest;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyTcpServer;

import common.AndroidMethod;
import common.CommonField;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DformMenuChooseActivity extends FragmentActivity {
    private HorizontalGridView hg_v;
    private ViewPager vp;
    private FragmentManager fragmentManager;
    private SessionManager session;
    private String sessionId;
    private WPService restService;
    private String endpoint;
    private ImageView iv_icon;
    /**
     * Shared by DformAdapter and each ViewPager_TwoAdadpter built later. dformGet changes it in
     * place, so the grid adapter keeps seeing the same list object.
     */
    private List<DformGetResponse.Item>dformItems=new ArrayList<>();
    private DformAdapter dformAdapter;
    private ViewPager_TwoAdadpter viewPager_twoAdadpter;
    /**
     * Avatar URL read from the session in initRestService; when it is null the icon keeps its
     * layout image.
     */
    private String  head_icon;
    private Gson gson  =new Gson();
    /**
     * The "to" extra, "html" or "java" when started from DformTypeActivity, passed unchanged to
     * every pager adapter.
     */
    private String to;
    private ImageView iv_refresh;
    /**
     * Last selected pager page, kept so that a refresh that replaces the pager adapter returns to
     * the same index.
     */
    private int current_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dform_menu_choose);
        AndroidMethod.setStatusBar(this, true, false, Color.WHITE);
        to = getIntent().getStringExtra("to");
        fragmentManager  = getSupportFragmentManager();
        CommonField.mActivities.add(this);
        // initRestService must run first because it sets session, sessionId and head_icon, which
        // initView, dformGet and the lookup below all read.
        initRestService();
        initView();
        dformGet();

        // regularUpdate saves this as JSON when a non-playlist item opens. When it is present, the
        // device report is sent again and that item reopens without waiting for a new choice.
        String dform_current = session.getUserDetails().get("dform_current");

        if (dform_current!=null){
            DformGetResponse.Item item =
                    gson.fromJson(dform_current, DformGetResponse.Item.class);
            regularUpdate(item);
        }
    }
    private void initView() {
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dformGet();
            }
        });
        // With a TV remote the focused control grows by 10% and returns to normal size when focus
        // leaves; translationZ stays 1 in both states.
        iv_refresh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1).start();
                }else {
                    ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(1).start();
                }
            }
        });
        iv_icon = findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent =  new Intent(DformMenuChooseActivity.this, MenuAboutActivity.class);
                startActivity(intent);
            }
        });
        iv_icon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1).start();
                }else {
                    ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(1).start();
                }
            }
        });
        hg_v = findViewById(R.id.hg_v);
        vp  =findViewById( R.id.vp);
        // This works only because initRestService already ran and read head_icon; Glide loads the
        // avatar into the icon asynchronously.
        if (head_icon!=null)
            Glide.with(this).load(head_icon).into(iv_icon);

        // The adapter holds dformItems itself, so the later clear and refill need only
        // notifyDataSetChanged rather than a new adapter.
        dformAdapter = new DformAdapter(this,dformItems);
        //初始化 DformAdapter 的数据结构
        dformAdapter.setDform(new DformAdapter.OnDformListener() {
            @Override
            public void selectPostion(int position) {
                // Tabs and pages share positions in dformItems, so the selected tab index is also
                // the page index.
                vp.setCurrentItem(position);
            }

            @Override
            public void onDform(DformGetResponse.Item item) {
            }

            @Override
            public void onViewGone(boolean b) {
            }
        });
        hg_v.setAdapter(dformAdapter);

        /**
         * 初始化 ViewPager 的 切换方法
         */
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Stored so that dformGet can restore this page after replacing the pager adapter;
                // setPostion followed by a full notify makes the grid redraw its highlight.
                current_position = position;
                dformAdapter.setPostion(position);
                dformAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * Builds a device report for the chosen item (screen metrics, memory, Wi-Fi, IP, the TCP
     * server port and a local timestamp) and posts it with the session id. Only a reply with
     * isSuccess set opens the item; a null or unsuccessful reply, or a network error, shows a
     * short toast and stays on this screen.
     */
    private  void  regularUpdate(final DformGetResponse.Item item){
        UserRegularUpdateRequest mUserRegularUpdateRequest = new UserRegularUpdateRequest();
        mUserRegularUpdateRequest.appversion = AndroidMethod.getVersionCode
                (this);
        mUserRegularUpdateRequest.scopeid= "8";
        mUserRegularUpdateRequest.device = "获取版本号："+Build.VERSION.RELEASE+"" +
                ";"+"获取手机型号:"+Build.MODEL+";";
        mUserRegularUpdateRequest.sessionlanguage = AndroidMethod.getCurrentLanguage
                (this);
        mUserRegularUpdateRequest.sourceipaddr = AndroidMethod.getDeviceIp(this);
        mUserRegularUpdateRequest.port_number = NettyTcpServer.PORT;
        // Local default time zone, 24-hour clock, precision to the second.
        mUserRegularUpdateRequest.uploaddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                format(new Date());
        mUserRegularUpdateRequest.wifi_name =
                AndroidMethod.getWifiId(this);
        mUserRegularUpdateRequest.scaleddensity = this.getResources().
                getDisplayMetrics().scaledDensity;
        mUserRegularUpdateRequest.densitydpi = this.getResources().
                getDisplayMetrics().densityDpi;
        mUserRegularUpdateRequest.heightpixels = this.getResources().
                getDisplayMetrics().heightPixels;
        mUserRegularUpdateRequest.widthpixels = this.getResources().
                getDisplayMetrics().widthPixels;
        mUserRegularUpdateRequest.device_brand = Build.MODEL + " " +
                Build.VERSION.RELEASE;
        ActivityManager.MemoryInfo memoryInfo =
                AndroidMethod.getMemoryInfo(this);
        // totalMem is in bytes, so dividing by 1024*1024 gives mebibytes as a double; for example,
        // 2147483648 bytes becomes 2048.0. Without memory info the field is 0.
        if (memoryInfo != null) {
            mUserRegularUpdateRequest.device_memory =
                    (memoryInfo.totalMem * 1.0) / (1024 * 1024);
        } else {
            mUserRegularUpdateRequest.device_memory =
                    0;
        }
        mUserRegularUpdateRequest.project_id = item.project_id;
        mUserRegularUpdateRequest.store_id = item.store_id;
        mUserRegularUpdateRequest.dform_id = item.dform_id ;

        restService.userRegularUpdate(sessionId, mUserRegularUpdateRequest, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult userRegularUpdateResult, Response response) {
                if (userRegularUpdateResult!=null){
                    if (userRegularUpdateResult.isSuccess){
                        // typeid 2 opens the playlist manager with the ids and status flags as
                        // extras and leaves "dform_current" unchanged. Any other type is first
                        // saved as the current item, so the next start of this screen reopens it,
                        // and is then passed whole to DformJavaActivity.
                        if (item.typeid==2){
                            Intent  intent  = new Intent(DformMenuChooseActivity.this ,PlayListManagerActivity.class);
                            intent.putExtra("dform_id",item.dform_id);
                            intent.putExtra("project_id",item.project_id);
                            intent.putExtra("store_id",item.store_id);
                            intent.putExtra("alert_status",item.alert_status);
                            intent.putExtra("mutestatus",item.mutestatus);
                            startActivity(intent);
                        }else {
                            session.putSessionInfo("dform_current",gson.toJson(item));

                            Intent  intent  = new Intent(DformMenuChooseActivity.this ,DformJavaActivity.class);
                            // This putExtra overload only compiles if Item is Serializable or
                            // Parcelable.
                            intent.putExtra("currentDformItem",item);
                            startActivity(intent);
                        }

                    }else {
                        Toast.makeText(DformMenuChooseActivity.this,"上传ip失败" ,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(DformMenuChooseActivity.this,"上传ip失败" ,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(DformMenuChooseActivity.this,"上传ip,请求失败" ,Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initRestService() {

        // The base URL joins the host root and the API path; full HTTP logging is on only in debug
        // builds.
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(BuildConfig.DEBUG ? RestAdapter
                .LogLevel.FULL : RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();

        // session id
        sessionId = user.get("SessionId");
        head_icon = user.get("ICON");
    }


    /**
     * 获取 dform 并处理
     */
    private void dformGet() {
        DformGetRequest mDformGetRequest = new DformGetRequest();
        mDformGetRequest.search_type="group";
        restService.getDform(sessionId, mDformGetRequest,  new Callback<DformGetResponse>() {


            @Override
            public void success(DformGetResponse mDformGetResponse, Response response) {

                if (mDformGetResponse.isSuccess){

                    if (mDformGetResponse.items!=null&&mDformGetResponse.items.size()>0){
                        if (mDformGetResponse.items!=null&&mDformGetResponse.items.size()>0) {

                            // Cleared first, so the list holds only this response plus the five
                            // header items; a reply without items leaves the tabs and pages as
                            // they are, since only this branch notifies both adapters.
                            dformItems.clear();
                            dformItems.addAll(mDformGetResponse.items);
                            // Drops at most one server item, the first whose project_id and
                            // store_id are both null or "0", which are the same ids the header
                            // items carry. Breaking right after remove also avoids skipping the
                            // element that shifts into index i.
                            for (int i = 0; i <dformItems.size() ; i++) {
                                DformGetResponse.Item item = dformItems.get(i);
                                if ((item.project_id==null||"0".equals(item.project_id))&&(item.store_id==null||"0".equals(item.store_id))){
                                    dformItems.remove(i);
                                    break;
                                }
                            }
                        }
                        // 向 dformItems 中添加 board」、「 Personal 「 」、「 favorite 」 、「 recent 」、「playList」 数据。
                        doBoardRelateItems(DformMenuChooseActivity.this ,dformItems) ;
                        // The list now starts with the five headers, followed by the server items;
                        // for example, 3 remaining server items give 8 tabs.
                        dformAdapter.notifyDataSetChanged();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new pager adapter is built over the updated list on every
                                // successful refresh. setCurrentItem then returns to
                                // current_position, and the offscreen limit keeps up to five pages
                                // on each side of the current one alive.
                                viewPager_twoAdadpter = new ViewPager_TwoAdadpter(fragmentManager, dformItems,
                                        DformMenuChooseActivity.this, to);
                                vp.setAdapter(viewPager_twoAdadpter);
                                vp.setCurrentItem(current_position );
                                vp.setOffscreenPageLimit(5);
                            }
                        });
                    }

                }else {
                    // Error code -9 clears the app-wide session id, logs the user out through
                    // SessionManager and closes this screen. Other error codes, like network
                    // failures, are ignored, so the current tabs stay in place.
                    if (mDformGetResponse.error==-9){
                        MyApplication.sessionId = null;
                        session.logoutUser(false) ;
                        finish();
                    }

                }

            }
            @Override
            public void failure(RetrofitError error) {
            }
        });

    }


    /**
     * 在 List<Item> datas 中 添加五个对象头布局
     * @param context
     * @param datas
     * @return
     */
    public int doBoardRelateItems(Context context, List<DformGetResponse.Item> datas) {
        // Each header is inserted at index 0, so the last one added ends up first. The resulting
        // order is Playlist, Notice, Favourite, Recent, Personal, then the existing entries. A
        // null context or list leaves datas untouched, and the method always returns 0.
        if (context!=null&&datas!=null) {
            DformGetResponse.Item personal = new DformGetResponse.Item();
            // Headers carry "0" for both ids, the same marker the filter in dformGet uses to drop
            // a server item.
            personal.store_id ="0";
            personal.project_id = "0";
            personal.view_name =context.getString(R.string.str_personal) ;
            personal.itemType =DformGetResponse.DformItemType.Personal;
            datas.add(0,personal) ;

            DformGetResponse.Item  zuijin = new DformGetResponse.Item();
            zuijin.store_id="0";
            zuijin.project_id="0";
            zuijin.view_name = context.getString(R.string.zuijin) ;
            zuijin.itemType = DformGetResponse.DformItemType.Recent;
            datas.add(0,zuijin);

            DformGetResponse.Item  Favourite= new DformGetResponse.Item();
            Favourite.store_id="0";
            Favourite.project_id="0";
            Favourite.view_name = context.getString(R.string.Favourite) ;
            Favourite.itemType = DformGetResponse.DformItemType.Favourite;
            datas.add(0,Favourite);

            DformGetResponse.Item board = new DformGetResponse.Item();
            board.store_id ="0";
            board.project_id = "0";
            board.view_name =context.getString(R.string.str_bulletin_board) ;
            board.itemType =DformGetResponse.DformItemType.Notice;
            datas.add(0,board) ;

            DformGetResponse.Item playlist = new DformGetResponse.Item();
            playlist.store_id ="0";
            playlist.project_id = "0";
            playlist.view_name =context.getString(R.string.str_playlist) ;
            playlist.itemType =DformGetResponse.DformItemType.Playlist;
            datas.add(0,playlist) ;
        }
        return 0  ;
    }

}
