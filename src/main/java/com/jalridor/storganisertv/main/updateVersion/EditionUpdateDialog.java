/*
 * Shows a dialog that either just reports a version-check message or offers an update, then reuses
 * the same views to download and install the new APK. Callers pass the state through showDialog,
 * and setUI turns that state into visible buttons, both on first creation and on later calls.
 * Pressing update swaps the message for a progress area and starts an xUtils download. Its
 * callbacks update the bar, then either launch the package installer or report failure, closing
 * the dialog if it is still showing.
 */
package com.jalridor.storganisertv.main.updateVersion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalridor.storganisertv.R;

import common.CommonField;
import common.MyProgressBar;

import java.io.File;

/**
 * 版本升级弹出框：复用同一个dialog视图，根据不同情况显示不同样式（没有更新版本时，只显示确定按钮；
 * 有新版本时，点击更新按钮，弹出框就变成下载进度样式）
 */
public class EditionUpdateDialog extends Dialog {
    private String str_load_success;
    private String str_load_failed;
    /**
     * State set by showDialog and read by setUI; url is also handed to downLoadApp when update is
     * pressed.
     */
    private boolean isNeedUpdate = false;

    private String msg = null;
    private String url = null;

    private TextView tv_title;
    private TextView tv_msg;
    private LinearLayout ll_update;
    private TextView tv_progress;
    private MyProgressBar pb;


    private Context context;

    private HttpUtils httpUtils;
    /**
     * Fixed target of the APK download, built in onCreate under the app's external files
     * directory; downLoadApp and installApp both use it.
     */
    private String filePath;

    private TextView tv_confirm;
    private TextView tv_update;
    private TextView tv_cancel;

    public EditionUpdateDialog(Context context) {
        super(context);
        this.context = context;
        str_load_success = context.getString(R.string.str_load_success);
        str_load_failed = context.getString(R.string.str_load_failed);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edition_update);

        httpUtils = new HttpUtils();
        filePath = context.getExternalFilesDir(null) + File.separator + "storganiserHD/app" + "/storganiserTV.apk";

        tv_title = findViewById(R.id.tv_title);
        ll_update = findViewById(R.id.ll_update);
        tv_progress = findViewById(R.id.tv_progress);
        pb = findViewById(R.id.pb);
        tv_msg = findViewById(R.id.tv_msg);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_update = findViewById(R.id.tv_update);
        tv_cancel = findViewById(R.id.tv_cancel);

        // All three buttons share one listener that branches on the view id.
        setOnClickListener(tv_confirm);
        setOnClickListener(tv_update);
        setOnClickListener(tv_cancel);

