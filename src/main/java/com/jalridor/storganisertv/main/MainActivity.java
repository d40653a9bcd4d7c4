/*
 * Hosts the main paged screen, with one fragment for each item in the shared left-menu list.
 * Swiping is turned off, so the menu chooses the page. On creation it reads the stored session and
 * builds a REST client. It then asks the server for a newer app version and for the user's roles,
 * and when the role call succeeds it rebuilds the pager with the platform and store management
 * pages those roles allow. It also writes logouts to a local table and starts a background service
 * on connectivity changes when two saved switches are both "1". The back key walks web history or
 * needs two presses to leave, and file-chooser results go back to web upload callbacks.
 */
package com.jalridor.storganisertv.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalridor.storganisertv.main.login.entity.BaseResult;
import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;
import bean.UserUpdateDeviceRequest;

import com.j256.ormlite.dao.Dao;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.AboutActivity;
import com.jalridor.storganisertv.main.about.service.DeskService;
import com.jalridor.storganisertv.main.db.DataBaseHelper;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;
import com.jalridor.storganisertv.main.entity.BottomItem;
import com.jalridor.storganisertv.main.entity.ItemType;
import com.jalridor.storganisertv.main.fragment.BasePadFragment;
import com.jalridor.storganisertv.main.popwindown.PromptDialog;
import com.jalridor.storganisertv.main.popwindown.WaitDialog;
import com.jalridor.storganisertv.main.updateVersion.EditionUpdateDialog;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionRequest;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionResult;
import com.tencent.smtt.sdk.ValueCallback;

import common.AndroidMethod;
import common.CommonField;
import common.CustomViewPager;
import common.MyApplication;
import common.PagerAdapter;
import common.Preference;
import common.SessionManager;
import common.Uri2PathUtil;
import common.WPService;

