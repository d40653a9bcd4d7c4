/*
 * Hosts the to-do web page: it builds its view from a layout, looks up the web view, dialog and
 * toolbar widgets, and attaches this fragment as their click listener. The page address is the
 * application host root plus the to-do path, and cookies for it are synced before the toolbar is
 * set up. When the host root contains "dev", a practice label is shown and blinks from a timer.
 * That timer is cancelled when the view is destroyed.
 */
package itemfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.fragment.BasePadFragment;
import com.jalridor.storganisertv.main.popwindown.SettingPopupWindow;
import com.tencent.smtt.sdk.WebView;

import common.AndroidMethod;
import common.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TodoFragment extends BasePadFragment {

    public String TAG = this.getClass().getSimpleName();

    private Context ctx;
    /**
     * 创建Fragment视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_chat, null);
        // Publishes this instance through a static field of MyApplication; each new view
        // overwrites it, so it always refers to the fragment that most recently created its view.
        MyApplication.todoFragment = this;
        ctx = getActivity();
        theTag = TAG;
        wv = rootView.findViewById(R.id.wv);
        ll_main = rootView.findViewById(R.id.ll_main);
        content = rootView.findViewById(com.google.android.material.R.id.content);
        dialog_title = rootView.findViewById(R.id.dialog_title);
        dialog_close = rootView.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        webView_pg = rootView.findViewById(R.id.progressBar);
        // The address is concatenated from two static strings in MyApplication, so both must be
        // set before this fragment creates its view.
        rootUrl = MyApplication.hostRoot + MyApplication.todoUrl;
        // A cookie-sync failure is only printed, so the view is still built and returned without
        // the synced cookies.
        try{
            // 同步cookie
            AndroidMethod.synCookiesTBS(ctx, rootUrl);
        }catch (Exception e){
            e.printStackTrace();
        }

        initToolBar(rootView);
        new MyThread().run();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves this fragment's simple class name under MyApplication.SHOW_TAG so the host can
        // tell which fragment was showing.
        outState.putString(MyApplication.SHOW_TAG, TAG);
    }

    @Override
    public void onDestroyView() {
        // The label's blink timer belongs to this view; a new view starts its own.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    // 工具栏部分
    private void initToolBar(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        ll_back = view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_forward = view.findViewById(R.id.iv_forward);
        ll_forward = view.findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
        btn_large = view.findViewById(R.id.btn_large);
        btn_large.setOnClickListener(this);
        btn_small = view.findViewById(R.id.btn_small);
        btn_small.setOnClickListener(this);
        iv_refresh = view.findViewById(R.id.iv_refresh);
        ll_refresh = view.findViewById(R.id.ll_refresh);
        ll_refresh.setOnClickListener(this);
        ll_share = view.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        tv_title = view.findViewById(R.id.tv_title);
        tv_level = view.findViewById(R.id.tv_level);
        ll_more = view.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        // The popup is built with the main activity from MyApplication rather than this fragment's
        // context, so that activity must already be set.
        popupWindow = new SettingPopupWindow(MyApplication.mainActivity);//获取popupwindow实例
        AndroidMethod.popWindownClick(popupWindow);
        tv_back = view.findViewById(R.id.tv_back);
        tv_next = view.findViewById(R.id.tv_next);
        ll_home = view.findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        tv_home = view.findViewById(R.id.tv_home);
        iv_home = view.findViewById(R.id.iv_home);
        ll_practice = view.findViewById(R.id.ll_practice);
        ll_practice.setOnClickListener(this);
        tv_practice = view.findViewById(R.id.tv_practice);
        ll_search = view.findViewById(R.id.ll_search);
        tv_search = view.findViewById(R.id.tv_search);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_copy = view.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        ll_common = view.findViewById(R.id.ll_common);

        // Runs last, because it needs tv_search, ll_practice and tv_practice, which are looked up
        // above.
        setFontWaver();
    }

    /**
     * Stays null unless the host root contains "dev", which is why onDestroyView checks it before
     * cancelling.
     */
    Timer timer = null;
    /**
     * Current blink phase, true while the label is red; it is read and written only inside
     * runOnUiThread blocks.
     */
    boolean change = false;
    private void setFontWaver(){
        tv_search.setText(MyApplication.hostRoot);
        // This is a plain substring test, so any host root containing "dev" anywhere turns on the
        // blinking label.
        if(MyApplication.hostRoot.contains("dev")) {
            ll_practice.setVisibility(View.VISIBLE);
            timer = new Timer();
            // The first run comes after 1 ms and then one every 500 ms. Starting with change
            // false, the ticks go red, transparent, red and so on, giving a full blink every
            // second.
            timer.schedule(new RequestTimerTask(), 1, 500);
        }else
            ll_practice.setVisibility(View.GONE);
    }
    // 交替切换tv_practice的文字颜色，实现闪烁效果
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer runs tasks on its own background thread, so the colour change is posted to the
            // UI thread, where views may be touched.
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(change) {
                        change = false;
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    }else {
                        change = true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });
        }
    }

    /**
     * Has the same toggle logic as RequestTimerTask and uses the same change flag and tv_practice
     * label.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(change) {
                        change = false;
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    }else {
                        change = true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });
        }
    };

}
