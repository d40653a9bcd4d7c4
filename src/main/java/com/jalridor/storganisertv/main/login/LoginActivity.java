/*
 * Runs the login screen, which offers two ways in: a QR code that the server polls until a scan
 * logs the user in, and a username/password form. onCreate builds a Retrofit client for the chosen
 * host and reloads any stored session id. A stored id opens DformMenuChooseActivity at once;
 * without one, createSession gets a new id, then the QR is shown and polling starts. Both login
 * paths write a LoginLogoutInfo row, save the user in SessionManager, open the menu and finish.
 * The static sessionId is shared by session creation, the QR image URL, both login requests and
 * the logged row.
 */
package com.jalridor.storganisertv.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.DformMenuChooseActivity;
import com.jalridor.storganisertv.main.about.service.DeskService;
import com.jalridor.storganisertv.main.db.DataBaseHelper;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;
import com.jalridor.storganisertv.main.login.entity.CreateSessionRequest;
import com.jalridor.storganisertv.main.login.entity.CreateSessionResult;
import com.jalridor.storganisertv.main.login.entity.EmptyResponse;
import com.jalridor.storganisertv.main.login.entity.LoginMsg;
import com.jalridor.storganisertv.main.login.entity.LoginRequest;
import com.jalridor.storganisertv.main.login.entity.LoginResult;
import com.jalridor.storganisertv.main.login.entity.LoginResultBody;
import com.jalridor.storganisertv.main.login.entity.QRCodeRequest;
import com.jalridor.storganisertv.main.login.entity.QRCodeResult;
import com.jalridor.storganisertv.main.popwindown.WaitDialog;
import com.jalridor.storganisertv.main.updateVersion.EditionUpdateDialog;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionRequest;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionResult;