import itemfragment.CalendarFragment;
import itemfragment.ChatFragment;
import itemfragment.CompanyFragment;
import itemfragment.PlatformManageFragment;
import itemfragment.StoreManageFragment;
import itemfragment.TodoFragment;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public String TAG = getClass().getSimpleName();
    /**
     * Page the pager is showing, kept in step by the page-change listener. onKeyDown reads its web
     * view, so it must be set before any key arrives.
     */
    public BasePadFragment currentFragment;
    /**
     * Index of currentFragment in fragments, reused to return to the same page after the pager's
     * adapter is replaced.
     */
    public int currentFragmentIndex;
    public CustomViewPager mViewPager;
    private FragmentManager fragmentManager;
    /**
     * True for two seconds after the first back press at the start of a web view's history. A
     * second press inside that window sends the task to the back.
     */
    private Boolean isExit = false;
    /**
     * Pages in the order the pager shows them. initFragment fills it from the menu items, and
     * addAdminFragment swaps the management pages in and out.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PagerAdapter mAdapetr;

    //ormlit
    private Dao<LoginLogoutInfo, Integer> loginLogoutInfoDao;
    /**
     * Built by initRestService, and every server call in this class goes through it.
     * initRestService must therefore run before getNewVersion and RequestUserRegularUpdate.
     */
    private WPService restService;
    private String endpoint;
    private PromptDialog promptDialog;
    private String str_sure_logout;
    /**
     * Read from the stored login in initRestService and written into each logout record.
     */
    public String userid;
    /**
     * Passed with each session-bound server call and stored in logout records.
     */
    public String sessionId;
    private RestAdapter restAdapter;
    private WaitDialog waitDialog;
    /**
     * Requested all together by initPermission, with request code 101.
     */
    String[] permissions = new String[]{    //需要申请的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.CAMERA,
    };

    private EditionUpdateDialog updateDialog;
    private String practice;
    View rootView;
    Uri imageUri;
    private int requestCode = 10;
    public static boolean is_logout;
    private String sendMsg;
    /**
     * Preferences store named "sendMsg". Its "sendMsg" key is one of the two switches the
     * connectivity receiver checks, and it is also passed to the left menu after the role call.
     */
    private Preference pf_sendMsg;
    private String sendMsgOpen;
    /**
     * Preferences store named "sendMsgOpen", holding the second switch. It is created near the end
     * of onCreate, just before the receiver that reads it is registered.
     */
    Preference pf_open;

    /**
     * Set from the role call. Only the exact string "0" adds the platform management page, and
     * null adds nothing.
     */
    public String isscopeadmin;
    /**
     * Set from the role call. When true, the store management page is added.
     */
    public boolean ismerchant;
    /**
     * Passed to getNewVersion at start-up. The start-up check therefore shows no wait dialog and
     * stays silent when no update is needed.
     */
    boolean isAutoUpdate = true;
    IntentFilter mFilter = new IntentFilter();
    /**
     * Guards registering and unregistering mReceiver so that each happens at most once.
     */
    private boolean isRegisterSetnet;

    /**
     * Rereads both switches on every broadcast, so a value saved elsewhere takes effect at the
     * next connectivity change. The service starts only for a connectivity action with the network
     * present and both switches equal to "1". Losing the network stops nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendMsg = pf_sendMsg.getString("sendMsg");
            sendMsgOpen = pf_open.getString("sendMsgOpen");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isNetworkConnected = AndroidMethod.isNetworkConnected(context);
                if ("1".equals(sendMsg) && "1".equals(sendMsgOpen)) {
                    if (isNetworkConnected) {
                        startService();   //启动服务
                    }
                }
            }
        }

    };

    /**
     * Adds the action to the filter on every call, but registers the receiver only the first time.
     */
    private void setnet() {
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!isRegisterSetnet) {
            registerReceiver(mReceiver, mFilter);
            isRegisterSetnet = true;
        }

    }

    /**
     * Must run before anything reads pf_sendMsg, since both the receiver and the role-call
     * callback use it.
     */
    private void initFromPage() {
        pf_sendMsg = new Preference(this, "sendMsg");
        sendMsg = pf_sendMsg.getString("sendMsg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is_logout = false;
        str_sure_logout = getString(R.string.str_sure_logout);
        // Other classes reach this activity through the static MyApplication.mainActivity. It is
        // set early so that clickAbout and pf_open can find it.
        MyApplication.mainActivity = this;
        setContentView(R.layout.activity_main);
        initFromPage();
        rootView = MyApplication.getRootView(this);

        AndroidMethod.setStatusBar(this, true, false, Color.WHITE);  //设置沉浸栏

        // Must come before getNewVersion and RequestUserRegularUpdate, which use restService and
        // sessionId.
        initRestService();

        mViewPager = findViewById(R.id.mViewPager);//右边主要的ViewPager
        // Needs mViewPager to be found first and the left menu's items to exist already in
        // MyApplication.leftFragment.
        initFragment();
        // Assigned after initFragment. addAdminFragment later builds its adapter with this
        // manager.
        fragmentManager = getSupportFragmentManager();

        setMobileWidthHightToSession();

        // Automatic check, so no wait dialog is shown and a dialog appears only when an update is
        // needed.
        getNewVersion(isAutoUpdate);
        // Its success callback may rebuild the pager, so initFragment must have run first.
        RequestUserRegularUpdate();
        initDialog();
        waitDialog = new WaitDialog(this);

        try {
            // Opens the DAO that insertDataFromLogout writes into. A failure is only printed.
            loginLogoutInfoDao = DataBaseHelper.getInstance(this).getLoginLogoutInfoDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        pf_open = new Preference(MyApplication.mainActivity, "sendMsgOpen");
        // Registers the connectivity receiver last, after both preference stores it reads exist.
        setnet();
    }

    public void clickLogout() {
        // Only opens the confirmation. The logout itself happens in the dialog's confirm callback.
        promptDialog.showDialog(str_sure_logout, PromptDialog.DialogType.TYPE_CONFIRM);
    }

    public void clickAbout() {
        Intent i = new Intent(MyApplication.mainActivity, AboutActivity.class);
        startActivity(i);
    }

    private void initDialog() {
        promptDialog = new PromptDialog(this, "");
        // confirm ignores the id and logs out, while cancel leaves the session untouched.
        promptDialog.setOnListener(new PromptDialog.OnListener() {
            @Override
            public void confirm(int id) {
                logoutClearCookieSession();
            }

            @Override
            public void cancel() {

            }
        });
    }

    public void logoutClearCookieSession() {  // 清除cookie与会话并登出
        // The record is written first, while sessionId and userid still hold the current login.
        // After that the shared session id is dropped, cookies are cleared and SessionManager ends
        // the login.
        insertDataFromLogout("5", "");

        MyApplication.sessionId = null;
        AndroidMethod.clearCookies(MyApplication.mainActivity, 0);//清cookie
        SessionManager sessionManager = new SessionManager(MyApplication.mainActivity);
        sessionManager.logoutUser(false);

    }

    public void insertDataFromLogout(String changeWay, String remark) {
        // Saves one row with state "2" and the current local time as yyyy-MM-dd HH:mm:ss.
        // changeWay "3", "4" and "5" map to a readable reason, and any other value leaves the
        // reason unset. For example, ("5", "") stores the navigation-bar reason with an empty
        // remark. A failed insert is only printed.
        LoginLogoutInfo loginLogoutInfo = new LoginLogoutInfo();
        loginLogoutInfo.setChangeState("2");
        if ("3".equals(changeWay)) {
            loginLogoutInfo.setChangeWay("web页点击登出");
        } else if ("4".equals(changeWay)) {
            loginLogoutInfo.setChangeWay("url中包含page=login");
        } else if ("5".equals(changeWay)) {
            loginLogoutInfo.setChangeWay("导航栏点击登出");
        }
        loginLogoutInfo.setSessionId(sessionId);
        loginLogoutInfo.setUserid(userid);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loginLogoutInfo.setChangeTime(sdf.format(new Date()));
        loginLogoutInfo.setRemark(remark);
        try {
            loginLogoutInfoDao.create(loginLogoutInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查新版本更新
     */
    public void getNewVersion(final boolean isAutoUpdate) {
        // A new dialog is created on every call, even when the method returns early, so
        // showSmsPrompt has one after onCreate. A manual check (isAutoUpdate false) with no
        // network returns silently, but an automatic check still sends the request.
        updateDialog = new EditionUpdateDialog(this);
        if (!AndroidMethod.isNetworkConnected(this) && !isAutoUpdate) {
            return;
        }
        if (!isAutoUpdate) {
            // Only manual checks show the wait dialog, and both callbacks dismiss it.
            waitDialog.showDialog(null, false);
        }
        final GetNewVersionRequest request = new GetNewVersionRequest();
        request.v = AndroidMethod.getVersionCode(this);
        request.scopeid = "8";
        request.type = "pad";

        restService.getNewVersion(request, new retrofit.Callback<GetNewVersionResult>() {
            @Override
            public void success(GetNewVersionResult result, Response response) {

                waitDialog.dismiss();
                // A null or unsuccessful result shows nothing, even for a manual check.
                if (result == null || !result.isSuccess) {
                    return;
                }
                // When an update is needed, the dialog always shows the current and new versions.
                // When none is needed, only a manual check shows the up-to-date message.
                if (result.need) { // 是否需要更新
                    updateDialog.showDialog(true, getString(R.string.str_now_version1, request.v, result.v), result.url);
                } else {
                    if (!isAutoUpdate) {
                        updateDialog.showDialog(false, getString(R.string.str_now_version2, request.v), result.url);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.dismiss();
            }
        });
    }

    public void showSmsPrompt() {
        // Reuses the update dialog to show a text with an empty link, relying on getNewVersion
        // having created updateDialog.
        updateDialog.showDialog(false, getString(R.string.sms_prompt), "");
    }

    private void setMobileWidthHightToSession() {
        // Stores the long side as width and the short side as height, whatever the orientation,
        // and does so only while either value is still 0. For example, a 1080 x 1920 portrait
        // display gives width 1920 and height 1080.
        if (CommonField.deviceWidth == 0 || CommonField.deviceHeight == 0) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            CommonField.deviceWidth = (display.getWidth() > display.getHeight()) ? display.getWidth() : display.getHeight();
            CommonField.deviceHeight = (display.getWidth() < display.getHeight()) ? display.getWidth() : display.getHeight();
        }
    }


    private void initPermission() {
        // When write-storage access is missing, the whole permissions array is requested, but only
        // above API 22. Older versions just get a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            } else {
                Toast.makeText(MyApplication.mainActivity, "请打开读写权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the session ID and user ID from the stored login. CommonField.idUser is overwritten
     * only by a non-blank ID. In a debug build, LogLevel.FULL logs the headers and bodies of every call.
     */
    public void initRestService() {//初始化 restService
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;

        SessionManager sessionManager = new SessionManager(this);
        sessionId = sessionManager.getUserDetails().get("SessionId");
        userid = sessionManager.getUserDetails().get("IdUser");
        if (userid != null && userid.trim().length() > 0) {
            CommonField.idUser = userid;
        }
        restAdapter = new RestAdapter.Builder().setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    public void initFragment() {//绘制viewpager上面的fragment
        // Cleared so that repeated calls don't append duplicate pages.
        fragments.clear();
        // Adds one page per menu item, in menu order. Item types with no case get no page, so page
        // indexes follow the fragments actually added.
        for (BottomItem item : MyApplication.leftFragment.alItems) {
            switch (item.itemType) {
                case CHAT: {
                    ChatFragment fragment = new ChatFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }
                case COMPANY: {
                    CompanyFragment fragment = new CompanyFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }
                case CALENDAR: {
                    CalendarFragment fragment = new CalendarFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }
                case TODO: {
                    TodoFragment fragment = new TodoFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }
                case PLATFORM: {
                    PlatformManageFragment fragment = new PlatformManageFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }
                case STORE: {
                    StoreManageFragment fragment = new StoreManageFragment();
                    fragment.itemType = item.itemType;
                    fragments.add(fragment);
                    break;
                }

            }
        }

        mAdapetr = new PagerAdapter(getSupportFragmentManager(), fragments);
        // Swiping is off, so pages change only through setCurrentItem.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(mAdapetr);
        // Keeps up to six pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(6);//加载当前页面的左右多少页面

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {//选择了哪个fragment的触发函数

                // The cast requires every page to extend BasePadFragment.
                currentFragment = (BasePadFragment) fragments.get(index);
                currentFragmentIndex = index;
            }
        });

        // 首次默认第一个fragment，否则回到之前的位置
        if (currentFragment == null) {
            // First build starts on page 0, which requires at least one page in the list.
            currentFragment = (BasePadFragment) fragments.get(0);
            currentFragmentIndex = 0;
        } else {
            // A later build returns to the saved index.
            mViewPager.setCurrentItem(currentFragmentIndex);
        }
    }

    //增加管理项条目
    private void addAdminFragment(String userpage) {
        // Adds the admin entries to the left menu, then removes management pages left by an
        // earlier call so repeated role results don't duplicate them. Platform then store pages
        // are appended according to the roles. A new adapter over the same list replaces the old
        // one, and the pager returns to the saved index.
        MyApplication.leftFragment.addAdminLeftItem(userpage);
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        fragments.removeIf(f -> f instanceof PlatformManageFragment || f instanceof StoreManageFragment);

        if (this.isscopeadmin != null && this.isscopeadmin.equals("0")) {
            PlatformManageFragment managerFragment = new PlatformManageFragment();
            managerFragment.itemType = ItemType.PLATFORM;
            fragments.add(managerFragment);
        }

        if (ismerchant) {
            StoreManageFragment manageFragment = new StoreManageFragment();
            manageFragment.itemType = ItemType.STORE;
            fragments.add(manageFragment);
        }
        PagerAdapter mAdapetr1 = new PagerAdapter(fragmentManager, fragments);
        mViewPager.setAdapter(mAdapetr1);
        mViewPager.setCurrentItem(currentFragmentIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 物理返回键：webview 能后退则后退，否则退出到桌面
        // When the current page has no web view, every key is consumed and nothing happens.
        if (currentFragment.wv != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back walks the web history first and sets the page's from_where to "1" after
                    // going back.
                    if (currentFragment.wv.canGoBack()) {
                        currentFragment.wv.goBack(); // goBack()表示返回WebView的上一页面
                        currentFragment.from_where = "1";
                        return true;
                    }
                    // At the start of the history, back goes through exit(), which needs two
                    // presses.
                    exit();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    private void exit() {
        // The first press shows a toast and posts a message that resets isExit two seconds later.
        // A second press before that moves the whole task to the back without finishing the
        // activity. For example, presses at 0 s and 1.5 s go to the desktop, but presses at 0 s
        // and 2.5 s only show the toast twice.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.back_to_desk), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, which is
     * the same thread that sets isExit.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if setnet registered the receiver, because unregistering an unknown
        // receiver throws.
        if (isRegisterSetnet) {
            unregisterReceiver(mReceiver);
            isRegisterSetnet = false;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }

    /**
     * Request codes that onActivityResult uses to route the result to the single-Uri or Uri-array
     * callback.
     */
    int FILECHOOSER_RESULTCODE = 100;
    int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 200;
    /**
     * Pending callback, held until the chooser returns and then cleared so it is answered once.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Opens the system chooser for any openable file type. The result comes back through
     * onActivityResult with code 100.
     */
    public void openFileChooserImpl(ValueCallback<Uri> uploadMsg) { // 调用原生安卓文件管理
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "文件选择"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Same picker for the array callback, built as an explicit ACTION_CHOOSER intent and answered
     * with code 200.
     */
    public void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    public void mUploadMessage(Intent intent, int resultCode) {
        if (null == mUploadMessage) return;
        // Passes the picked Uri, or null when the pick was cancelled or returned no data. The
        // callback is then dropped so a later result cannot reach it.
        Uri result = intent == null || resultCode != MainActivity.RESULT_OK ? null : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent intent, int resultCode) {
        if (null == mUploadMessageForAndroid5) return;
        Uri result = intent == null || resultCode != MainActivity.RESULT_OK ? null : intent.getData();
        // Never passes null here: a cancelled pick gives an empty array and a picked file gives a
        // one-element array.
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result that carries data, from either chooser or another request, is shown in a
        // toast and logged before routing.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            Toast.makeText(this, "文件路径：" + uri.getPath(), Toast.LENGTH_SHORT).show();
            Log.e("MYFILE", "uriPath = " + uri.getPath());
            Log.e("MYFILE", "Path = " + Uri2PathUtil.getRealPathFromUri(MainActivity.this, uri));
        }

        if (requestCode == FILECHOOSER_RESULTCODE) {
            mUploadMessage(intent, resultCode);
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            mUploadMessageForAndroid5(intent, resultCode);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {

    }

    public void startService() {

        // Starts DeskService only if the check under DESKSERVICE_URL reports it is not running, so
        // repeated connectivity broadcasts don't send extra start requests.
        boolean serviceWork = AndroidMethod.isServiceWork(this, MyApplication.DESKSERVICE_URL);
        if (!serviceWork) {
            Intent serviceIntent = new Intent(this, DeskService.class);
            // DeskService goes to the foreground in onCreate, which API 26+ wants started this way.
            ContextCompat.startForegroundService(this, serviceIntent);
        }
    }

    public void stopService() {

        // Stops the service only when the same check reports it is running.
        boolean serviceWork = AndroidMethod.isServiceWork(this, MyApplication.DESKSERVICE_URL);
        if (serviceWork) {
            Intent serviceIntent = new Intent(this, DeskService.class);
            stopService(serviceIntent);
        }
    }

    public void RequestUserRegularUpdate() {
        // Sends the app version, the fixed scope, the OS release and model, and the current
        // language together with the session id.
        UserRegularUpdateRequest request = new UserRegularUpdateRequest();
        request.appversion = AndroidMethod.getVersionCode(this);
        request.scopeid = "8";
        request.device = "获取版本号：" + android.os.Build.VERSION.RELEASE + ";获取手机型号:" + android.os.Build.MODEL + ";";
        request.sessionlanguage = AndroidMethod.getCurrentLanguage(this);

        restService.userRegularUpdate(sessionId, request, new retrofit.Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult userRegularUpdateResult, Response response) {
                // Roles are stored before addAdminFragment, which reads them, and the saved
                // sendMsg value goes to the left menu. A failed call is only logged.
                if (userRegularUpdateResult.isSuccess) {
                    ismerchant = userRegularUpdateResult.ismerchant;
                    isscopeadmin = userRegularUpdateResult.isscopeadmin;
                    addAdminFragment(pf_sendMsg.getString("sendMsg"));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("BASE", error.getMessage());
            }
        });
    }

    public void userUpdateDevice(String userid) {
        // Sends the user id with a fixed device type. Both outcomes are ignored.
        UserUpdateDeviceRequest request = new UserUpdateDeviceRequest();
        request.userid = userid;
        request.devicetype = "ANDROID-STORGANISER";

        restService.userUpdateDevice(sessionId, request, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
