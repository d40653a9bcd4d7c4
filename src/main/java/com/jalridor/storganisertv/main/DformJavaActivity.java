/*
 * Shows one board full screen and keeps it in step with remote commands. The board's shape picks
 * one of two absolutely positioned containers, and each page the server returns for the board is
 * built into its own positioned view inside that container. Pages can be a video, a web link,
 * text, an image, a task list, or a week or status fragment. When the board belongs to a store or
 * project, a singleton Netty TCP server is started. Messages from its clients can swap the board,
 * toggle its stored rotation, or hand over to PlayListManagerActivity. Fields set in onCreate and
 * onResume (the session, the REST service, is_device_p) must exist before doDform runs, and is_p,
 * set by doDform, decides where every later page view goes, including views added from
 * asynchronous callbacks.
 */
package com.jalridor.storganisertv.main;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.adapter.DformAdapter;
import com.jalridor.storganisertv.main.adapter.DformAdapter_two;
import com.jalridor.storganisertv.main.adapter.DformPageBlockAdapter;
import com.jalridor.storganisertv.main.adapter.DformPageBoxAdapter1;
import com.jalridor.storganisertv.main.entity.DformGetRequest;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.entity.DformPageGetRequest;
import com.jalridor.storganisertv.main.entity.DformPageGetResponse;
import com.jalridor.storganisertv.main.matter.StatusTodoFragment;
import com.jalridor.storganisertv.main.matter.ToDoWeekFragment;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;
import com.jalridor.storganisertv.main.tcpserver.bean.ClientChanel;
import com.jalridor.storganisertv.main.tcpserver.bean.TCPResponse;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyServerListener;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyTcpServer;
import com.jalridor.storganisertv.main.uploadfile.DownloadVideoUtils;
import com.jalridor.storganisertv.main.view.MyImageView;
import com.jalridor.storganisertv.main.view.MyLinearLayout;
import com.jalridor.storganisertv.main.view.MyTextView;

import common.AndroidMethod;
import common.AnimationUtils;
import common.CommonField;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements NettyServerListener<String> so the TCP server reports start, stop, connections and
 * incoming messages here; every callback that touches views wraps that work in runOnUiThread.
 */