import common.AndroidMethod;
import common.CommonField;
import common.MyApplication;
import common.PermissionConstants;
import common.PermissionTest;
import common.Preference;
import common.SessionManager;
import common.WPService;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity implements View.OnClickListener {
    private WPService restService;

    private LinearLayout ll_login;
    private EditText login_username;
    private EditText login_pwd;

    private LinearLayout ll_er_fail;
    private ImageView iv_er,iv_ref;
    private ImageView iv_pb;

    private LinearLayout ll_set;
    private LinearLayout ll_model_status;

    private TextView tv_model;
    private LinearLayout ll_shop;

    private SessionManager session;

    private Context ctx;

    private String username_str;
    private String pwd_str;

    /**
     * Static, so it outlives an instance. initRestService reloads it from SessionManager on every
     * onCreate, and a non-null value there makes onCreate skip the login screen.
     */
    private static String sessionId;
    private static String endpoint;

    private static ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;

    /**
     * Countdown started when a scan is reported; it shows the seconds left in tv_desc2 while the
     * login-phase polling goes on.
     */
    private TimeCount timeCount;
    private TextView tv_desc;
    private TextView tv_desc2;
    private TextView tv_desc3;
    /**
     * When the current QR code was shown. doneQRInterface stops polling and shows the retry panel
     * once AndroidMethod.isOneMinute returns false for it.
     */
    private Date temp_date;

    private WaitDialog waitDialog;

    /**
     * Localized texts read once in initString, so callbacks and the timer can set labels without
     * looking up resources again.
     */
    private String qr_fail;
    private String reset_qr;
    private String scan_qr;
    private String hd_login;
    private String scan_login;
    private String loading;
    private String scan_success;
    private String login_reg_fail;
    private String know_ok;

    /**
     * Obtained at the end of onCreate and used by insertData to record each successful login.
     */
    private Dao<LoginLogoutInfo, Integer> loginLogoutInfoDao;
    List<LoginLogoutInfo> list;

    private Preference pf;

    private String str_doing_model;
    private String str_hk_backup;
    private String str_hk_website;

    private EditionUpdateDialog updateDialog;
    /**
     * Sent as a header with the QR polling and password login calls.
     */
    private String userAgent = "HTTP_USER_AGENT HM_APP_TYPE/HD-STORGANISER";

    //Permissions
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.CAMERA"};

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = this;
        setContentView(R.layout.activity_login);
        AndroidMethod.setStatusBar(this,true,true, R.color.color_FFA718);
        waitDialog = new WaitDialog(this);

        //申请权限
        initPermission();

        // Must run before initView, because initView sets tv_model from str_doing_model,
        // str_hk_backup or str_hk_website.
        initString();

        // init views
        initView();

        // retrofit rest adapter
        initRestService(null);

        setMobileWidthHightToSession();

        AndroidMethod.clearCookies(this,0);

        // 检查服务是否启动
        if(AndroidMethod.isServiceWork(this,MyApplication.DESKSERVICE_URL)){
            Intent intent = new Intent(this, DeskService.class);
            stopService(intent);
        }

        // A stored session id means an earlier login, so the menu opens and this activity finishes
        // without showing the form.
        if(sessionId!=null){
            Intent intent = new Intent(this, DformMenuChooseActivity.class);
            intent.putExtra("to", "java");
            startActivity(intent);
            this.finish();
        } else {
            // On success, the callback stores the new id, shows the QR and starts polling.
            createSession();
        }

        // 10000 ms in total with 1000 ms ticks; onTick divides the remaining time by 1000, so 8999
        // ms left shows as 8s.
        timeCount = new TimeCount(10000, 1000);

        try {
            // data
            loginLogoutInfoDao = DataBaseHelper.getInstance(ctx).getLoginLogoutInfoDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills CommonField's device size only while either value is 0. Width takes the longer side of
     * the display and height the shorter, so a 1080x1920 display gives width 1920 and height 1080
     * in either orientation.
     */
    private void setMobileWidthHightToSession(){
        if(CommonField.deviceWidth==0||CommonField.deviceHeight==0){
            // 获取手机宽度，高度
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            CommonField.deviceWidth = display.getWidth() > display.getHeight() ? display.getWidth() : display.getHeight();
            CommonField.deviceHeight = display.getWidth() < display.getHeight() ? display.getWidth() : display.getHeight();
        }
    }

    /**
     * Asks the server whether a newer build exists. With isAutoUpdate true, a dialog appears only
     * when an update is needed; with false, the dialog also reports that the app is current. Being
     * offline, a failed call or an unsuccessful result all end silently.
     */
    public void getNewVersion(final boolean isAutoUpdate) {
        updateDialog = new EditionUpdateDialog(this);

        if (!AndroidMethod.isNetworkConnected(this)) {
            return;
        }

        final GetNewVersionRequest request = new GetNewVersionRequest();
        request.v = AndroidMethod.getVersionCode(this);
        request.scopeid = "8";
        request.type = "pad";

        restService.getNewVersion(request, new Callback<GetNewVersionResult>() {

            @Override
            public void success(GetNewVersionResult result, Response response) {

                if (result == null || !result.isSuccess) {
                    return;
                }

                if (result.need) {
                    // The true flag and both version numbers go to the dialog along with the
                    // download url.
                    updateDialog.showDialog(true,
                            getString(R.string.str_now_version1,request.v,result.v),result.url);
                }else if(!isAutoUpdate){
                    updateDialog.showDialog(false,
                            getString(R.string.str_now_version2, request.v), result.url);
                }
            }
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void initString(){
        qr_fail = ctx.getString(R.string.qr_fail);
        reset_qr = ctx.getString(R.string.reset_qr);
        scan_qr = ctx.getString(R.string.scan_qr);
        hd_login = ctx.getString(R.string.hd_login);
        scan_login = ctx.getString(R.string.scan_login);
        loading = ctx.getString(R.string.loading);
        scan_success = ctx.getString(R.string.scan_success);
        login_reg_fail = ctx.getString(R.string.login_reg_fail);
        know_ok = ctx.getString(R.string.know_ok);

        str_doing_model = ctx.getString(R.string.doing_model);
        str_hk_backup = ctx.getString(R.string.doing_model_hk_backup);
        str_hk_website =  ctx.getString(R.string.doing_model_hk_website);
    }

    private void initView() {
        ll_login = findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        login_username = findViewById(R.id.login_username);
        login_pwd = findViewById(R.id.login_pwd);
        // Pressing Done on the password keyboard starts the same login as the ll_login button, but
        // only when a network is connected. Returning false leaves the key event unconsumed.
        login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (AndroidMethod.isNetworkConnected(ctx)) {
                        waitDialog.showDialog(null,false);
                        doneLoginInterface();
                    }
                }
                return false;
            }
        });

        iv_er = findViewById(R.id.iv_er);
        iv_ref = findViewById(R.id.iv_ref);
        ll_er_fail = findViewById(R.id.ll_er_fail);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc2 = findViewById(R.id.tv_desc2);
        tv_desc3 = findViewById(R.id.tv_desc3);

        // The refresh icon grows to 110% while the retry panel has focus and returns to 100% when
        // focus leaves.
        ll_er_fail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    ViewCompat.animate(iv_ref).scaleX(1.1f).scaleY(1.1f).start();
                }else{
                    ViewCompat.animate(iv_ref).scaleX(1f).scaleY(1f).start();
                }
            }
        });

        ll_er_fail.setOnClickListener(this);
        iv_pb = findViewById(R.id.iv_pb);

        ll_set = findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);

        ll_model_status = findViewById(R.id.ll_model_status);
        tv_model = findViewById(R.id.tv_model);
        ll_shop = findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);

        // 临时模式
        pf = new Preference(this, "sendMsg");
        String practice = pf.getString("practice");
        if(practice!=null&&practice.length()>0){
            MyApplication.hostRoot = practice;

            // The mode banner is hidden for the shop host. For any other host, the label is picked
            // by which host the value contains, falling back to str_hk_website.
            if(practice.contains("https://shop.vendor.example")){
                ll_model_status.setVisibility(View.GONE);
            }else{
                ll_model_status.setVisibility(View.VISIBLE);
                if(MyApplication.hostRoot.contains("https://dev.vendor.example")){
                    tv_model.setText(str_doing_model);
                }else if(MyApplication.hostRoot.contains("https://hk.vendor.example")){
                    tv_model.setText(str_hk_backup);
                }else{
                    tv_model.setText(str_hk_website);
                }
            }
        }else{
            // With no saved host, hostRoot keeps its current value and no banner is shown.
            ll_model_status.setVisibility(View.GONE);
        }
    }

    /**
     * False in the "get" phase and true after the server reports a scan; the ll_er_fail click
     * resets it to false.
     */
    private boolean is_temp = false;
    /**
     * Polls the QR endpoint. In the "get" phase (is_temp false) it repeats until the scan is
     * reported, then switches to "login" and repeats until login succeeds. Every response
     * immediately sends the next request, and a network failure ends it with the retry panel.
     */
    private void doneQRInterface() {
        // The expiry check comes before any request. Once it fails, the QR is replaced by the
        // retry panel and no further request is sent, which ends the polling chain.
        if (!AndroidMethod.isOneMinute(temp_date)) {
            iv_er.setVisibility(View.GONE);
            ll_er_fail.setVisibility(View.VISIBLE);

            tv_desc.setText(qr_fail);
            tv_desc2.setText(reset_qr);
            tv_desc3.setVisibility(View.GONE);
            return;
        }

        QRCodeRequest request = new QRCodeRequest();
        if (!is_temp) {
            request.setType("get");
        } else{
            request.setType("login");
        }
        request.setTime("10");
        restService.loginQRCodeVerify(userAgent, sessionId, request, new Callback<QRCodeResult>() {

            @Override
            public void success(QRCodeResult result, Response response) {
                boolean isSuccess = result.isSuccess();
                if (is_temp) {
                    if (isSuccess) {
                        // insert_count stops a repeated successful response from logging twice or
                        // starting the menu twice; it stays 1 for the life of this instance.
                        if (insert_count == 0) {
                            insert_count = 1;
                            // This local shadows the static field. SessionManager gets the id
                            // returned by the server, while insertData records the static
                            // sessionId.
                            String sessionId = result.getSessionid();
                            LoginMsg login = result.getLogin();
                            if (login != null) {
                                LoginResultBody.LoginUser user = login.getOther().getUser();
                                if (user != null) {
                                    insertData(user.getId_user(), "2");
                                    session.createUserLoginSession(sessionId, user);
                                    Intent intent = new Intent(ctx, DformMenuChooseActivity.class);
                                    intent.putExtra("to", "java");
                                    startActivity(intent);
                                    timeCount.cancel();
                                    finish();
                                }
                            }
                        }
                    } else {
                        doneQRInterface();
                    }
                } else {
                    // In the "get" phase, success means the code was scanned: the label changes,
                    // the countdown starts and the phase switches to "login". The call below sends
                    // the next request in either case.
                    if (isSuccess) {
                        tv_desc.setText(scan_success);
                        timeCount.start();
                        is_temp = true;
                    }
                    doneQRInterface();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed poll ends like an expired code: the retry panel replaces the QR.
                temp_date = null;
                doneQRInterface();
            }
        });
    }

    private void initPermission(){
        PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_base, 9);
    }

    /**
     * 创建session
     */
    private void createSession() {
        CreateSessionRequest request = new CreateSessionRequest();
        request.deviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());
        // Milliseconds divided by 1000 give whole seconds as text, so 12345678 ms becomes "12345".
        request.login_time_stamp = System.currentTimeMillis() / 1000 + "";
        request.scopeid = "8";
        request.sessionlanguage = AndroidMethod.getCurrentLanguage(this);
        request.device_agent = Build.BRAND + ":" + Build.MODEL;
        request.typeid = "7";

        restService.createSession(request, new Callback<CreateSessionResult>() {

            @Override
            public void success(CreateSessionResult result, Response response) {
                if (result != null && result.isSuccess) {
                    sessionId = result.session_id;
                    showQRAndDoneInterface();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * temp_date is reset before polling so that the expiry check measures from the moment this QR
     * was shown.
     */
    private void showQRAndDoneInterface(){
        // show pic
        showPic();
        temp_date = new Date();
        doneQRInterface();
    }

    /**
     * Re-initialises the shared ImageLoader with a 20 * 1024 * 1024 = 20971520-byte memory cache,
     * hides the progress image and loads the QR into iv_er.
     */
    private void showPic() {
        // init imageloader
        configuration = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheSize(20 * 1024 * 1024)// 20M
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        // set image
        iv_pb.setVisibility(View.GONE);
        // The systime query value makes each URL unique, and session_id ties the code to the
        // current session.
        String groupUrl = MyApplication.hostRoot + MyApplication.endpoint+"/rest_api/"+"getUniqueQRCode.php" + "?systime=" + new Date().getTime() + "&session_id=" + sessionId;
        imageLoader.displayImage(groupUrl, iv_er);
    }

    /**
     * 创建rest adapter并读取已保存的session；传入模式时重新创建会话
     */
    public void initRestService(final EmptyResponse.ModelEntity modelEntity) {
        // The same endpoint is copied into CommonField for other code that reads it there.
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        CommonField.endpoint = endpoint;
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);
        session = new SessionManager(ctx);
        // This overwrites the static sessionId with whatever SessionManager holds, so onCreate's
        // check sees the stored login.
        sessionId = session.getUserDetails().get("SessionId");

        // 创建会话 & 加载二维码
        if(modelEntity!=null){
            ll_model_status.setVisibility(View.VISIBLE);

            if(!modelEntity.getDomainname().contains("https://shop.vendor.example")){
                String modeName = modelEntity.getModename();
                tv_model.setText("你正处于"+modeName);
            }else{
                ll_model_status.setVisibility(View.GONE);
            }

            createSession();
        }
    }

    @Override
    public void onClick(View view) {
        // Both inputs are read on every click, not only for login.
        username_str = login_username.getText().toString();
        pwd_str = login_pwd.getText().toString();

        switch (view.getId()) {
            case R.id.ll_login:
                if (AndroidMethod.isNetworkConnected(ctx)) {
                    waitDialog.showDialog(null,false);
                    doneLoginInterface();
                }
                break;
            case R.id.ll_set:
                new ModelDialog(ctx, sessionId).showDialog();
                break;
            case R.id.ll_er_fail:
                // Retry: back to the "get" phase with a fresh temp_date and QR, then the panel is
                // hidden and the scan texts restored.
                is_temp = false;
                showQRAndDoneInterface();

                ll_er_fail.setVisibility(View.GONE);
                iv_er.setVisibility(View.VISIBLE);
                tv_desc.setText(scan_qr);
                tv_desc2.setText(hd_login);
                tv_desc3.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_shop:
                // Switches back to the root host and saves it, so the next initView keeps it.
                // initRestService(null) does not create a session, so createSession is called
                // here.
                MyApplication.hostRoot = MyApplication.ROOT_SERVICE_URL;
                ll_model_status.setVisibility(View.GONE);
                pf.putString("practice",MyApplication.ROOT_SERVICE_URL);
                initRestService(null);

                createSession();
                break;
            default:
                break;
        }
    }

    /**
     * Username and password are kept in fields because the success callback hands them to the
     * session store, which keeps the name but not the password.
     */
    private void doneLoginInterface() {
        username_str = login_username.getText().toString();
        pwd_str = login_pwd.getText().toString();
        LoginRequest request = new LoginRequest(username_str, pwd_str);
        request.setLogin_time_stamp(System.currentTimeMillis() / 1000 + "");
        request.setScopeid("8");
        request.setSessionlanguage(AndroidMethod.getCurrentLanguage(this));
        request.setDevice_agent(Build.BRAND + ":" + Build.MODEL);
        request.setDeviceTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.setTypeid("7");
        restService.login(userAgent, sessionId,request, new Callback<LoginResult>() {
            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(login_reg_fail);
                waitDialog.dismiss();
            }

            @Override
            public void success(LoginResult result, Response response) {
                // The wait dialog is dismissed before any early return, so it always closes. A
                // null result is ignored without a message. An unsuccessful result shows the
                // server message only if it is non-empty.
                waitDialog.dismiss();
                if (result == null) {
                    return;
                }

                if (!result.getIsSuccess()) {

                    String message = result.getMessage();
                    if (message != null && message.length() > 0) {
                        showPromptDialog(message);
                    }

                    return;
                }

                // Logged as password login (type "1") before SessionManager stores the name,
                // password and result.
                CreateTableData(result);
                session.createUserLoginSession(username_str, pwd_str, result);
                Intent intent = new Intent(ctx, DformMenuChooseActivity.class);
                intent.putExtra("to", "java");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 0 until the first QR login is handled, then 1.
     */
    private int insert_count = 0;

    /**
     * Reads the user id from result.getOther().getUser() and logs it as a password login.
     */
    private void CreateTableData(LoginResult result) {
        String id_user = result.getOther().getUser().getId_user();

        insertData(id_user, "1");
    }

    /**
     *
     * @param id_user
     * @param types
     *            账户密码登录：1 ，扫描二维码登录：2
     */
    private void insertData(String id_user, String types) {
        // Any types value other than "1" or "2" leaves changeWay unset. changeState is always "1".
        LoginLogoutInfo lif = new LoginLogoutInfo();
        lif.setChangeState("1");

        if ("1".equals(types)) {
            lif.setChangeWay("账号密码登录");
        } else if ("2".equals(types)) {
            lif.setChangeWay("扫二维码登录");
        }
        lif.setSessionId(sessionId);
        lif.setUserid(id_user);
        lif.setChangeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        try {
            // With ORMLite, createIfNotExists inserts only when no row with the same id exists. A
            // SQLException is printed and the login goes on.
            loginLogoutInfoDao.createIfNotExists(lif);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * One-button notice that closes itself when confirmed.
     */
    private void showPromptDialog(String message) {
        final KnowDialog knowDialog = new KnowDialog(ctx, message,know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Only changes labels; the QR polling runs on its own and does not wait for this timer.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 7400 ms left shows loading + "7s", and tv_desc3 stays hidden while the
            // timer runs.
            tv_desc2.setText(loading + millisUntilFinished / 1000 + "s");
            tv_desc3.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFinish() {
            try {
                // tv_desc3 becomes visible again when the countdown ends.
                tv_desc3.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
