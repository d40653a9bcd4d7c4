/*
 * Application subclass that runs process-wide setup and keeps static handles to the main activity,
 * its page fragments, the desk service and the server addresses. onCreate stores the application
 * context first, then initialises the X5 web engine, logging and crash handling, and finally loads
 * saved server settings that can replace the host roots. The fragment handles let
 * refreshAllFragmentToRootExceptCurrent reset every page except the one MainActivity shows. The
 * fields at the end hold fixed relative page paths and the hosts they are joined to.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.about.service.DeskService;
import com.jalridor.storganisertv.main.fragment.LeftFragment;
import com.jalridor.storganisertv.main.fragment.RightFragment;
import com.jalridor.storganisertv.main.log.CrashHandler;
import com.tencent.smtt.sdk.QbSdk;

import itemfragment.CalendarFragment;
import itemfragment.ChatFragment;
import itemfragment.CompanyFragment;
import itemfragment.PlatformManageFragment;
import itemfragment.StoreManageFragment;
import itemfragment.TodoFragment;

import java.util.HashMap;

public class MyApplication extends Application {
    public static Context mContext;
    public static final int IMAGE_MAX_COUNT = 9;

    public static String localLanguage;

    public static String SHOW_TAG = "SHOW_TAG";
    /**
     * Like the other fragment handles, null until assigned; refreshAllFragmentToRootExceptCurrent
     * skips null ones.
     */
    public static CompanyFragment companyFragment;
    //服务
    public static DeskService deskService;
    public static MainActivity mainActivity;

    public static RightFragment rightFragment;
    public static LeftFragment leftFragment;
    public static CalendarFragment calendarFragment;

    public static TodoFragment todoFragment;

    public static String scopeId;

    //session id

    public static String sessionId;

    public static StoreManageFragment storeManageFragment;

    public static PlatformManageFragment platformManageFragment;

    public static ChatFragment chatFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns this field, and CommonField.logPath reads it when that class first
        // loads, so it is set before any other step.
        mContext = getApplicationContext();
        localLanguage = AndroidMethod.getCurrentLanguage(mContext);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                // x5內核初始化完成的回调，success参数表示是否成功
                Log.d("app", " onViewInitFinished is " + success);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onViewInitFinished is ");

            }
        };

        // cb only logs, so a failed X5 load does not change what onCreate does next.
        QbSdk.initX5Environment(mContext, cb);


        // X5内核加载设置
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);


        LogUtils.init(this);
        CrashHandler.getInstance().init(this);
        // Runs last, and it runs in Application.onCreate, which comes before any activity is
        // created, so the host fields are final by the time screens read them.
        applySavedServer(this);
    }

    /**
     * The saved server settings (file sendMsg) hold for every screen a launcher opens, not only the login: serviceRoot
     * and practiceRoot replace the fixed service and practice hosts, practice is the server in use. Keys left unset
     * keep the code's own values.
     */
    public static void applySavedServer(Context context) {
        Preference pf = new Preference(context, "sendMsg");
        // The current field values serve as defaults, so a repeated call keeps whatever is already
        // set for a missing key.
        ROOT_SERVICE_URL = pf.getString("serviceRoot", ROOT_SERVICE_URL);
        ROOT_PRACTICE_URL = pf.getString("practiceRoot", ROOT_PRACTICE_URL);
        String practice = pf.getString("practice");
        // A null or empty practice leaves hostRoot and CommonField.endpoint untouched.
        if (practice != null && practice.length() > 0) {
            hostRoot = practice;
            // endpoint here is MyApplication's relative path, not CommonField.endpoint, so
            // repeated calls never stack the host: practice "P" always gives
            // "P/statichtml/bjmovie01/site/public".
            CommonField.endpoint = practice + endpoint;
        }
    }

    public void stopDeskService(){
        Intent createIntent = new Intent(MyApplication.mContext, DeskService.class);

        stopService(createIntent);
    }

    public void startDeskService(){
        // 启动Service
        Intent displayIntent = new Intent(MyApplication.mContext, DeskService.class);
        // startService on a DeskService that is already running creates no second instance; it
        // delivers another start request to the existing one.
        startService(displayIntent);
    }

    /**
     * 获取页面内容的根视图
     */
    public static View getRootView(Activity context) {
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // activity's own layout root; this is null if no content view was set.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 刷新所有fragment回到根页面出 除了当前页面
     */
    public static void refreshAllFragmentToRootExceptCurrent(){

        // mainActivity must be set whenever any fragment handle is non-null, since currentFragment
        // is read without a null check. The instanceof test skips the page on screen, so the
        // user's current view is not reset.
        if(companyFragment!=null && !(mainActivity.currentFragment instanceof CompanyFragment)){
            companyFragment.refreshToRootUrl();
        }
        if(chatFragment!=null && !(mainActivity.currentFragment instanceof ChatFragment)){
            chatFragment.refreshToRootUrl();
        }
        if(calendarFragment!=null && !(mainActivity.currentFragment instanceof CalendarFragment)){
            calendarFragment.refreshToRootUrl();
        }
        if(todoFragment!=null && !(mainActivity.currentFragment instanceof TodoFragment)){
            todoFragment.refreshToRootUrl();
        }
        if(storeManageFragment!=null && !(mainActivity.currentFragment instanceof StoreManageFragment)){
            storeManageFragment.refreshToRootUrl();
        }

        if(platformManageFragment!=null && !(mainActivity.currentFragment instanceof PlatformManageFragment)){
            platformManageFragment.refreshToRootUrl();
        }


    }

    public static Context getContext(){
        return mContext;
    }


    /**
     * Both are replaced at startup by applySavedServer when serviceRoot or practiceRoot were
     * saved.
     */
    public static String ROOT_SERVICE_URL = "https://shop.vendor.example";
    public static String ROOT_PRACTICE_URL = "https://dev.vendor.example";
    // my sub url
    public static String companyUrl = "/statichtml/bjmovie01/elderly";
    public static String endpoint = "/statichtml/bjmovie01/site/public";
    /**
     * Copies endpoint at class initialization, so chatUrl is relative as well and does not follow
     * later changes to endpoint.
     */
    public static String chatUrl = endpoint+"/?page=webImClient";
    public static String calendarUrl = "/statichtml/bjmovie01/task/Pc";
    public static String todoUrl = "/statichtml/bjmovie01/notification/public";
    public static String storeManageUrl = "/statichtml/bjmovie01/estores/Store";

    public static String platformManageUrl = "/statichtml/bjmovie01/scopesysadmin";


    /**
     * applySavedServer replaces this with the saved practice server. It is a separate field from
     * CommonField.hostRoot, which keeps its own value.
     */
    public static String hostRoot = "https://shop.vendor.example";


    public static String DESKSERVICE_URL = "com.jalridor.storganisertv.main.about.service.DeskService";
}