public class DformJavaActivity extends AppCompatActivity implements NettyServerListener<String> {
    /**
     * Base URL for the REST adapter, built in initRestService from the application's host root
     * plus its endpoint path.
     */
    private String endpoint;
    /**
     * List of boards fetched with search_type "group"; choosing one reloads the second list for
     * that board's owner.
     */
    private RecyclerView vertical_gridview;
    private DformAdapter dformAdapter;
    /**
     * Backing list for dformAdapter; dformGet() clears it, refills it and reverses it on every
     * success.
     */
    private List<DformGetResponse.Item> dformItems = new ArrayList<>();
    /**
     * The board being shown. It arrives as a serializable intent extra, and a typeid 1 TCP message
     * replaces it. onCreate reads its store_id and project_id directly, so the extra has to be
     * present.
     */
    private DformGetResponse.Item currentDformItem;
    /**
     * Background image for the portrait container; removeAllViews in doDform detaches it, so it is
     * added back as the first child each time a background image is used.
     */
    private ImageView iv_main;
    /**
     * Background image for the landscape container, handled the same way as iv_main.
     */
    private ImageView iv_main1;
    /**
     * List of boards fetched for one user, project or store; picking an entry renders that board
     * at once without changing currentDformItem.
     */
    private RecyclerView vertical_gridview_two;
    private DformAdapter_two dformAdapter_two;
    private List<DformGetResponse.Item> dformItems_two = new ArrayList<>();
    /**
     * Container for boards taller than wide; onResume rotates and resizes it when the device
     * screen is landscape.
     */
    private RelativeLayout rv_dform_main;
    /**
     * Container for boards at least as wide as tall; doDform sizes it to the board's own width and
     * height.
     */
    private RelativeLayout rv_dform_main1;
    /**
     * Retrofit 1 service proxy; every request below passes sessionId as its first argument.
     */
    private WPService restService;
    /**
     * Holds the stored login details and the two rotation values read by doDform and toggled by
     * onMessageResponseServer.
     */
    private SessionManager session;
    private String sessionId;
    /**
     * Connected TCP clients. Netty callbacks add and remove entries while holding this list's
     * lock, and sendMsgToClient only ever writes to index 0.
     */
    List<ClientChanel> clientChanelArray = new ArrayList<>();
    /**
     * Shared Gson used to parse incoming board JSON and to serialise replies and the saved
     * "dform_current" entry.
     */
    Gson gson = new Gson();
    /**
     * Notice view shown flickering when a client connects and hidden again by handler three
     * seconds later.
     */
    TextView tv_screen;
    /**
     * Screen size in pixels, read once in onCreate; onResume compares width with height to find
     * the device orientation.
     */
    protected int screenWidth;
    protected int screenHeight;
    private int screenDensity;
    /**
     * Font scale factor used to turn server font sizes given in pixels into the sp values that
     * TextView.setTextSize expects.
     */
    public float scaledDensity;
    /**
     * True when the screen is at least as tall as it is wide; set in onResume and used by doDform
     * and the rotate command to pick which stored rotation applies.
     */
    private boolean is_device_p;
    /**
     * True when the current board is taller than wide. Every page builder reads it to choose
     * between rv_dform_main and rv_dform_main1, so it must be set before dformPageGet runs.
     */
    private boolean is_p;
    /**
     * Count of week fragments added during one page build; it selects which fixed container id the
     * next fragment gets and is reset to 0 at the start of dformPageGet.
     */
    int fragment_week_num = 0;
    /**
     * Same counter for status fragments.
     */
    int fragment_status_num = 0;
    /**
     * Main-thread handler for delayed UI work; message 1, posted 3000 ms after a client connects,
     * stops the flicker and hides tv_screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AnimationUtils.clearAnimation(tv_screen);
                tv_screen.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets up a full-screen, always-on window, reads the screen metrics, and takes the board to
     * show from the intent. It then wires views, the REST service and the board list in an order
     * that onResume relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is dereferenced directly, so the activity theme must provide an
        // action bar.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dform_java);
        // Registers this activity in the shared CommonField.mActivities list.
        CommonField.mActivities.add(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Example: a server font size of 30 px with scaledDensity 2.0 becomes setTextSize(15) sp,
        // which draws at 30 px again.
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;//字体缩放因子
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int dimension = AndroidMethod.dip2px(this, 200.0F);
        int orientation = getResources().getConfiguration().orientation;
        // Cast of the "currentDformItem" extra; it is used unchecked just below, so a missing
        // extra fails here in onCreate.
        currentDformItem =
                (DformGetResponse.Item) getIntent().getSerializableExtra("currentDformItem");
        // initView must run before the adapters are filled and before onResume touches the
        // containers; initRestService must run before any request and before doDform reads the
        // session.
        initView();
        initRestService();
        // Loads the group board list; the board itself is drawn later from onResume through
        // doDform.
        dformGet();
        // Starts the TCP server only for boards tied to a store or project: either id must be
        // non-null and not "0". For example, store_id "0" with project_id "12" starts it, while
        // both "0" keeps the board personal with no server.
        if ((currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id)) ||
                (currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id))) {
            startServer();
        }
    }

    /**
     * Starts the shared server once, registering this activity as its listener only on that first
     * start; if it is already running, a toast is shown and the existing listener is left in
     * place.
     */
    private void startServer() {
        NettyTcpServer instance = NettyTcpServer.getInstance();
        if (!instance.isServerStart()) {
            instance.setListener(this);
            instance.start();
        } else {
            Toast.makeText(this, "服务已经开启了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the frame for currentDformItem and then requests its pages. It does nothing for a null
     * item and shows a toast when the item has no user_input_json. Otherwise it picks the
     * container from the board's shape, applies the stored rotation, clears the old pages, and
     * sets the background before dformPageGet adds new views on top.
     */
    private void doDform() {
        if (currentDformItem == null) {
            return;
        }
        DformGetResponse.User_input_json user_json = currentDformItem.user_input_json;
        if (user_json == null) {
            Toast.makeText(this, "看板數據為空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a strictly taller board takes the portrait path; a square board, such as 1080 by
        // 1080, falls through to the landscape container.
        if (user_json.height > user_json.width) {
            // The stored rotation that applies depends on whether the board's shape matches the
            // device. A tall board on a portrait device uses the L value, and on a landscape
            // device the P value. The rotate command in onMessageResponseServer toggles the value
            // chosen by the same rule.
            int dform_l_rotate = session.getDform_L_rotate();
            int dform_p_rotate = session.getDform_P_rotate();
            if (is_device_p) {
                rv_dform_main.setRotation(dform_l_rotate);
            } else {
                rv_dform_main.setRotation(dform_p_rotate);
            }
            // 看板是垂直的,绘制竖屏幕的看板
            is_p = true;
            // Removes the previous board's pages (and iv_main) so a redraw or a swapped board
            // never stacks on old views.
            if (rv_dform_main.getChildCount() != 0) {
                rv_dform_main.removeAllViews();
            }
            rv_dform_main.setVisibility(View.VISIBLE);
            rv_dform_main1.setVisibility(View.GONE);
            // Background order: an image URL, then a colour string, then the light grey default.
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            if (user_json.bgimg != null && !"".equals(user_json.bgimg)) {
                iv_main.setVisibility(View.VISIBLE);
                // Any exception from the Glide load is swallowed so a bad background image does
                // not stop the board from drawing.
                try {
                    Glide.with(this).load(user_json.bgimg).into(iv_main);
                } catch (Exception e) {
                }
                // Adding iv_main first keeps it at the bottom of the container, under every page
                // view added later.
                rv_dform_main.addView(iv_main);
            } else if (user_json.bgcolor != null && !"".equals(user_json.bgcolor)) {
                iv_main.setVisibility(View.GONE);
                rv_dform_main.setBackgroundColor(
                        Color.parseColor(user_json.bgcolor));
            } else {
                rv_dform_main.setBackgroundColor(Color.parseColor("#F4F4F4"));
                iv_main.setVisibility(View.GONE);
            }
        } else {
            // Mirror of the portrait case: a wide board on a portrait device uses the P value, and
            // on a landscape device the L value.
            int dform_l_rotate = session.getDform_L_rotate();
            int dform_p_rotate = session.getDform_P_rotate();
            if (is_device_p) {
                rv_dform_main1.setRotation(dform_p_rotate);
            } else {
                rv_dform_main1.setRotation(dform_l_rotate);
            }
            // Sizes the landscape container to the board's own pixel size, replacing the swapped
            // screen size that onResume set for a portrait device.
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) rv_dform_main1.getLayoutParams();
            // A board 1920 wide and 1080 high makes this container 1920 by 1080 px whatever the
            // screen size.
            layoutParams.height = user_json.height;
            layoutParams.width = user_json.width;
            rv_dform_main1.setLayoutParams(layoutParams);
            // 看板是水平的,绘制水平的看板
            is_p = false;
            if (rv_dform_main1.getChildCount() != 0) {
                rv_dform_main1.removeAllViews();
            }
            rv_dform_main.setVisibility(View.GONE);
            rv_dform_main1.setVisibility(View.VISIBLE);
            // Unlike the portrait branch, this Glide call is not wrapped in a try block.
            if (user_json.bgimg != null && !"".equals(user_json.bgimg)) {
                iv_main1.setVisibility(View.VISIBLE);
                Glide.with(this).load(user_json.bgimg).into(iv_main1);
                // Re-adds the background image as the bottom child after removeAllViews.
                rv_dform_main1.addView(iv_main1);
            } else if (user_json.bgcolor != null && !"".equals(user_json.bgcolor)) {
                iv_main1.setVisibility(View.GONE);
                rv_dform_main1.setBackgroundColor(
                        Color.parseColor(user_json.bgcolor));
            } else {
                rv_dform_main1.setBackgroundColor(Color.parseColor("#F4F4F4"));
                iv_main1.setVisibility(View.GONE);
            }
        }
        // Requested last so the page views, which arrive asynchronously, land in the container
        // chosen above and above its background.
        dformPageGet(currentDformItem);
    }

    /**
     * Builds the Retrofit 1 service against the application's host and loads the session. Both are
     * needed by every request and by doDform's rotation lookup.
     */
    private void initRestService() {
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        //create a rest adapter
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
        session = new SessionManager(this);
        // The stored "SessionId" is reused for every request made by this activity; it is read
        // once here and not refreshed.
        sessionId = session.getUserDetails().get("SessionId");
    }

    /**
     * Finds the views and attaches the two board lists. The first list's choice reloads the second
     * list, and the second list's choice renders a board straight away.
     */
    private void initView() {
        tv_screen = findViewById(R.id.tv_screen);
        iv_main = findViewById(R.id.iv_main);
        iv_main1 = findViewById(R.id.iv_main1);
        rv_dform_main = findViewById(R.id.rv_dform_main);
        rv_dform_main1 = findViewById(R.id.rv_dform_main1);
        vertical_gridview = findViewById(R.id.vertical_gridview);
        vertical_gridview_two = findViewById(R.id.vertical_gridview_two);
        dformAdapter = new DformAdapter(this, dformItems);
        // Choosing a group board does not draw it; it calls dformGet(item) to load the boards for
        // that item's user, project or store into the second list.
        dformAdapter.setDform(new DformAdapter.OnDformListener() {
            @Override
            public void onDform(DformGetResponse.Item item) {
                dformGet(item);
            }

            @Override
            public void onViewGone(boolean b) {

            }

            @Override
            public void selectPostion(int position) {

            }
        });
        vertical_gridview.setAdapter(dformAdapter);
        // Returning false leaves key events unconsumed, so normal focus movement and clicks still
        // reach the first list.
        vertical_gridview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dformAdapter_two = new DformAdapter_two(this, dformItems_two);
        // Renders the chosen board directly. Unlike doDform, it applies no stored rotation, uses a
        // white default background, and leaves currentDformItem unchanged. Any exception, for
        // example from an item without user_input_json or a colour string that cannot be parsed,
        // ends in the "board data empty" toast.
        dformAdapter_two.setDform(new DformAdapter_two.OnDformListener() {
            @Override
            public void onDform(DformGetResponse.Item item) {
                try {
                    DformGetResponse.User_input_json user_json = item.user_input_json;
                    if (user_json.height > user_json.width) {
                        // 看板是垂直的,绘制竖屏幕的看板
                        is_p = true;
                        // Clears the previous pages and background image before the new board's
                        // views are added.
                        if (rv_dform_main.getChildCount() != 0) {
                            rv_dform_main.removeAllViews();
                        }
                        rv_dform_main.setVisibility(View.VISIBLE);
                        rv_dform_main1.setVisibility(View.GONE);
                        if (user_json.bgimg != null && !"".equals(user_json.bgimg)) {
                            iv_main.setVisibility(View.VISIBLE);
                            Glide.with(DformJavaActivity.this).load(user_json.bgimg).into(iv_main);
                            rv_dform_main.addView(iv_main);
                        } else if (user_json.bgcolor != null && !"".equals(user_json.bgcolor)) {
                            iv_main.setVisibility(View.GONE);
                            rv_dform_main.setBackgroundColor(
                                    Color.parseColor(user_json.bgcolor));
                        } else {
                            rv_dform_main.setBackgroundColor(Color.parseColor("#ffffff"));
                            iv_main.setVisibility(View.GONE);
                        }
                    } else {
                        // Sizes the landscape container to the chosen board, as doDform does.
                        ConstraintLayout.LayoutParams layoutParams =
                                (ConstraintLayout.LayoutParams) rv_dform_main1.getLayoutParams();
                        layoutParams.height = user_json.height;
                        layoutParams.width = user_json.width;
                        rv_dform_main1.setLayoutParams(layoutParams);
                        // 看板是水平的,绘制水平的看板
                        is_p = false;
                        if (rv_dform_main1.getChildCount() != 0) {
                            rv_dform_main1.removeAllViews();
                        }
                        rv_dform_main.setVisibility(View.GONE);
                        rv_dform_main1.setVisibility(View.VISIBLE);
                        if (user_json.bgimg != null && !"".equals(user_json.bgimg)) {
                            iv_main1.setVisibility(View.VISIBLE);
                            Glide.with(DformJavaActivity.this).load(user_json.bgimg).into(iv_main1);
                            rv_dform_main1.addView(iv_main1);
                        } else if (user_json.bgcolor != null && !"".equals(user_json.bgcolor)) {
                            iv_main1.setVisibility(View.GONE);
                            rv_dform_main1.setBackgroundColor(
                                    Color.parseColor(user_json.bgcolor));
                        } else {
                            rv_dform_main1.setBackgroundColor(Color.parseColor("#ffffff"));
                            iv_main1.setVisibility(View.GONE);
                        }
                    }
                    // Loads the chosen board's pages into whichever container is_p now selects.
                    dformPageGet(item);
                } catch (Exception e) {
                    Toast.makeText(DformJavaActivity.this, "看板數據為空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onViewGone(boolean b) {

            }
        });
        vertical_gridview_two.setAdapter(dformAdapter_two);
        // Returning true consumes every key that reaches this list's key listener.
        vertical_gridview_two.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets up the container used when the board's shape differs from the screen's, then redraws
     * the board. Because this runs on every resume, the pages are rebuilt each time the activity
     * comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Example on a 1920 by 1080 landscape screen: rv_dform_main becomes 1080 wide and 1920
        // high, and after a 90 degree turn it covers the 1920 by 1080 screen, so a tall board
        // fills the display.
        if (screenWidth > screenHeight) {
            // 屏幕是水平的,绘制水平的看板
            is_device_p = false;
            // doDform applies the session rotation to this same container afterwards, so the
            // stored value, not this 90, is what stays in effect.
            rv_dform_main.setRotation(90);

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) rv_dform_main.getLayoutParams();
            layoutParams.height = screenWidth;
            layoutParams.width = screenHeight;
            rv_dform_main.setLayoutParams(layoutParams);
        } else {
            // 屏幕是垂直的,绘制竖屏幕的看板
            is_device_p = true;
            // On a portrait screen the landscape container gets the swapped size instead; doDform
            // may then replace that size with the board's own dimensions.
            rv_dform_main1.setRotation(90);

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) rv_dform_main1.getLayoutParams();
            layoutParams.height = screenWidth;
            layoutParams.width = screenHeight;
            rv_dform_main1.setLayoutParams(layoutParams);
        }
        // Runs after is_device_p is set, because doDform uses it to pick the stored rotation.
        doDform();
    }

    /**
     * Requests the pages of the given board and, for each page with content, builds a view from
     * contenthtml.type and adds it to the container chosen by is_p. The parameter shadows the
     * field. Positions and sizes in contenthtml.style are pixels used directly as RelativeLayout
     * width, height and left and top margins.
     */
    private void dformPageGet(DformGetResponse.Item currentDformItem) {
        // Resetting both counters makes each rebuild number its fragment containers from 1 again.
        fragment_week_num = 0;
        fragment_status_num = 0;
        DformPageGetRequest req = new DformPageGetRequest();
        req.dform_id = currentDformItem.dform_id;
        // The callback runs on the main thread under Retrofit 1 on Android, which is why views are
        // built here directly.
        restService.getDformPage(sessionId, req, new Callback<DformPageGetResponse>() {
            @Override
            public void success(DformPageGetResponse response, retrofit.client.Response rawResponse) {
                if (response.isSuccess) {
                    if (response.items != null && response.items.size() > 0) {
                        for (int i = 0; i < response.items.size(); i++) {
                            DformPageGetResponse.Items items = response.items.get(i);
                            // Pages without contenthtml are skipped silently; a type outside the
                            // handled set shows a "no support" toast.
                            if (items.contenthtml != null) {
                                // A video page is an outer frame that carries position, border and
                                // rotation, plus an inner layout that carries the background and
                                // holds either the playing video or its thumbnail.
                                if ("video".equals(items.contenthtml.type)) {
                                    LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                                    rl_video.setFocusable(false);
                                    rl_video.setOrientation(LinearLayout.VERTICAL);
                                    RelativeLayout.LayoutParams layoutParams =
                                            new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                                    items.contenthtml.style.height);
                                    layoutParams.leftMargin = items.contenthtml.style.left;
                                    layoutParams.topMargin = items.contenthtml.style.top;
                                    rl_video.setLayoutParams(layoutParams);
                                    // A border is drawn only when its width is non-zero and its
                                    // colour is non-empty. Padding equal to the stroke keeps the
                                    // content inside it: border_width 4 gives a 4 px stroke and 4
                                    // px of padding on each side.
                                    if (items.contenthtml.style.border_width != 0 &&
                                            items.contenthtml.style.border_color != null &&
                                            !"".equals(items.contenthtml.style.border_color)) {
                                        GradientDrawable drawable = new GradientDrawable();
                                        drawable.setShape(GradientDrawable.RECTANGLE);
                                        drawable.setStroke(items.contenthtml.style.border_width,
                                                Color.parseColor(items.contenthtml.style.border_color));
                                        rl_video.setBackground(drawable);
                                        rl_video.setPadding(items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width);
                                    }
                                    // transform is a rotation in degrees held as text; "0" and
                                    // "360" are skipped as no turn. Float.valueOf throws
                                    // NumberFormatException for anything non-numeric.
                                    if (items.contenthtml.style.transform != null &&
                                            !"0".equals(items.contenthtml.style.transform) &&
                                            !"360".equals(items.contenthtml.style.transform)) {
                                        rl_video.setRotation(
                                                Float.valueOf(items.contenthtml.style.transform));
                                    }
                                    final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
                                    ll.setFocusable(false);

                                    // A transparent page skips both background options, so the
                                    // container's background shows through.
                                    if (!items.contenthtml.style.transparent) {
                                        if (items.contenthtml.style.bgimg != null &&
                                                !"".equals(items.contenthtml.style.bgimg)) {
                                            Glide.with(DformJavaActivity.this).asBitmap().
                                                    load(items.contenthtml.style.bgimg).
                                                    into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                            BitmapDrawable bd = new BitmapDrawable(resource);
                                                            ll.setBackground(bd);
                                                        }
                                                    });
                                        } else if (items.contenthtml.style.bgcolor != null &&
                                                !"".equals(items.contenthtml.style.bgcolor)) {
                                            ll.setBackgroundColor(
                                                    Color.parseColor(items.contenthtml.style.bgcolor));
                                        }
                                    }

                                    ll.setOrientation(LinearLayout.VERTICAL);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    rl_video.setLayoutParams(layoutParams);
                                    ll.setLayoutParams(lp);
                                    // The cache name is the text after "sn=" in the URL. For
                                    // example, "...?sn=abc" is saved as "abc.mp4". Without "sn="
                                    // the whole URL is used as the name.
                                    String sn = items.contenthtml.url;
                                    if (items.contenthtml.url != null &&
                                            items.contenthtml.url.contains("sn=")) {
                                        sn = items.contenthtml.url.split("sn=")[1];
                                    }
                                    // Creates the private video cache folder on first use so the
                                    // download below has somewhere to write.
                                    File videoDir = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
                                    if (!videoDir.exists()) {
                                        videoDir.mkdirs();
                                    }
                                    String fileName = AndroidMethod.getPrivateDir2() + "/hmc/video/" + sn + ".mp4";
                                    // The cached file is played only when no download is in
                                    // progress anywhere; while any download runs, every video page
                                    // shows its thumbnail instead.
                                    if (new File(fileName).exists() &&
                                            !DownloadVideoUtils.getInstance().isDownloading()) {
                                        VideoView videoView = new VideoView(DformJavaActivity.this);
                                        videoView.setVideoPath(fileName);
                                        // Playback loops and starts once the player is prepared;
                                        // it is muted when the static
                                        // PlayListManagerActivity.mutestatus equals 1 at that
                                        // moment.
                                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                mediaPlayer.setLooping(true);
                                                mediaPlayer.start();
                                                if (PlayListManagerActivity
                                                        .mutestatus == 1) {
                                                    mediaPlayer.setVolume(0f, 0f);
                                                }
                                            }
                                        });
                                        videoView.requestFocus();
                                        videoView.start();
                                        videoView.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT));
                                        ll.addView(videoView);
                                    } else {
                                        // The thumbnail stands in for the video and the file is
                                        // fetched to fileName. Nothing here redraws on completion,
                                        // so the video appears on a later rebuild once the file
                                        // exists.
                                        final ImageView imageView = new ImageView(DformJavaActivity.this);
                                        imageView.setFocusable(false);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT));
                                        Glide.with(DformJavaActivity.this).load(items.contenthtml.thumburl).into(imageView);
                                        ll.addView(imageView);
                                        DownloadVideoUtils.getInstance()
                                                .startDownloadVideo(items.contenthtml.url, fileName);
                                    }
                                    rl_video.addView(ll);
                                    // is_p is read when the response arrives, so a board switched
                                    // in the meantime receives these views in its own container.
                                    if (is_p) {
                                        rv_dform_main.addView(rl_video);
                                    } else {
                                        rv_dform_main1.addView(rl_video);
                                    }
                                } else if (items.contenthtml.type != null &&
                                        (items.contenthtml.type.equals("link") || items.contenthtml.type.equals("link_acc"))) {
                                    LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                                    rl_video.setFocusable(false);
                                    rl_video.setOrientation(LinearLayout.VERTICAL);
                                    RelativeLayout.LayoutParams layoutParams =
                                            new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                                    items.contenthtml.style.height);
                                    layoutParams.leftMargin = items.contenthtml.style.left;
                                    layoutParams.topMargin = items.contenthtml.style.top;
                                    rl_video.setLayoutParams(layoutParams);
                                    MyLinearLayout myLinearLayout = (MyLinearLayout) LayoutInflater.from(DformJavaActivity.this).inflate(R.layout.board_web, null, false);
                                    TextView tv_web_txt = myLinearLayout.findViewById(R.id.tv_web_txt);
                                    // A blank or missing page name hides the title row instead of
                                    // leaving an empty line.
                                    if (items.dformpage_name != null && items.dformpage_name.trim().length() > 0) {
                                        tv_web_txt.setText(items.dformpage_name);
                                    } else {
                                        tv_web_txt.setVisibility(View.GONE);
                                    }
                                    if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                                        setFontStyle(items.contenthtml.style.font_style, tv_web_txt);
                                    }
                                    // The size is applied in raw pixels here, while text pages
                                    // divide by scaledDensity and use sp; both give the same pixel
                                    // height.
                                    tv_web_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.contenthtml.style.font_size);
                                    if (items.contenthtml.style != null && items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
                                        tv_web_txt.setTextColor(Color.parseColor(items.contenthtml.style.color));
                                    }
                                    WebView webView = myLinearLayout.findViewById(R.id.webView);
                                    webView.setVerticalScrollBarEnabled(true);
                                    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                                    setPopuWebViewSetting(webView);
                                    // Every navigation is loaded inside the same WebView and
                                    // reported as handled, so links never open another app.
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            view.loadUrl(url);
                                            return true;
                                        }
                                    });
                                    try {
                                        // Cookies are copied into the WebView only for pages
                                        // served from the host's /statichtml/ path; a failure is
                                        // printed and the page still loads.
                                        if (items.contenthtml.url.startsWith(MyApplication.hostRoot + "/statichtml/")) {
                                            AndroidMethod.synCookies(DformJavaActivity.this, items.contenthtml.url);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    webView.loadUrl(items.contenthtml.url);
                                    ImageView iv_refresh = myLinearLayout.findViewById(R.id.iv_refresh);
                                    // The refresh icon reloads whatever page the WebView shows
                                    // now, which may differ from the original URL after
                                    // navigation.
                                    iv_refresh.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            webView.reload();
                                        }
                                    });
                                    if (!items.contenthtml.style.transparent) {
                                        if (items.contenthtml.style.bgimg != null &&
                                                !"".equals(items.contenthtml.style.bgimg)) {
                                            // This load uses the application context, so, unlike
                                            // the other loads, Glide does not tie it to this
                                            // activity's lifecycle.
                                            Glide.with(getApplicationContext()).asBitmap().
                                                    load(items.contenthtml.style.bgimg).
                                                    into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                            BitmapDrawable bd = new BitmapDrawable(resource);
                                                            myLinearLayout.setBackground(bd);
                                                        }
                                                    });
                                        } else if (items.contenthtml.style.bgcolor != null &&
                                                !"".equals(items.contenthtml.style.bgcolor)) {
                                            myLinearLayout.setBackgroundColor(
                                                    Color.parseColor(items.contenthtml.style.bgcolor));
                                        }
                                    }
                                    // This border needs only a non-null colour; the padding keeps
                                    // the web content inside the width passed to
                                    // MyLinearLayout.setAttr.
                                    if (items.contenthtml.style.border_width != 0 &&
                                            items.contenthtml.style.border_color != null) {
                                        myLinearLayout.setPadding(items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width);
                                        myLinearLayout.setAttr(items.contenthtml.style.border_color, items.contenthtml.style.border_width);
                                    }
                                    myLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                    rl_video.addView(myLinearLayout);
                                    if (is_p) {
                                        rv_dform_main.addView(rl_video);
                                    } else {
                                        rv_dform_main1.addView(rl_video);
                                    }
                                } else if (items.contenthtml.type != null &&
                                        items.contenthtml.type.equals("txt")) {
                                    MyTextView txt = new MyTextView(DformJavaActivity.this);
                                    txt.setFocusable(false);
                                    // The border colour and width go to MyTextView.setAttr; unlike
                                    // images and links, no padding is added here.
                                    if (items.contenthtml.style.border_width != 0 &&
                                            items.contenthtml.style.border_color != null) {

                                        txt.setAttr(items.contenthtml.style.border_color, items.contenthtml.style.border_width);
                                    }
                                    if (!items.contenthtml.style.transparent) {
                                        if (items.contenthtml.style.bgimg != null
                                                && !"".equals(items.contenthtml.style.bgimg)) {
                                            Glide.with(DformJavaActivity.this).asBitmap().load(items.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    BitmapDrawable bd = new BitmapDrawable(resource);
                                                    txt.setBackground(bd);
                                                }
                                            });
                                        } else if (items.contenthtml.style.bgcolor != null &&
                                                !"".equals(items.contenthtml.style.bgcolor)) {
                                            txt.setBackgroundColor(
                                                    Color.parseColor(items.contenthtml.style.bgcolor));
                                        }
                                    }
                                    if (items.contenthtml.style.transform != null &&
                                            !"0".equals(items.contenthtml.style.transform) &&
                                            !"360".equals(items.contenthtml.style.transform)) {
                                        txt.setRotation(
                                                Float.valueOf(items.contenthtml.style.transform));
                                    }

                                    // Applied before setText, so the typeface and paint flags are
                                    // already in place when the text is drawn.
                                    if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                                        setFontStyle(items.contenthtml.style.font_style, txt);
                                    }
                                    txt.setText(items.contenthtml.text);
                                    // Server sizes are pixels; dividing by scaledDensity gives the
                                    // sp value that draws at that pixel height.
                                    txt.setTextSize(items.contenthtml.style.font_size / scaledDensity);
                                    // Text without a colour is black.
                                    if (items.contenthtml.style.color != null &&
                                            !"".equals(items.contenthtml.style.color)) {
                                        txt.setTextColor(
                                                Color.parseColor(items.contenthtml.style.color));
                                    } else {
                                        txt.setTextColor(
                                                Color.parseColor("#000000"));
                                    }
                                    RelativeLayout.LayoutParams layoutParams =
                                            new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                                    items.contenthtml.style.height);
                                    layoutParams.leftMargin = items.contenthtml.style.left;
                                    layoutParams.topMargin = items.contenthtml.style.top;
                                    txt.setLayoutParams(layoutParams);

                                    if (is_p) {
                                        rv_dform_main.addView(txt);
                                    } else {
                                        rv_dform_main1.addView(txt);
                                    }
                                } else if (items.contenthtml.type != null &&
                                        items.contenthtml.type.equals("img")) {
                                    MyImageView img = new MyImageView(DformJavaActivity.this);
                                    img.setFocusable(false);

                                    if (!items.contenthtml.style.transparent) {
                                        if (items.contenthtml.style.bgimg != null &&
                                                !"".equals(items.contenthtml.style.bgimg)) {
                                            try {
                                                Glide.with(DformJavaActivity.this).asBitmap().
                                                        load(items.contenthtml.style.bgimg).
                                                        into(new SimpleTarget<Bitmap>() {
                                                            @Override
                                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                                BitmapDrawable bd = new BitmapDrawable(resource);
                                                                img.setBackground(bd);
                                                            }
                                                        });
                                            } catch (Exception e) {
                                            }
                                        } else if (items.contenthtml.style.bgcolor != null &&
                                                !"".equals(items.contenthtml.style.bgcolor)) {
                                            img.setBackgroundColor(
                                                    Color.parseColor(items.contenthtml.style.bgcolor));
                                        }
                                    }
                                    // The padding leaves a ring equal to the border width around
                                    // the image for the border passed to MyImageView.setAttr.
                                    if (items.contenthtml.style.border_width != 0 &&
                                            items.contenthtml.style.border_color != null) {
                                        img.setPadding(items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width,
                                                items.contenthtml.style.border_width);
                                        img.setAttr(items.contenthtml.style.border_color, items.contenthtml.style.border_width);
                                    }
                                    if (items.contenthtml.style.transform != null &&
                                            !"0".equals(items.contenthtml.style.transform) &&
                                            !"360".equals(items.contenthtml.style.transform)) {
                                        img.setRotation(
                                                Float.valueOf(items.contenthtml.style.transform));
                                    }

                                    // FIT_XY stretches the picture to the exact box, so its aspect
                                    // ratio is not kept.
                                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                                    RelativeLayout.LayoutParams layoutParams =
                                            new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                                    items.contenthtml.style.height);
                                    layoutParams.leftMargin = items.contenthtml.style.left;
                                    layoutParams.topMargin = items.contenthtml.style.top;
                                    img.setLayoutParams(layoutParams);
                                    // Any exception from loading the image is swallowed and the
                                    // empty view is still added.
                                    try {
                                        Glide.with(DformJavaActivity.this).load(items.contenthtml.img).into(img);
                                    } catch (Exception e) {
                                    }

                                    if (is_p) {
                                        rv_dform_main.addView(img);
                                    } else {
                                        rv_dform_main1.addView(img);
                                    }
                                } else if (items.contenthtml.type != null &&
                                        items.contenthtml.type.equals("box") ||
                                        (items.contenthtml.type != null &&
                                                items.contenthtml.type.equals("blocklist")) ||
                                        (items.contenthtml.type != null &&
                                                items.contenthtml.type.equals("block"))) {
                                    // Dispatch order: view "week" gives a week fragment; one of
                                    // the five list search types fetches a task list from the
                                    // server; anything else gives a status fragment.
                                    if (items.contenthtml.selectjson.view != null &&
                                            "week".equals(items.contenthtml.selectjson.view)) {
                                        displayWeekView(items);
                                    } else if (items.contenthtml.selectjson.search_type != null && (
                                            "share".equals(items.contenthtml.selectjson.search_type) ||
                                                    "search".equals(items.contenthtml.selectjson.search_type) ||
                                                    "all".equals(items.contenthtml.selectjson.search_type) ||
                                                    "join".equals(items.contenthtml.selectjson.search_type) ||
                                                    "favourite".equals(items.contenthtml.selectjson.search_type))) {
                                        getDocTodoList(items);
                                    } else {
                                        displayStatusView(items);
                                    }
                                } else {
                                    Toast.makeText(DformJavaActivity.this,"no support",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    // Error -9 means the session has expired. The static session id is cleared,
                    // the user is logged out, the server is stopped and the activity closes. Other
                    // errors are ignored silently.
                    if (response.error == -9) {
                        MyApplication.sessionId = null;
                        //session expired
                        DformJavaActivity.this.session.logoutUser(false);
                        back();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or parsing failures only show a short toast; the container keeps
                // whatever was built so far.
                Toast.makeText(DformJavaActivity.this, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Configures a link page's WebView. Wide viewport with overview mode fits the page to the
     * panel width, JavaScript and DOM storage are on, caching is off so each load fetches again,
     * and text zoom is fixed at 100 percent.
     */
    private void setPopuWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm
                (WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    /**
     * Status pages show a title, a divider and a StatusTodoFragment.
     */
    private void displayStatusView(DformPageGetResponse.Items items) {
        dealWeekOrStatusView(items, "status"); // process the status view
    }

    private void displayWeekView(DformPageGetResponse.Items items) {
        dealWeekOrStatusView(items, "week");
    }

    /**
     * Builds the frame shared by week and status pages (position, border, rotation, background)
     * and adds a fragment in a freshly numbered container. It must be called from a page build
     * that has reset the counters, since those counters choose the container id.
     */
    private void dealWeekOrStatusView(DformPageGetResponse.Items items, String view_name) {
        LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
        rl_video.setFocusable(false);
        rl_video.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                        items.contenthtml.style.height);
        layoutParams.leftMargin = items.contenthtml.style.left;
        layoutParams.topMargin = items.contenthtml.style.top;
        rl_video.setLayoutParams(layoutParams);
        // Same border rule as video pages: stroke and padding both equal border_width.
        if (items.contenthtml.style.border_width != 0 &&
                items.contenthtml.style.border_color != null &&
                !"".equals(items.contenthtml.style.border_color)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setStroke(items.contenthtml.style.border_width,
                    Color.parseColor(items.contenthtml.style.border_color));
            rl_video.setBackground(drawable);
            rl_video.setPadding(items.contenthtml.style.border_width,
                    items.contenthtml.style.border_width,
                    items.contenthtml.style.border_width,
                    items.contenthtml.style.border_width);
        }
        if (items.contenthtml.style.transform != null &&
                !"0".equals(items.contenthtml.style.transform) &&
                !"360".equals(items.contenthtml.style.transform)) {
            rl_video.setRotation(
                    Float.valueOf(items.contenthtml.style.transform));
        }
        final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
        ll.setFocusable(false);

        if (!items.contenthtml.style.transparent) {
            if (items.contenthtml.style.bgimg != null &&
                    !"".equals(items.contenthtml.style.bgimg)) {
                Glide.with(DformJavaActivity.this).asBitmap().
                        load(items.contenthtml.style.bgimg).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                BitmapDrawable bd = new BitmapDrawable(resource);
                                ll.setBackground(bd);
                            }
                        });
            } else if (items.contenthtml.style.bgcolor != null &&
                    !"".equals(items.contenthtml.style.bgcolor)) {
                ll.setBackgroundColor(
                        Color.parseColor(items.contenthtml.style.bgcolor));
            }
        }

        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rl_video.setLayoutParams(layoutParams);
        ll.setLayoutParams(lp);
        // 添加标题
        TextView textView = new TextView(DformJavaActivity.this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // padding is parsed as a whole number, and Integer.parseInt throws for anything else. "10"
        // gives margins of 10, 10, 10 and 30, because the bottom margin adds 20.
        if (items.contenthtml.style.padding != null && !"".equals(items.contenthtml.style.padding)) {
            int padding = Integer.parseInt(items.contenthtml.style.padding);
            textParams.setMargins(padding, padding, padding, padding + 20);
        }
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(items.dformpage_name);
        if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
            textView.setTextColor(Color.parseColor(items.contenthtml.style.color));
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Title size is applied in raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.contenthtml.style.font_size);
        // 添加横线
        View view = new View(DformJavaActivity.this);
        LinearLayout.LayoutParams lineParamsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(lineParamsView);
        view.setBackgroundColor(Color.parseColor("#d4d4d4"));
        rl_video.addView(ll);
        // Each week fragment needs its own container id in the view tree. The counter maps the
        // first through tenth week page to board_week_main_1 through board_week_main_10. A count
        // above ten matches no branch, so no id is set and no fragment is added.
        if (view_name.equals("week")) {
            fragment_week_num++;
            // 开始添加 fragment
            View fragment_container_wek = LayoutInflater.from(DformJavaActivity.this).inflate(R.layout.board_week_layout,
                    null, false);
            if (fragment_week_num == 1) {
                fragment_container_wek.setId(R.id.board_week_main_1);
            } else if (fragment_week_num == 2) {
                fragment_container_wek.setId(R.id.board_week_main_2);
            } else if (fragment_week_num == 3) {
                fragment_container_wek.setId(R.id.board_week_main_3);
            } else if (fragment_week_num == 4) {
                fragment_container_wek.setId(R.id.board_week_main_4);
            } else if (fragment_week_num == 5) {
                fragment_container_wek.setId(R.id.board_week_main_5);
            } else if (fragment_week_num == 6) {
                fragment_container_wek.setId(R.id.board_week_main_6);
            } else if (fragment_week_num == 7) {
                fragment_container_wek.setId(R.id.board_week_main_7);
            } else if (fragment_week_num == 8) {
                fragment_container_wek.setId(R.id.board_week_main_8);
            } else if (fragment_week_num == 9) {
                fragment_container_wek.setId(R.id.board_week_main_9);
            } else if (fragment_week_num == 10) {
                fragment_container_wek.setId(R.id.board_week_main_10);
            }
            ll.addView(fragment_container_wek);
            // The fragment receives the text style, the optional group and date type, and a tag
            // built from selectjson.tagid.
            ToDoWeekFragment weekFragment = new ToDoWeekFragment(DformJavaActivity.this);
            weekFragment.setTextStyle(items.contenthtml.style.color, items.contenthtml.style.line_height, items.contenthtml.style.font_size, items.contenthtml.style.font_style);
            if (items.contenthtml.selectjson.group_type != null &&
                    items.contenthtml.selectjson.date_type != null) {
                weekFragment.setGroupTypeAndDateType(items.contenthtml.selectjson.group_type, items.contenthtml.selectjson.date_type);
            }
            MatterTagResponse.MatterTag currentTag = new MatterTagResponse.MatterTag();
            // Converts selectjson.tagid with Integer.valueOf to the tag id the week fragment
            // shows.
            currentTag.keywordtagid = Integer.valueOf(items.contenthtml.selectjson.tagid);
            weekFragment.setCurrentTag(currentTag);
            if (fragment_week_num == 1) {
                // The transaction is committed asynchronously, so it runs after rl_video has been
                // added to a container below and the numbered view can be found.
                // commitAllowingStateLoss lets it commit even after the activity's state has been
                // saved.
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_1, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 2) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_2, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 3) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_3, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 4) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_4, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 5) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_5, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 6) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_6, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 7) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_7, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 8) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_8, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 9) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_9, weekFragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 10) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_10, weekFragment).commitAllowingStateLoss();
            }
        } else if (view_name.equals("status")) {
            // Title first, then the divider, then the fragment container, stacked vertically.
            ll.addView(textView);
            ll.addView(view);
            fragment_status_num++;
            View fragment_container_wek = LayoutInflater.from(DformJavaActivity.this).inflate(R.layout.board_status_layout,
                    null, false);
            // Maps status pages one to ten onto board_status_main_1 through board_status_main_10,
            // the same way as week pages.
            if (fragment_status_num == 1) {
                fragment_container_wek.setId(R.id.board_status_main_1);
            } else if (fragment_status_num == 2) {
                fragment_container_wek.setId(R.id.board_status_main_2);
            } else if (fragment_status_num == 3) {
                fragment_container_wek.setId(R.id.board_status_main_3);
            } else if (fragment_status_num == 4) {
                fragment_container_wek.setId(R.id.board_status_main_4);
            } else if (fragment_status_num == 5) {
                fragment_container_wek.setId(R.id.board_status_main_5);
            } else if (fragment_status_num == 6) {
                fragment_container_wek.setId(R.id.board_status_main_6);
            } else if (fragment_status_num == 7) {
                fragment_container_wek.setId(R.id.board_status_main_7);
            } else if (fragment_status_num == 8) {
                fragment_container_wek.setId(R.id.board_status_main_8);
            } else if (fragment_status_num == 9) {
                fragment_container_wek.setId(R.id.board_status_main_9);
            } else if (fragment_status_num == 10) {
                fragment_container_wek.setId(R.id.board_status_main_10);
            }
            ll.addView(fragment_container_wek);
            StatusTodoFragment statusTodoFragment = new StatusTodoFragment(DformJavaActivity.this);
            // The status fragment receives the whole page item rather than separate style values.
            statusTodoFragment.setCurrentDformPage(items);
            if (fragment_status_num == 1) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_1, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 2) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_2, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 3) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_3, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 4) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_4, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 5) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_5, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 6) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_6, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 7) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_7, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 8) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_8, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 9) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_9, statusTodoFragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 10) {
                getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_10, statusTodoFragment).commitAllowingStateLoss();
            }
        }
        // The frame is attached only after its fragment was scheduled, which is still before the
        // asynchronous transaction runs.
        if (is_p) {
            rv_dform_main.addView(rl_video);
        } else {
            rv_dform_main1.addView(rl_video);
        }
    }

    /**
     * Sends the page's selectjson as the query and builds a box, blocklist or block list from the
     * returned tasks. A successful but empty result adds nothing. A failed result with status 4 or
     * 6 shows the server's message in the page frame.
     */
    private void getDocTodoList(DformPageGetResponse.Items items) {
        if (items == null || items.contenthtml == null || items.contenthtml.selectjson == null) {
            return;
        }
        restService.getDocTodoList_board(sessionId, items.contenthtml.selectjson, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse matterResponse, Response response) {
                if (matterResponse.isSuccess) {
                    if (matterResponse.items != null && matterResponse.items.size() > 0) {
                        // 确定有数据
                        if (items.contenthtml.type.equals("box")) {
                            LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                            rl_video.setFocusable(false);
                            rl_video.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                            items.contenthtml.style.height);
                            layoutParams.leftMargin = items.contenthtml.style.left;
                            layoutParams.topMargin = items.contenthtml.style.top;
                            rl_video.setLayoutParams(layoutParams);
                            if (items.contenthtml.style.border_width != 0 &&
                                    items.contenthtml.style.border_color != null &&
                                    !"".equals(items.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(items.contenthtml.style.border_width,
                                        Color.parseColor(items.contenthtml.style.border_color));
                                rl_video.setBackground(drawable);
                                rl_video.setPadding(items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width);
                            }
                            if (items.contenthtml.style.transform != null &&
                                    !"0".equals(items.contenthtml.style.transform) &&
                                    !"360".equals(items.contenthtml.style.transform)) {
                                rl_video.setRotation(
                                        Float.valueOf(items.contenthtml.style.transform));
                            }
                            final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
                            ll.setFocusable(false);

                            if (!items.contenthtml.style.transparent) {
                                if (items.contenthtml.style.bgimg != null &&
                                        !"".equals(items.contenthtml.style.bgimg)) {
                                    Glide.with(DformJavaActivity.this).asBitmap().
                                            load(items.contenthtml.style.bgimg).
                                            into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    BitmapDrawable bd = new BitmapDrawable(resource);
                                                    ll.setBackground(bd);
                                                }
                                            });
                                } else if (items.contenthtml.style.bgcolor != null &&
                                        !"".equals(items.contenthtml.style.bgcolor)) {
                                    ll.setBackgroundColor(
                                            Color.parseColor(items.contenthtml.style.bgcolor));
                                }
                            }

                            ll.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            rl_video.setLayoutParams(layoutParams);
                            ll.setLayoutParams(lp);
                            // box显示标题和数量
                            TextView textView = new TextView(DformJavaActivity.this);
                            if (items.contenthtml.style.font_style != null
                                    && items.contenthtml.style.font_style.size() > 0) {
                                setFontStyle(items.contenthtml.style.font_style, textView);
                            }
                            textView.setFocusable(false);
                            textView.setPadding(5, 5, 5, 5);
                            if (items.dformpage_name == null) {
                                // The count shown is itemCount from the response. Name "Tasks"
                                // with itemCount 7 shows "Tasks(7)", and a null name shows "(7)".
                                textView.setText("(" + matterResponse.itemCount + ")");
                            } else {
                                textView.setText(items.dformpage_name + "(" + matterResponse.itemCount + ")");
                            }
                            if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
                                textView.setTextColor(Color.parseColor(items.contenthtml.style.color));
                            } else {
                                textView.setTextColor(Color.parseColor("#000000"));
                            }
                            // Set after setFontStyle, so it replaces any italic chosen by
                            // font_style with bold.
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textView.setTextSize(items.contenthtml.style.font_size / scaledDensity);
                            RecyclerView recyclerView = new RecyclerView(DformJavaActivity.this);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            recyclerView.setLayoutManager(new LinearLayoutManager(DformJavaActivity.this));
                            // The box adapter also gets the page's docpage_Id; getImageViewSize is
                            // called with the items before the adapter is attached.
                            DformPageBoxAdapter1 dformPageBoxAdapter = new DformPageBoxAdapter1(DformJavaActivity.this, items.docpage_Id, matterResponse.items);
                            dformPageBoxAdapter.getImageViewSize(matterResponse.items);
                            // The box adapter gets the raw pixel size, with 14 when the size is 0,
                            // while the block adapters below get the size divided by
                            // scaledDensity.
                            dformPageBoxAdapter.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size == 0 ? 14 : items.contenthtml.style.font_size, items.contenthtml.style.line_height,items.contenthtml.style.list_left,items.contenthtml.style.list_right);
                            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                                dformPageBoxAdapter.setTextType(items.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBoxAdapter);
                            ll.addView(textView);
                            ll.addView(recyclerView);
                            rl_video.addView(ll);
                            if (is_p) {
                                rv_dform_main.addView(rl_video);
                            } else {
                                rv_dform_main1.addView(rl_video);
                            }
                        } else if (items.contenthtml.type.equals("blocklist")) {
                            LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                            rl_video.setFocusable(false);
                            rl_video.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                            items.contenthtml.style.height);
                            layoutParams.leftMargin = items.contenthtml.style.left;
                            layoutParams.topMargin = items.contenthtml.style.top;
                            rl_video.setLayoutParams(layoutParams);
                            if (items.contenthtml.style.border_width != 0 &&
                                    items.contenthtml.style.border_color != null &&
                                    !"".equals(items.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(items.contenthtml.style.border_width,
                                        Color.parseColor(items.contenthtml.style.border_color));
                                rl_video.setBackground(drawable);
                                rl_video.setPadding(items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width);
                            }
                            if (items.contenthtml.style.transform != null &&
                                    !"0".equals(items.contenthtml.style.transform) &&
                                    !"360".equals(items.contenthtml.style.transform)) {
                                rl_video.setRotation(
                                        Float.valueOf(items.contenthtml.style.transform));
                            }
                            final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
                            ll.setFocusable(false);

                            if (!items.contenthtml.style.transparent) {
                                if (items.contenthtml.style.bgimg != null &&
                                        !"".equals(items.contenthtml.style.bgimg)) {
                                    Glide.with(DformJavaActivity.this).asBitmap().
                                            load(items.contenthtml.style.bgimg).
                                            into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    BitmapDrawable bd = new BitmapDrawable(resource);
                                                    ll.setBackground(bd);
                                                }
                                            });
                                } else if (items.contenthtml.style.bgcolor != null &&
                                        !"".equals(items.contenthtml.style.bgcolor)) {
                                    ll.setBackgroundColor(
                                            Color.parseColor(items.contenthtml.style.bgcolor));
                                }
                            }
                            ll.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            rl_video.setLayoutParams(layoutParams);
                            ll.setLayoutParams(lp);
                            TextView textView = new TextView(DformJavaActivity.this);
                            if (items.contenthtml.style.font_style != null
                                    && items.contenthtml.style.font_style.size() > 0) {
                                setFontStyle(items.contenthtml.style.font_style, textView);
                            }
                            textView.setFocusable(false);
                            textView.setPadding(5, 5, 5, 5);
                            textView.setText(items.dformpage_name);
                            if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
                                textView.setTextColor(Color.parseColor(items.contenthtml.style.color));
                            } else {
                                textView.setTextColor(Color.parseColor("#000000"));
                            }
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textView.setTextSize(items.contenthtml.style.font_size / scaledDensity);
                            RecyclerView recyclerView = new RecyclerView(DformJavaActivity.this);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            recyclerView.setLayoutManager(new LinearLayoutManager(DformJavaActivity.this));
                            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(DformJavaActivity.this, matterResponse.items);
                            dformPageBlockAdapter.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size / scaledDensity, items.contenthtml.style.line_height,items.contenthtml.style.list_left,items.contenthtml.style.list_right);
                            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                                dformPageBlockAdapter.setTextType(items.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBlockAdapter);
                            ll.addView(textView);
                            ll.addView(recyclerView);
                            rl_video.addView(ll);
                            if (is_p) {
                                rv_dform_main.addView(rl_video);
                            } else {
                                rv_dform_main1.addView(rl_video);
                            }
                        } else if (items.contenthtml.type.equals("block")) {
                            LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                            rl_video.setFocusable(false);
                            rl_video.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                            items.contenthtml.style.height);
                            layoutParams.leftMargin = items.contenthtml.style.left;
                            layoutParams.topMargin = items.contenthtml.style.top;
                            rl_video.setLayoutParams(layoutParams);
                            if (items.contenthtml.style.border_width != 0 &&
                                    items.contenthtml.style.border_color != null &&
                                    !"".equals(items.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(items.contenthtml.style.border_width,
                                        Color.parseColor(items.contenthtml.style.border_color));
                                rl_video.setBackground(drawable);
                                rl_video.setPadding(items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width,
                                        items.contenthtml.style.border_width);
                            }
                            if (items.contenthtml.style.transform != null &&
                                    !"0".equals(items.contenthtml.style.transform) &&
                                    !"360".equals(items.contenthtml.style.transform)) {
                                rl_video.setRotation(
                                        Float.valueOf(items.contenthtml.style.transform));
                            }
                            final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
                            ll.setFocusable(false);

                            if (!items.contenthtml.style.transparent) {
                                if (items.contenthtml.style.bgimg != null &&
                                        !"".equals(items.contenthtml.style.bgimg)) {
                                    Glide.with(DformJavaActivity.this).asBitmap().
                                            load(items.contenthtml.style.bgimg).
                                            into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    BitmapDrawable bd = new BitmapDrawable(resource);
                                                    ll.setBackground(bd);
                                                }
                                            });
                                } else if (items.contenthtml.style.bgcolor != null &&
                                        !"".equals(items.contenthtml.style.bgcolor)) {
                                    ll.setBackgroundColor(
                                            Color.parseColor(items.contenthtml.style.bgcolor));
                                }
                            }
                            ll.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            rl_video.setLayoutParams(layoutParams);
                            ll.setLayoutParams(lp);
                            RecyclerView recyclerView = new RecyclerView(DformJavaActivity.this);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            recyclerView.setLayoutManager(new LinearLayoutManager(DformJavaActivity.this));
                            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(DformJavaActivity.this, matterResponse.items);
                            dformPageBlockAdapter.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size / scaledDensity, items.contenthtml.style.line_height,items.contenthtml.style.list_left,items.contenthtml.style.list_right);
                            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                                dformPageBlockAdapter.setTextType(items.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBlockAdapter);
                            ll.addView(recyclerView);
                            rl_video.addView(ll);
                            if (is_p) {
                                rv_dform_main.addView(rl_video);
                            } else {
                                rv_dform_main1.addView(rl_video);
                            }
                        }
                    }
                } else {
                    // For status 4 or 6 the frame shows the page name, a blank line and the
                    // server's message instead of a list.
                    if (matterResponse.status == 4 || matterResponse.status == 6) {
                        LinearLayout rl_video = new LinearLayout(DformJavaActivity.this);
                        rl_video.setFocusable(false);
                        rl_video.setOrientation(LinearLayout.VERTICAL);
                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(items.contenthtml.style.width,
                                        items.contenthtml.style.height);
                        layoutParams.leftMargin = items.contenthtml.style.left;
                        layoutParams.topMargin = items.contenthtml.style.top;
                        rl_video.setLayoutParams(layoutParams);
                        if (items.contenthtml.style.border_width != 0 &&
                                items.contenthtml.style.border_color != null &&
                                !"".equals(items.contenthtml.style.border_color)) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setStroke(items.contenthtml.style.border_width,
                                    Color.parseColor(items.contenthtml.style.border_color));
                            rl_video.setBackground(drawable);
                            rl_video.setPadding(items.contenthtml.style.border_width,
                                    items.contenthtml.style.border_width,
                                    items.contenthtml.style.border_width,
                                    items.contenthtml.style.border_width);
                        }
                        if (items.contenthtml.style.transform != null &&
                                !"0".equals(items.contenthtml.style.transform) &&
                                !"360".equals(items.contenthtml.style.transform)) {
                            rl_video.setRotation(
                                    Float.valueOf(items.contenthtml.style.transform));
                        }
                        final LinearLayout ll = new LinearLayout(DformJavaActivity.this);
                        ll.setFocusable(false);

                        if (!items.contenthtml.style.transparent) {
                            if (items.contenthtml.style.bgimg != null &&
                                    !"".equals(items.contenthtml.style.bgimg)) {
                                Glide.with(DformJavaActivity.this).asBitmap().
                                        load(items.contenthtml.style.bgimg).
                                        into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                BitmapDrawable bd = new BitmapDrawable(resource);
                                                ll.setBackground(bd);
                                            }
                                        });
                            } else if (items.contenthtml.style.bgcolor != null &&
                                    !"".equals(items.contenthtml.style.bgcolor)) {
                                ll.setBackgroundColor(
                                        Color.parseColor(items.contenthtml.style.bgcolor));
                            }
                        }
                        ll.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        ll.setLayoutParams(lp);
                        TextView textView = new TextView(DformJavaActivity.this);
                        if (items.contenthtml.style.font_style != null
                                && items.contenthtml.style.font_style.size() > 0) {
                            setFontStyle(items.contenthtml.style.font_style, textView);
                        }
                        textView.setFocusable(false);
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(items.dformpage_name + "\n\n" + matterResponse.message);
                        if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
                            textView.setTextColor(Color.parseColor(items.contenthtml.style.color));
                        } else {
                            textView.setTextColor(Color.parseColor("#000000"));
                        }
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setTextSize(items.contenthtml.style.font_size / scaledDensity);
                        ll.addView(textView);
                        rl_video.addView(ll);
                        if (is_p) {
                            rv_dform_main.addView(rl_video);
                        } else {
                            rv_dform_main1.addView(rl_video);
                        }
                    }
                    // Checked separately from the status branch, so an expired session closes the
                    // activity even after the message frame was added.
                    if (matterResponse.error == -9) {
                        MyApplication.sessionId = null;
                        //session expired
                        DformJavaActivity.this.session.logoutUser(false);
                        back();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures only show a toast; no frame is added for this page.
                Toast.makeText(DformJavaActivity.this, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies style words in list order. "bold" and "italic" each replace the typeface, so with
     * both, the later entry decides. "underline" and "line-through" are ORed into the paint flags
     * and can combine. Other words are ignored.
     */
    private void setFontStyle(List<String> list, TextView textView) {
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i);
            if ("bold".equals(type)) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if ("italic".equals(type)) {
                textView.setTypeface(null, Typeface.ITALIC);
            } else if ("underline".equals(type)) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ("line-through".equals(type)) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Loads the second board list for one owner. If project and store are both "0" it asks for
     * personal boards; otherwise a non-zero project is sent, and the store only when the project
     * is "0". For example, project "0" and store "5" sends store_id 5.
     */
    private void dformGet(DformGetResponse.Item item) {
        DformGetRequest req = new DformGetRequest();
        req.search_type = "user";
        if (item.project_id.equals("0") && item.store_id.equals("0")) {
            req.search_part = "personal";
        } else {
            if (!item.project_id.equals("0")) {
                req.project_id = item.project_id;
            } else {
                if (!item.store_id.equals("0")) {
                    req.store_id = item.store_id;
                }
            }
        }
        restService.getDform(sessionId, req, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, retrofit.client.Response rawResponse) {
                // Cleared before the success check, so a failed response leaves the second list
                // empty.
                dformItems_two.clear();
                if (response.isSuccess) {
                    if (response.items != null && response.items.size() > 0) {
                        dformItems_two.addAll(response.items);
                        // The list is made visible once it has items; it is not hidden again when
                        // a later load returns none.
                        vertical_gridview_two.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.error == -9) {
                        MyApplication.sessionId = null;
                        //session expired
                        DformJavaActivity.this.session.logoutUser(false);
                        back();
                    }
                }
                dformAdapter_two.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(DformJavaActivity.this, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the group board list; failures are ignored and leave the list as it was.
     */
    private void dformGet() {
        DformGetRequest req = new DformGetRequest();
        req.search_type = "group";
        restService.getDform(sessionId, req, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, retrofit.client.Response rawResponse) {
                dformItems.clear();
                if (response.isSuccess) {
                    if (response.items != null && response.items.size() > 0) {
                        dformItems.addAll(response.items);
                        // Reversed after copying, so the list shows the server's order back to
                        // front.
                        Collections.reverse(dformItems);
                    }
                } else {
                    if (response.error == -9) {
                        MyApplication.sessionId = null;
                        //session expired
                        DformJavaActivity.this.session.logoutUser(false);
                        back();
                    }
                }
                dformAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Stops the shared TCP server before finishing, since the singleton would otherwise keep
     * listening after this activity is gone.
     */
    private void back() {
        stopTcpServer();
        finish();
    }

    private void stopTcpServer() {
        if (NettyTcpServer.getInstance().isServerStart())
            NettyTcpServer.getInstance().disconnect();
    }

    /**
     * BACK stops the server and finishes the activity; every key, BACK included, is still passed
     * on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发送信息给客户端
     */
    public void sendMsgToClient(String msg) {
        // Without a running server a toast asks to connect first; with no connected client the
        // message is dropped silently.
        if (!NettyTcpServer.getInstance().isServerStart()) {//先判断服务是否开启
            Toast.makeText(getApplicationContext(), "未连接,请先连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (clientChanelArray.size() == 0) { //先判断是否有客户端连接
            return;
        }
        //这里我只给第一个客户端发送信息,具体需要可以根据需求来
        ClientChanel client = clientChanelArray.get(0);
        // The target channel must be selected before sendMsgToServer, which writes to the selected
        // channel; the listener only logs whether the write succeeded.
        NettyTcpServer.getInstance().selectorChannel(client.getChannel());
        NettyTcpServer.getInstance().sendMsgToServer(msg, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                if (channelFuture.isSuccess()) {
                    Log.d("TAG", "Write auth successful");
                } else {
                    Log.d("TAG", "Write auth error");
                }
            }
        });
    }

    /**
     * Handles a JSON board item from a client. typeid 1 updates the shown board here, optionally
     * toggling its stored rotation first. Any other typeid saves the item and switches to
     * PlayListManagerActivity. JSON that cannot be parsed is ignored.
     */
    @Override
    public void onMessageResponseServer(String msg, String id) {
        if (msg != null) {
            DformGetResponse.Item dformGetResponse = null;
            try {
                // The parsed item is saved as "dform_current" before its type is checked; a parse
                // error leaves it null, and the method returns.
                dformGetResponse = gson.fromJson(msg, DformGetResponse.Item.class);
                session.putSessionInfo("dform_current", gson.toJson(dformGetResponse));
            } catch (Exception e) {
            }
            if (dformGetResponse == null) {
                return;
            }
            if (dformGetResponse.typeid == 1) {
                // "rotate" toggles the stored value that doDform will apply. L switches between 0
                // and 180 and P between 90 and 270. It picks L or P with the same board-shape and
                // device rule, so the board on screen turns by 180 degrees. Example: a wide board
                // on a landscape device with L at 0 stores 180.
                if (dformGetResponse.dform_send != null && "rotate".equals(dformGetResponse.dform_send)) {
                    if (dformGetResponse.user_input_json.height >
                            dformGetResponse.user_input_json.width) {
                        if (is_device_p) {
                            if (session.getDform_L_rotate() == 0) {
                                session.putDform_L_rotate(180);
                            } else {
                                session.putDform_L_rotate(0);
                            }
                        } else {
                            if (session.getDform_P_rotate() == 90) {
                                session.putDform_P_rotate(270);
                            } else {
                                session.putDform_P_rotate(90);
                            }
                        }
                    } else {
                        if (is_device_p) {
                            if (session.getDform_P_rotate() == 90) {
                                session.putDform_P_rotate(270);
                            } else {
                                session.putDform_P_rotate(90);
                            }
                        } else {
                            if (session.getDform_L_rotate() == 0) {
                                session.putDform_L_rotate(180);
                            } else {
                                session.putDform_L_rotate(0);
                            }
                        }
                    }
                }
                // Assigned on the network thread before the UI work is posted, so doDform reads
                // the new item when it runs.
                currentDformItem = dformGetResponse;
                TCPResponse response = new TCPResponse();
                response.dform_id = dformGetResponse.dform_id;
                response.isSuccess = true;
                // Confirms receipt to the first connected client with the board id and isSuccess
                // true.
                sendMsgToClient(gson.toJson(response));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws the board, then reports this device's address and board
                        // assignment to the server.
                        doDform();
                        regularUpdate(currentDformItem);//上传ip
                    }
                });
            } else {
                // Any non-1 type is stored as typeid 2 before it is saved, so the next screen
                // reads it as a type 2 board.
                dformGetResponse.typeid = 2;
                DformGetResponse.Item finalDformGetResponse = dformGetResponse;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        session.putSessionInfo("dform_current", gson.toJson(finalDformGetResponse));
                        // Passes the board id, owner ids, alert status and mute status to the
                        // playlist screen, then stops the server and closes this screen.
                        Intent intent =
                                new Intent(DformJavaActivity.this, PlayListManagerActivity.class);
                        intent.putExtra("dform_id", finalDformGetResponse.dform_id);
                        intent.putExtra("project_id", finalDformGetResponse.project_id);
                        intent.putExtra("store_id", finalDformGetResponse.store_id);
                        intent.putExtra("alert_status", finalDformGetResponse.alert_status);
                        intent.putExtra("mutestatus", finalDformGetResponse.mutestatus);
                        startActivity(intent);
                        stopTcpServer();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Reports this device to the server: app version, language, IP address, Wi-Fi name, TCP port,
     * screen metrics, memory and the board assignment. On success, the item is stored as
     * "dform_current".
     */
    private void regularUpdate(DformGetResponse.Item dformGetResponse) {
        UserRegularUpdateRequest req = new UserRegularUpdateRequest();
        req.appversion = AndroidMethod.getVersionCode(this);
        req.scopeid = "8";
        req.device = "获取版本号：" + Build.VERSION.RELEASE + ";" +
                "获取手机型号:" + Build.MODEL + ";";
        req.sessionlanguage = AndroidMethod.getCurrentLanguage(this);
        req.sourceipaddr = AndroidMethod.getDeviceIp(this);
        // Sends the port the local TCP server listens on together with the device IP in
        // sourceipaddr.
        req.port_number = NettyTcpServer.PORT;
        // Local time as text, for example "2024-03-05 14:07:09" style, with the format's 24-hour
        // clock.
        req.uploaddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        req.wifi_name = AndroidMethod.getWifiId(this);
        req.scaleddensity = getResources().getDisplayMetrics().scaledDensity;
        req.densitydpi = getResources().getDisplayMetrics().densityDpi;
        req.heightpixels = getResources().getDisplayMetrics().heightPixels;
        req.widthpixels = getResources().getDisplayMetrics().widthPixels;
        req.device_brand = Build.MODEL + " " + Build.VERSION.RELEASE;

        ActivityManager.MemoryInfo memoryInfo =
                AndroidMethod.getMemoryInfo(this);
        if (memoryInfo != null) {
            // totalMem is in bytes, so dividing by 1024 squared gives mebibytes; 2147483648 bytes
            // reports 2048.0. Without memory info, 0.0 is sent.
            req.device_memory = memoryInfo.totalMem * 1.0 / (1024 * 1024);
        } else {
            req.device_memory = 0.0;
        }
        req.project_id = dformGetResponse.project_id;
        req.store_id = dformGetResponse.store_id;
        req.dform_id = dformGetResponse.dform_id;
        restService.userRegularUpdate(sessionId, req, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult userRegularUpdateResult, Response response) {
                if (userRegularUpdateResult != null) {
                    if (userRegularUpdateResult.isSuccess) {
                        // The saved "dform_current" entry is overwritten only when the server
                        // accepts the update.
                        session.putSessionInfo("dform_current", gson.toJson(dformGetResponse));
                        Toast.makeText(DformJavaActivity.this, "上传ip成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DformJavaActivity.this, "上传ip失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DformJavaActivity.this, "上传ip失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(DformJavaActivity.this, "上传ip,请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStartServer() {
        // Server callbacks may arrive off the main thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DformJavaActivity.this, "服务开启", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStopServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DformJavaActivity.this, "服务关闭", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the new client with its remote address and Netty short id, then shows the flickering
     * notice for three seconds. Each connection posts its own hide message, and the first one to
     * fire hides the notice.
     */
    @Override
    public void onChannelConnect(Channel channel) {
        String adress = channel.remoteAddress().toString();
        ClientChanel clientChanel = new ClientChanel(adress, channel,
                channel.id().asShortText());
        // Adding under the list's lock keeps this in step with the removal in onChannelDisConnect.
        synchronized (clientChanelArray) {
            clientChanelArray.add(clientChanel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_screen.setVisibility(View.VISIBLE);
                    AnimationUtils.flicker(tv_screen);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            });
        }
    }

    /**
     * Removes the client whose short id matches the closed channel; only the first match is
     * removed, and the loop stops there.
     */
    @Override
    public void onChannelDisConnect(Channel channel) {
        for (int i = 0; i < clientChanelArray.size(); i++) {
            ClientChanel chanel = clientChanelArray.get(i);
            if (chanel.getShortId().equals(channel.id().asShortText())) {
                synchronized (clientChanelArray) {
                    // Removing by object inside the lock, then breaking out, avoids stepping over
                    // shifted indices after the removal.
                    clientChanelArray.remove(chanel);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                }
            }
        }
    }
}