        //去掉title底部的蓝线
        try {
            // getIdentifier returns 0 when no such id exists, findViewById then gives null, and
            // the resulting exception is caught, so a missing divider is simply ignored.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On the first show, onCreate runs inside show(), so this is where the state stored by
        // showDialog first reaches the views.
        setUI();

        // Consuming back while showing means only the buttons can close the dialog, matching the
        // outside-touch setting in showDialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && EditionUpdateDialog.this.isShowing()) {
                    return true;
                }
                return false;
            }
        });
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                // Cancel dismisses even mid-download; the download callbacks then see the dialog
                // is no longer showing and skip their toast and install.
                if ((id == R.id.tv_cancel) || (id == R.id.tv_confirm)) {
                    EditionUpdateDialog.this.dismiss();
                } else if (id == R.id.tv_update) {
                    // Switch to the progress layout: only cancel stays visible, so confirm and
                    // update cannot be pressed again during the download.
                    ll_update.setVisibility(View.VISIBLE);
                    tv_msg.setVisibility(View.GONE);

                    tv_confirm.setVisibility(View.GONE);
                    tv_update.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);

                    downLoadApp(url);
                }
            }
        });
    }


    /**
     * Resets to the message layout with progress at zero, so a dialog reopened after a download
     * starts clean; buttons follow isNeedUpdate: update and cancel when true, confirm alone when
     * false.
     */
    private void setUI() {
        //控件初始化
        pb.setProgress(0);
        tv_progress.setText("0 %");
        ll_update.setVisibility(View.GONE);  //隐藏下载布局
        tv_msg.setVisibility(View.VISIBLE);   //显示消息布局

        // A null message shows as empty text; surrounding whitespace in the given text is trimmed.
        if (msg != null) {
            tv_msg.setText(msg.trim());
        } else {
            tv_msg.setText("");
        }


        if (isNeedUpdate) {  //需要升级
            tv_confirm.setVisibility(View.GONE);
            tv_update.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
        } else {  //不需要升级
            tv_confirm.setVisibility(View.VISIBLE);
            tv_update.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * @param isNeedUpdate 控制是否需要显示版本更新种种样式
     * @param msg          服务器返回来的更新信息文字
     * @param url          从服务器下载最新版本的链接
     */
    public void showDialog(boolean isNeedUpdate, String msg, String url) {
        this.isNeedUpdate = isNeedUpdate;
        this.msg = msg;
        this.url = url;
        // tv_title is null until onCreate has run; on the first call show() triggers onCreate,
        // which calls setUI itself.
        if (tv_title != null)
            setUI();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        this.show();
        // Width is half of CommonField.deviceWidth; the height keeps the window's existing
        // setting.
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        windowManagerParams.width = CommonField.deviceWidth / 2;
        window.setAttributes(windowManagerParams);
        setCanceledOnTouchOutside(false);   //点击弹出框之外的地方，弹不会在消失
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    /**
     * 下载应用的apk文件
     */
    private void downLoadApp(String url) {
        // From Android 9 cleartext HTTP is blocked by default, so every "http:" in the link is
        // rewritten to "https:"; a null url is passed on unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (null != url && url.contains("http:"))
                url = url.replace("http:", "https:");
        }

        // Any earlier APK at the fixed path is removed first, so the resume flag passed to
        // download starts from zero instead of appending to an old file.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        httpUtils.download(url, filePath, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Each callback acts only while the dialog is still showing, so a download that
                // completes after cancel produces no toast and no install.
                if (EditionUpdateDialog.this.isShowing()) {
                    Toast.makeText(context, str_load_success, Toast.LENGTH_SHORT).show();
                    installApp(filePath);
                    EditionUpdateDialog.this.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                if (EditionUpdateDialog.this.isShowing()) {
                    Toast.makeText(context, str_load_failed + "\n" + message, Toast.LENGTH_SHORT).show();
                    EditionUpdateDialog.this.dismiss();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // total is zero or negative when the length is unknown, and skipping then avoids
                // dividing by zero. Example: 2,500,000 of 10,000,000 bytes gives 25.
                if (EditionUpdateDialog.this.isShowing() && total > 0) {
                    int pro = (int) (current * 100f / total);
                    pb.setProgress(pro);
                    tv_progress.setText(pro + " %");
                }
            }
        });
    }


    /**
     * Reapplies the title and button texts from resources; does nothing before onCreate has found
     * the views.
     */
    public void updateView() {
        if (tv_title != null) {
            tv_title.setText(R.string.str_edition_update);
            tv_confirm.setText(R.string.action_ok);
            tv_update.setText(R.string.str_update);
            tv_cancel.setText(R.string.CANCEL);
        }
    }

    /**
     * 安装下载的文件
     */
    private void installApp(String filePath) {
        File file = new File(filePath);
        Uri apkUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Must equal the authority of a FileProvider declared for this app, or getUriForFile
            // throws IllegalArgumentException.
            String authority = "com.jalridor.storganisertv.fileprovider";
            //通过FileProvider创建一个content类型的Uri
            apkUri = FileProvider.getUriForFile(context, authority, file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        context.startActivity(intent);
    }
}
