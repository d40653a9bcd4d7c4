/*
 * Shows a read-only info page with the user's name, device model and OS release, app version,
 * screen pixels and density, and the current Wi-Fi name and IP. onCreate gathers the values, then
 * initView looks up the views and setData fills them. setData also wires two buttons: one ends the
 * stored login and closes the page, the other opens the update dialog for a beta download.
 */
package com.jalridor.storganisertv.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.updateVersion.EditionUpdateDialog;

import common.AndroidMethod;
import common.MyApplication;
import common.Preference;
import common.SessionManager;

public class MenuAboutActivity extends Activity {


    /**
     * 应用版本号
     */
    private String appVersion;
    private String userName;
    private String loginName;
    private SessionManager session;
    protected int screenWidth;
    protected int screenHeight;
    private int screenDensity;
    private float scaledDensity;
    TextView tv_user_name;
    TextView tv_system_no;
    TextView tv_app_version;
    TextView tv_screen_px;
    TextView tv_dpi;
    TextView tv_wifi_name;
    TextView tv_wifi_ip;
    private Button btn_logout;
    private Button btn_new_version;
    private EditionUpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_about);
        AndroidMethod.setStatusBar(this, true, false, Color.WHITE);
        // Display metrics are read for the current orientation, so width and height swap when the
        // device rotates.
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        session = new SessionManager(this);
        loginName = session.getUserDetails().get("Publishedname");
        userName = session.getUserDetails().get("Username");
        appVersion = AndroidMethod.getVersionCode(this);
        // initView must run before setData, which writes into the views it finds.
        initView();
        setData();
    }

    private void setData() {
        // Prefers the user name and falls back to the published name. When both are missing, the
        // view keeps its layout text.
        if (userName != null) {
            tv_user_name.setText(userName);
        } else if (loginName != null) {
            tv_user_name.setText(loginName);
        }
        tv_system_no.setText(Build.MODEL + " " + Build.VERSION.RELEASE); // 系统版本号
        tv_app_version.setText(appVersion); // APP版本号
        tv_screen_px.setText(screenWidth + " * " + screenHeight);
        // Shows the dpi, then the font-scaled density, for example "320  2.0".
        tv_dpi.setText(screenDensity + "  " + scaledDensity);
        String wifiId = AndroidMethod.getWifiId(this);
        String deviceIp = AndroidMethod.getDeviceIp(this);
        // A null Wi-Fi name or IP leaves the layout's default text in place.
        if (wifiId != null) {
            tv_wifi_name.setText(wifiId);
        }
        if (deviceIp != null) {
            tv_wifi_ip.setText(deviceIp);
        }
        // Logs out by clearing the shared session id and the stored login only. It clears no
        // cookies and writes no local logout record, then closes this page.
        btn_logout.setOnClickListener((v)->{
            MyApplication.sessionId = null;
            session.logoutUser(false);
            finish();
        });

        btn_new_version.setOnClickListener((v) -> {
            getNewBetaVersion();
        });
    }

    /**
     * Without a network, shows a toast and opens no dialog. Otherwise it always offers the beta
     * download, as an update that is needed, with no version check.
     */
    private void getNewBetaVersion() {

        if (!AndroidMethod.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            return;
        }

        updateDialog = new EditionUpdateDialog(this);
        //apk下载地址 (a saved betaUrl in the sendMsg settings replaces the fixed one)
        String url = new Preference(this, "sendMsg").getString("betaUrl", "https://downloads.example/tv-app.apk");
        updateDialog.showDialog(true,getString(R.string.str_edition_update), url);

    }

    private void initView() {// 获取组件
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_system_no = findViewById(R.id.tv_system_no);
        tv_app_version = findViewById(R.id.tv_app_version);
        tv_screen_px = findViewById(R.id.tv_screen_px);
        tv_dpi = findViewById(R.id.tv_dpi);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        tv_wifi_ip = findViewById(R.id.tv_wifi_ip);
        btn_logout = findViewById(R.id.btn_logout);
        btn_new_version = findViewById(R.id.btn_new_version);
    }

}
