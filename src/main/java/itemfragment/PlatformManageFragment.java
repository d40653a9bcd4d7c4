/*
 * Shows a web page at MyApplication.hostRoot plus MyApplication.platformManageUrl, filling view
 * fields declared in BasePadFragment and publishing itself as
 * MyApplication.platformManageFragment. onCreateView inflates the layout, syncs cookies for that
 * address, binds the toolbar through initToolBar and then runs a MyThread. On a host root
 * containing "dev", setFontWaver reveals the practice label and starts a Timer that blinks it by
 * toggling the change flag on the UI thread, and onDestroyView cancels that timer.
 */
package itemfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class PlatformManageFragment extends BasePadFragment {
    public String TAG = getClass().getSimpleName();
    private Context ctx;
    /**
     * Null until setFontWaver finds a dev host; each such call assigns a new Timer.
     */
    Timer timer = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container; the annotation silences the lint warning for that.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_chat, null);
        ctx = getActivity();
        // Static reference overwritten on each view creation, so it points at the
        // PlatformManageFragment that built its view last.
        MyApplication.platformManageFragment = this;
        theTag = TAG;
        wv = view.findViewById(R.id.wv);
        ll_main = view.findViewById(R.id.ll_main);
        content = view.findViewById(com.google.android.material.R.id.content);
        dialog_title = view.findViewById(R.id.dialog_title);
        dialog_close = view.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        webView_pg = view.findViewById(R.id.progressBar);


        // Plain string concatenation; the separator between host and path must already be in one
        // of the two values.
        rootUrl = MyApplication.hostRoot + MyApplication.platformManageUrl;

        try {
            // A failing sync is only printed, so the view is still built and returned.
            AndroidMethod.synCookiesTBS(ctx, rootUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initToolBar(view);
        // run() is called directly, so its body executes on this thread, after rootUrl and every
        // toolbar field below are assigned.
        new MyThread().run();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(MyApplication.SHOW_TAG, TAG);
        // Logs at error level under the tag TTT each time state is saved.
        Log.e("TTT", "onSaveInstanceState: " + TAG);
    }

    @Override
    public void onDestroyView() {
        // The label's blink timer belongs to this view; a new view starts its own.
        if (timer != null) {
            // A cancelled Timer ends its thread and cannot schedule again, which is why
            // setFontWaver always creates a fresh one.
            timer.cancel();
        }
        super.onDestroyView();
    }

    private void initToolBar(View view) {
        //toolbar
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
        tv_title = view.findViewById(R.id.tv_title);                    //标题栏中间

        tv_level = view.findViewById(R.id.tv_level);
        ll_more = view.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        popupWindow = new SettingPopupWindow(MyApplication.mainActivity);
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

        // Called last because it reads tv_search, ll_practice and tv_practice, and the timer it
        // starts may touch tv_practice 1 ms later.
        setFontWaver();
    }

    //开启测试线程
    boolean change = false;

    private void setFontWaver() {
        tv_search.setText(MyApplication.hostRoot);
        // Case-sensitive substring test over the whole host root: "dev" anywhere matches, "DEV"
        // does not.
        if (MyApplication.hostRoot.contains("dev")) {
            ll_practice.setVisibility(View.VISIBLE);

            timer = new Timer();
            // First tick after 1 ms, then every 500 ms, so the label is red for half a second,
            // hidden for the next half, and so on.
            timer.schedule(new RequestTimerTask(), 1, 500);
        } else {
            ll_practice.setVisibility(View.GONE);
        }
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (change) {
                        change = false;
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    } else {
                        change = true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });


        }
    };

    /**
     * Executes on the Timer's background thread, so it does no view work itself and only posts the
     * toggle to the main activity's UI thread.
     */
    class RequestTimerTask extends TimerTask {

        @Override
        public void run() {
            MyApplication.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from false, the first tick sets the flag true and paints red; the
                    // second clears it and hides the text.
                    if (change) {
                        change = false;
                        // Fully transparent, so the text vanishes instead of returning
                        // to its layout color.
                        tv_practice.setTextColor(Color.TRANSPARENT);
                    } else {
                        change = true;
                        tv_practice.setTextColor(Color.RED);
                    }
                }
            });
        }
    }


}
