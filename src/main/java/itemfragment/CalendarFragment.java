/*
 * Shows the calendar web page inside a BasePadFragment. onCreateView binds the inherited WebView
 * and dialog fields, registers this instance as MyApplication.calendarFragment and syncs cookies
 * for rootUrl (MyApplication.hostRoot + MyApplication.calendarUrl). It then binds the toolbar and
 * runs MyThread. On a host containing "dev", setFontWaver shows a practice label and starts a
 * Timer whose task posts to the UI thread and flips the shared change flag to blink it.
 * onDestroyView cancels that Timer.
 */
package itemfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.fragment.BasePadFragment;
import com.jalridor.storganisertv.main.popwindown.SettingPopupWindow;

import common.AndroidMethod;
import common.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class CalendarFragment extends BasePadFragment {


    /**
     * The class name; copied into theTag and written to the saved state under
     * MyApplication.SHOW_TAG.
     */
    public String TAG = getClass().getSimpleName();

    private Context ctx;
    /**
     * Stays null unless setFontWaver starts a blink, which is why onDestroyView checks it.
     */
    Timer timer = null;

    /**
     * Blink phase, true while the label is red. It is read and flipped only inside runnables
     * posted to the UI thread, so toggles never interleave.
     */
    boolean change=false;
    TimerTask task = new TimerTask() {

        public void run() {
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(change){
                        change=false;
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    }else{
                        change=true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, null);
        // Published through a static field; each new view of this fragment overwrites the previous
        // reference.
        MyApplication.calendarFragment = this;
        ctx = getActivity();
        theTag = TAG;
        wv = view.findViewById(R.id.wv);//得到WebView


        ll_main = view.findViewById(R.id.ll_main);
        content = view.findViewById(com.google.android.material.R.id.content);
        dialog_title = view.findViewById(R.id.dialog_title);
        dialog_close = view.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        webView_pg = view.findViewById(R.id.progressBar);
        rootUrl = MyApplication.hostRoot + MyApplication.calendarUrl;
        // 设置 cookie 同步


        try {
            // A cookie sync failure is only printed, so the view is still built and returned.
            AndroidMethod.synCookiesTBS(ctx, rootUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs after inflation because it looks views up in the inflated layout. Its last step,
        // setFontWaver, needs tv_search, ll_practice and tv_practice already bound.
        initToolBar(view);
        new MyThread().run();
        return view;
    }

    //在 activity被回收的时候 就会调用这个方法
    //我这里在他回收的时候,将我需要保存的信息存储了
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the class name is written; no page or WebView state is saved here.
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


        // The popup is built on MyApplication.mainActivity, not on ctx.
        popupWindow = new SettingPopupWindow(MyApplication.mainActivity);
        //设置找页面的监听用的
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
        setFontWaver();

    }
    /**
     * Shows the host in tv_search. With a 1 ms delay and a 500 ms period, the label turns red at
     * once and transparent 500 ms later, so one red-and-clear cycle takes a second.
     */
    private void setFontWaver() {
        tv_search.setText(MyApplication.hostRoot);

        if (MyApplication.hostRoot.contains("dev")) {
            ll_practice.setVisibility(View.VISIBLE);
            timer = new Timer();
            timer.schedule(new RequestTimerTask(), 1, 500);
        } else {
            ll_practice.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the Timer's background thread, so it posts the colour change to the main activity's
     * UI thread, where views may be changed.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the first run change is false, so it becomes true and the label turns
                    // red; the next run reverses both.
                    if(change){
                        change=false;
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    }else{
                        change=true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });
        }
    }

}
