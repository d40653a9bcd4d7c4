/*
 * Shows the share_url page of a DformGetResponse.Item in a WebView and lets the user pick other
 * items from two lists. onCreate finds the views, builds the Retrofit service and reads the
 * session id, then shows the item passed in the intent and requests the "group" list. Choosing an
 * entry in that list requests a "user" list for it into the second grid, and choosing an entry
 * there loads its page into a new WebView. Each page goes into one of two containers chosen by its
 * declared height and width, and a server error of -9 clears the session and closes the activity.
 */
package com.jalridor.storganisertv.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.adapter.DformAdapter;
import com.jalridor.storganisertv.main.adapter.DformAdapter_two;
import com.jalridor.storganisertv.main.entity.DformGetRequest;
import com.jalridor.storganisertv.main.entity.DformGetResponse;

import common.AndroidMethod;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DformActivity extends Activity {
    /**
     * vertical_gridview shows the group list from dformGet() and vertical_gridview_two the user
     * list from dformGet(item).
     */
    private RecyclerView vertical_gridview, vertical_gridview_two;

    /**
     * The server callbacks clear and refill these same list objects, which were handed to the
     * adapters in initView, and then call notifyDataSetChanged; a new list is never assigned.
     */
    private List<DformGetResponse.Item> dformItems = new ArrayList<>();
    private List<DformGetResponse.Item> dformItems_two = new ArrayList<>();

    private WPService restService;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private DformAdapter dformAdapter;
    private DformAdapter_two dformAdapter_two;
    /**
     * Read from the launching intent under the key "currentDformItem"; it is null when the extra
     * is absent.
     */
    private DformGetResponse.Item currentDformItem;

    /**
     * rv_dform_main takes pages taller than they are wide and rv_dform_main1 all others; only one
     * is visible at a time and each holds at most one WebView.
     */
    private RelativeLayout rv_dform_main, rv_dform_main1;

    public float scaledDensity;
    private int screenDensity;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Replaced by a new WebView for every page shown; setWebViewSettings configures whatever this
     * field points to, so it must be assigned first.
     */
    private WebView wv_dform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dform);

        AndroidMethod.setStatusBar(this, true, false, Color.WHITE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scaledDensity = dm.scaledDensity;
        screenDensity = dm.densityDpi;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        int webviewHeight = AndroidMethod.dip2px(this, 200);

        int orientation = this.getResources().getConfiguration().orientation;

        currentDformItem = (DformGetResponse.Item) getIntent().getSerializableExtra("currentDformItem");

        // Order matters: initView finds the containers that doDform fills, and initRestService
        // sets restService and sessionId, which both dformGet calls use.
        initView();

        initRestService();
        doDform();
        dformGet();
    }

    private void doDform() {
        // Nothing is shown when the intent carries no item. An item without user_input_json shows a
        // toast and draws nothing.
        if (currentDformItem == null) return;

        DformGetResponse.User_input_json user_input_json = currentDformItem.user_input_json;
        if (user_input_json == null) {
            Toast.makeText(this, "看板數據為空", Toast.LENGTH_SHORT).show();
            return;
        }

        wv_dform = new WebView(DformActivity.this);
        wv_dform.setFocusable(false);
        ViewGroup.LayoutParams webviewParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wv_dform.setLayoutParams(webviewParam);
        setWebViewSettings();

        AndroidMethod.synCookies(DformActivity.this, currentDformItem.share_url);
        Log.e("url", currentDformItem.share_url);

        wv_dform.loadUrl(currentDformItem.share_url);

        // A page declared 1080 wide and 1920 high goes into rv_dform_main; 1920 by 1080, or an
        // equal 1000 by 1000, goes into rv_dform_main1.
        if (user_input_json.height > user_input_json.width) {
            rv_dform_main.setVisibility(View.VISIBLE);
            rv_dform_main1.setVisibility(View.GONE);
            // Clearing first keeps the container to a single child; without it each new page would
            // add another WebView on top of the old ones.
            if (rv_dform_main.getChildCount() != 0) {
                rv_dform_main.removeAllViews();
            }
            rv_dform_main.addView(wv_dform);
        } else {
            rv_dform_main.setVisibility(View.GONE);
            rv_dform_main1.setVisibility(View.VISIBLE);
            if (rv_dform_main1.getChildCount() != 0) {
                rv_dform_main1.removeAllViews();
            }
            rv_dform_main1.addView(wv_dform);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Height takes the screen width and width takes the screen height, so on a 1920 by 1080
        // screen the portrait container is sized 1080 wide and 1920 high.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rv_dform_main.getLayoutParams();
        params.height = screenWidth;
        params.width = screenHeight;
        rv_dform_main.setLayoutParams(params);
    }

    private void initView() {
        rv_dform_main = findViewById(R.id.rv_dform_main);
        rv_dform_main1 = findViewById(R.id.rv_dform_main1);
        vertical_gridview = findViewById(R.id.vertical_gridview);
        vertical_gridview_two = findViewById(R.id.vertical_gridview_two);

        // Choosing an entry in the group list does not display its page; it only requests the user
        // list for that entry.
        dformAdapter = new DformAdapter(this, dformItems);
        DformAdapter.OnDformListener dformListener = new DformAdapter.OnDformListener() {
            @Override
            public void onViewGone(boolean isShow) {
            }

            @Override
            public void onDform(DformGetResponse.Item item) {
                dformGet(item);
            }

            @Override
            public void selectPostion(int position) {
            }
        };
        dformAdapter.setDform(dformListener);

        vertical_gridview.setAdapter(dformAdapter);

        // Every branch returns false, so no key is consumed here and all keys reach the list's own
        // navigation and onKeyDown.
        vertical_gridview.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return false;
            }

            return false;
        });

        dformAdapter_two = new DformAdapter_two(this, dformItems_two);
        DformAdapter_two.OnDformListener dformListener_two = new DformAdapter_two.OnDformListener() {
            @Override
            public void onViewGone(boolean isShow) {
            }

            @Override
            public void onDform(DformGetResponse.Item item) {
                try {
                    // Does the same work as doDform for the chosen item. If the item or its
                    // user_input_json is null, the exception lands in the catch below and shows
                    // the same toast.
                    DformGetResponse.User_input_json user_input_json = item.user_input_json;

                    wv_dform = new WebView(DformActivity.this);
                    wv_dform.setFocusable(false);
                    ViewGroup.LayoutParams webviewParam = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    wv_dform.setLayoutParams(webviewParam);
                    setWebViewSettings();

                    AndroidMethod.synCookies(DformActivity.this, item.share_url);
                    Log.e("url", item.share_url);

                    wv_dform.loadUrl(item.share_url);

                    if (user_input_json.height > user_input_json.width) {
                        rv_dform_main.setVisibility(View.VISIBLE);
                        rv_dform_main1.setVisibility(View.GONE);
                        if (rv_dform_main.getChildCount() != 0) {
                            rv_dform_main.removeAllViews();
                        }
                        rv_dform_main.addView(wv_dform);
                    } else {
                        rv_dform_main.setVisibility(View.GONE);
                        rv_dform_main1.setVisibility(View.VISIBLE);
                        if (rv_dform_main1.getChildCount() != 0) {
                            rv_dform_main1.removeAllViews();
                        }
                        rv_dform_main1.addView(wv_dform);
                    }

                } catch (Exception e) {
                    Toast.makeText(DformActivity.this, "看板數據為空", Toast.LENGTH_SHORT).show();
                }
            }
        };
        dformAdapter_two.setDform(dformListener_two);

        vertical_gridview_two.setAdapter(dformAdapter_two);

        vertical_gridview_two.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return false;
            }

            // Any key other than left or center is reported as consumed, so it goes no further;
            // the group list's listener passes every key on.
            return true;
        });
    }

    private void dformGet(DformGetResponse.Item item) {
        DformGetRequest request = new DformGetRequest();

        request.search_type = "user";
        // Both ids "0" asks for the personal part. Otherwise project_id wins: project_id "12" with
        // store_id "5" sends only project_id, and store_id is sent only when project_id is "0".
        if (item.project_id.equals("0") && item.store_id.equals("0")) {
            request.search_part = "personal";
        } else if (!item.project_id.equals("0")) {
            request.project_id = item.project_id;
        } else if (!item.store_id.equals("0")) {
            request.store_id = item.store_id;
        }

        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse itemResponse, Response response) {
                // The list is cleared and the adapter notified on every reply. The list is shown
                // only when items arrive.
                dformItems_two.clear();
                // Error -9 clears the shared and stored session and closes this screen; any other
                // error leaves the list empty.
                if (itemResponse.isSuccess) {
                    if (itemResponse.items != null && itemResponse.items.size() > 0) {
                        dformItems_two.addAll(itemResponse.items);
                        vertical_gridview_two.setVisibility(View.VISIBLE);
                    }
                } else if (itemResponse.error == -9) {
                    MyApplication.sessionId = null;
                    session.logoutUser(false);
                    finish();
                }
                dformAdapter_two.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    private void dformGet() {
        DformGetRequest request = new DformGetRequest();

        // Only search_type is set, so the request carries no project or store id.
        request.search_type = "group";

        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse itemResponse, Response response) {
                dformItems.clear();
                if (itemResponse.isSuccess) {
                    if (itemResponse.items != null && itemResponse.items.size() > 0) {

                        dformItems.addAll(itemResponse.items);
                        // The received items are shown in reverse order: a reply of A, B, C is
                        // listed as C, B, A.
                        Collections.reverse(dformItems);
                    }
                } else if (itemResponse.error == -9) {
                    MyApplication.sessionId = null;
                    session.logoutUser(false);
                    finish();
                }
                dformAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    private void initRestService() {
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        // Full request logging is on only in debug builds.
        RestAdapter.Builder builder = new RestAdapter.Builder().setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE).setEndpoint(endpoint);
        RestAdapter restAdapter = builder.build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        // HashMap.get returns null when no "SessionId" entry exists, and that null is then sent
        // with every request.
        sessionId = user.get("SessionId");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right shows the group list again and down-left hides it; other keys only take the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                vertical_gridview.setVisibility(View.VISIBLE);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                vertical_gridview.setVisibility(View.GONE);
                break;
        }

        // The key is always passed on to the superclass, so default handling such as back still
        // happens.
        return super.onKeyDown(keyCode, event);
    }

    public void setWebViewSettings() {
        WebSettings webSetting = wv_dform.getSettings();

        // 100 sets the initial zoom to 100 percent, so pages are not scaled to fit.
        wv_dform.setInitialScale(100);

        // NARROW_COLUMNS lays text out in columns no wider than the screen where it can.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // User settings
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDefaultTextEncodingName("utf-8");

        // With the wide viewport off, the page's viewport meta tag is ignored and the layout width
        // follows the WebView's own width.
        webSetting.setUseWideViewPort(false);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setBlockNetworkImage(false);

        // Always load from the network, never from cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /* Support for mixed content (http and https) */
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
