/*
 * Runs a full-screen playlist player: it loads a form's playlist items over REST, shows them in a
 * ViewPager, and moves to the next page when a countdown based on each item's playduration ends.
 * When a store or project id is supplied, it also starts the singleton Netty TCP server. A message
 * from a connected client either hands off to DformJavaActivity or switches the form id
 * (optionally advancing the saved rotation), acknowledges the client, reloads the playlist and
 * reports device details. With alert_status 1 and a project id, a Timer polls the meeting-attend
 * endpoint, fills two responder lists, plays a ring, and polls faster while anyone is responding.
 */
package com.jalridor.storganisertv.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;

import com.google.gson.Gson;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.adapter.ElderAdapter;
import com.jalridor.storganisertv.main.bean.MeetingAttend;
import com.jalridor.storganisertv.main.bean.MeetingGet;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.login.KnowDialog;
import com.jalridor.storganisertv.main.matter.adapter.StartPlayListPagerAdapter;
import com.jalridor.storganisertv.main.matter.bean.DformPlayListGetRequest;
import com.jalridor.storganisertv.main.matter.bean.PlayListTCPBean;
import com.jalridor.storganisertv.main.tcpserver.bean.ClientChanel;
import com.jalridor.storganisertv.main.tcpserver.bean.TCPResponse;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyServerListener;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyTcpServer;

import common.AndroidMethod;
import common.AnimationUtils;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements NettyServerListener<String> so the TCP server's lifecycle, connection and message
 * callbacks arrive here; UI work inside those callbacks is wrapped in runOnUiThread.
 */
public class PlayListManagerActivity extends AppCompatActivity implements NettyServerListener<String> {

    /**
     * Copied from the launch intent in onCreate, default 0. It is static, so it is shared across
     * instances and outlives this activity; the value 1 enables meeting-attend polling.
     */
    public static int alert_status;
    /**
     * Copied from the launch intent in onCreate, default 0, and kept static like alert_status.
     */
    public static int mutestatus;
    /**
     * Playlist entries backing the pager. Each successful load refills this same list object
     * (clear then addAll), and onPageSelected reads it modulo its size.
     */
    public List<DformGetResponse.Item> items = new ArrayList<>();
    public ViewPager vp;
    /**
     * Connected TCP clients in connection order; sendMsgToClient only ever writes to the first
     * entry. Adds and removes synchronize on the list itself.
     */
    List<ClientChanel> clientChanelArray = new ArrayList<ClientChanel>();
    Gson gson = new Gson();
    TextView tv_screen;
    /**
     * Display size captured in onCreate; getdformPlayList swaps the two values for 90/270
     * rotations.
     */
    protected int screenWidth, screenHeight;
    private Context ctx;
    private String dform_id, project_id, store_id;
    private StartPlayListPagerAdapter startPlayListPagerAdapter;
    private TextView tv_time;
    /**
     * Seconds for the current page's countdown: playduration plus one, or 30 when playduration is
     * null or empty.
     */
    private int start_time;
    /**
     * Countdown for the current page, rebuilt on each page selection and on each playlist load;
     * its onFinish advances the pager.
     */
    private CountDownTimer cd;
    private String endpoint;
    private WPService restService;
    private String sessionId;
    private SessionManager session;
	private RelativeLayout rv_main;
    //time
	private Timer refreshtimer;

    /**
     * Items from the most recent non-empty meeting-attend response.
     */
    private ArrayList<MeetingGet.Item> items_nurse;
    /**
     * Responding users of meetings whose meettype is not "2", shown through adapter in mode 0;
     * cleared at the start of every poll response.
     */
    private ArrayList<MeetingGet.User> list = new ArrayList<MeetingGet.User>();
    private ListView listView;
    private ElderAdapter adapter;
    private View big_btn;
    private LinearLayout ll_list;
    //three btn
    private TextView tv_left;
    private LinearLayout ll_list_big_btn;
    private ListView listView_big_btn;
    /**
     * Responding users of meetings whose meettype is "2", each with enterdate copied in, shown
     * through adapter_big in mode 1.
     */
    private ArrayList<MeetingGet.User> list_big_btn = new ArrayList<MeetingGet.User>();
    private ElderAdapter adapter_big;
    /**
     * Ring player, obtained on the first startVoice and afterwards only paused and restarted;
     * released in onDestroy.
     */
    private MediaPlayer mp;
    private int ringRes;
    /**
     * Set in onDestroy. Once true, a poll that still finds responders pauses the ring and skips
     * rebuilding the lists.
     */
    private boolean is_back = false;
    private KnowDialog knowDialog;
    /**
     * Label for the error dialog's confirm button, loaded in initView.
     */
    private String know_ok;
    /**
     * Current poll interval in seconds. doneResponse compares it against 3 and 10 so the Timer is
     * rebuilt only when the interval actually changes.
     */
    private int second = 10;//每10秒请求一次数据

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity. what=1 ends the connection flash started in onChannelConnect; what=2 refreshes
     * both responder adapters after doneList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AnimationUtils.clearAnimation(tv_screen);
                    tv_screen.setVisibility(View.GONE);
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    adapter_big.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Keeps the display awake because pages advance unattended.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_list_manager);
//		设置此行将导致菜单，状态栏 不被显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctx = this;
        dform_id = getIntent().getStringExtra("dform_id");//发送上来的表单id
        project_id = getIntent().getStringExtra("project_id");
        store_id = getIntent().getStringExtra("store_id");
        // Only the value 1 starts polling, and only when project_id is non-empty.
        alert_status = getIntent().getIntExtra("alert_status", 0);
        mutestatus = getIntent().getIntExtra("mutestatus", 0);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Must run before startServer and getdformPlayList, because it builds restService and
        // loads the session and sessionId that both of them use.
        initRestService();

        // The server starts when either id is non-null and not "0". With neither, no TCP server
        // runs and only the given form plays.
        if (store_id != null && !"0".equals(store_id)) {
            startServer();
        } else if (project_id != null && !"0".equals(project_id)) {
            startServer();
        }

        initView();
        // Without a dform_id, the activity closes at once through back().
        if (dform_id != null) {
            getdformPlayList();
        } else {
            Toast.makeText(this, "dform_id为null", Toast.LENGTH_SHORT).show();
            back();
        }

        if (alert_status == 1) {
//            获取正在进行的呼叫
            if (project_id != null && project_id.length() > 0) {
                doneTimerTask(10);//每10秒去刷新数据
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as gone, so a poll response that is still in flight pauses the ring
        // instead of starting it.
        is_back = true;
//		停掉这边的计时器就行了
        if (refreshtimer != null) {
            refreshtimer.cancel();
            refreshtimer = null;
        }
        if (cd != null) {
            cd.cancel();
        }

        // Pause, stop and release, then null the field so startVoice would have to obtain a new
        // player.
        if (mp != null) {
            mp.pause();
            mp.stop();
            mp.release();
            mp = null;
        }
    }


    /**
     * 块线程 设定指定任务task在指定延迟delay后进行固定delay时间间隔执行
     *
     * @param time 间隔秒数
     */
    private void doneTimerTask(int time) {
        // Runs on the Timer's thread; getMeetingAttend only enqueues an asynchronous request, so
        // each tick returns quickly.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (restService != null) {
                    getMeetingAttend();
                }

            }

        };

        // Timer(true) uses a daemon thread. The first run comes after 1 s, then one every time
        // seconds; for example, time 3 polls at 1 s, 4 s, 7 s and so on.
        refreshtimer = new Timer(true);
        refreshtimer.schedule(task, 1000, time * 1000); // 延时1000ms后执行，每time秒执行一次

    }

    /**
     * 获取正在进行的呼叫，并且响应呼叫的，所有人的列表
     */

    public void getMeetingAttend() {

        // Requests every meeting of this project in receive mode, filtered only by role_id "1".
        MeetingAttend.Request request = new MeetingAttend.Request();

        request.project_id = project_id;
        request.search_type = "all";
        request.search_part = "receive";
        request.role_id = "1";//只查护士

        String jsonString = new Gson().toJson(request);

        // Retrofit's Callback form returns immediately; success or failure is delivered later.
        restService.getMeetingAttend(sessionId, request, new Callback<MeetingAttend.Response>() {
            @Override
            public void success(MeetingAttend.Response response, Response response2) {

                // Both lists are emptied before any branch, so each poll rebuilds them from
                // scratch.
                list.clear();//重新加载数据
                list_big_btn.clear();

                if (response != null) {
                    // An error of -9 is treated as an expired session: the global session id is
                    // cleared, the user is logged out and the activity is closed.
                    if (response.error == -9) {
                        MyApplication.sessionId = null;
                        session.logoutUser(false);
                        back();
                    } else {
                        doneResponse(response);
                    }

                } else {
                    noneData();
                }

                // A successful poll also closes any error dialog left by an earlier failure.
                if (knowDialog != null && knowDialog.isShowing()) {
                    knowDialog.dismiss();
                }

            }


            @Override
            public void failure(RetrofitError retrofitError) {

                // A failure shows the request URL and cause in a dialog. The Timer keeps polling,
                // and the next success dismisses the dialog.
                showKnowDialog(retrofitError.getUrl() + "\n\n" + retrofitError.getCause());

            }
        });

    }

    /**
     * Dismisses any visible dialog first, so at most one is showing; the confirm button just
     * closes it.
     */
    public void showKnowDialog(String content) {
        if (knowDialog != null && knowDialog.isShowing()) {
            knowDialog.dismiss();
        }

        knowDialog = new KnowDialog(ctx, content, know_ok);

        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * 反馈处理
     *
     * @param response
     */
    private void doneResponse(MeetingAttend.Response response) {

        items_nurse = response.items;

        // Any non-empty items list counts as someone responding.
        if (items_nurse != null && items_nurse.size() > 0) {//有人响应呼叫
            big_btn.setVisibility(View.VISIBLE);
            // After onDestroy, only the ring is paused; the lists are not rebuilt.
            if (!is_back) {
                startVoice();
                new DoneThread(items_nurse).run();
            } else {
                closeVoice();
            }

            // Polls every 3 s while responders exist and every 10 s when there are none. For
            // example, the first poll that finds a responder while second is 10 calls
            // changTimer(3); later polls with responders skip it.
            if (second != 3) {
                changTimer(3);
            }

        } else {//无人响应呼叫
            noneData();
            if (second != 10) {
                changTimer(10);
            }
        }

    }

    /**
     * Invoked by calling run() directly in doneResponse, so doneList and the adapter refresh
     * execute synchronously on the thread that delivered the poll response.
     */
    private class DoneThread implements Runnable {

        ArrayList<MeetingGet.Item> items_nurse;

        public DoneThread(ArrayList<MeetingGet.Item> items_nurse1) {
            this.items_nurse = items_nurse1;
        }

        @Override
        public void run() {

            doneList(items_nurse);
            Message msg = new Message();
            msg.what = 2;
            // handleMessage is called directly rather than posted, so the what=2 branch runs
            // immediately on this same thread.
            handler.handleMessage(msg);

        }
    }

    /**
     * For each meeting, keeps only the user whose id_user equals the meeting's userid, stamps it
     * with the roomid, and routes it by meettype. For example, an item with userid "5" and users
     * 3, 5 and 7 adds only user 5: to list_big_btn with enterdate when meettype is "2", otherwise
     * to list. The user objects are modified in place.
     */
    private void doneList(ArrayList<MeetingGet.Item> items_nurses) {
        for (MeetingGet.Item item : items_nurses) {
            String userid = item.userid;
            for (MeetingGet.User user : item.users) {

                if (user.id_user.equals(userid)) {//这是响应的用户
                    user.roomid = item.roomid;

                    if ("2".equals(item.meettype)) {//3个大按钮
                        user.enterdate = item.enterdate;
                        list_big_btn.add(user);
                    } else {

                        list.add(user);
                    }
                }

            }
        }
    }

    /**
     * Records the new interval, cancels the old Timer and schedules a new one, so the first poll
     * at the new rate comes 1 s later.
     */
    private void changTimer(int second1) {
        second = second1;
        if (refreshtimer != null) {
            refreshtimer.cancel();
            refreshtimer = null;
        }

        doneTimerTask(second1);

    }

    /**
     * 没有人呼叫着
     */
    private void noneData() {
//        全部隐藏。
        big_btn.setVisibility(View.GONE);
        // Only pauses, so the next startVoice resumes the same player.
        closeVoice();

    }


    /**
     * The first call obtains the player from AndroidMethod.playSound with ringRes; later calls
     * resume it. It is called on every poll that finds responders.
     */
    private void startVoice() {

//		播放声音
        if (mp == null)
            mp = AndroidMethod.playSound(ctx, ringRes);
        else
            mp.start();

    }

    /**
     * Does nothing until a player exists.
     */
    private void closeVoice() {

        if (mp != null)
            mp.pause();
    }


    /**
     * Builds, but does not start, a countdown that ticks every second. The label shows the whole
     * seconds left, truncated (5500 ms left shows 5), and when the countdown finishes the pager
     * moves to position + 1.
     */
    private void setCountDown(long millisInFuture, int position) {
        cd = new CountDownTimer(millisInFuture, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_time.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            }

            public void onFinish() {
                // Changing the page fires onPageSelected, which builds and starts the next
                // countdown, so pages chain one after another.
                vp.setCurrentItem(position + 1);
            }
        };
    }

    /**
     * Replaces the pager adapter with a new one over items and registers a single page listener.
     * Clearing the old listeners first stops them from piling up across reloads.
     */
    private void setAdapter() {
        startPlayListPagerAdapter = null;

        startPlayListPagerAdapter = new StartPlayListPagerAdapter(getSupportFragmentManager(), this, items);

        vp.setAdapter(startPlayListPagerAdapter);
        vp.setCurrentItem(0);
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                //执行切屏后需要执行的操作
                if (items.get(position % items.size()).playduration == null || "".equals(items.get(position % items.size()).playduration)) {
                    start_time = 30;
                } else {

                    start_time = Integer.parseInt(items.get(position % items.size()).playduration) + 1;
                }
                // Cancelling before replacing means the old countdown cannot also flip the page.
                cd.cancel();
                setCountDown(start_time * 1000, position);
                cd.start();
            }
        });
    }


    /**
     * Must run before getdformPlayList, which uses rv_main, and before any poll response, which
     * uses big_btn and both adapters.
     */
    private void initView() {

        vp = findViewById(R.id.vp);
        tv_time = findViewById(R.id.tv_time);
        tv_screen = findViewById(R.id.tv_screen);
        rv_main = findViewById(R.id.rv_main);
        //no help up
        big_btn = findViewById(R.id.big_btn);

        ll_list = findViewById(R.id.ll_list);

        listView = findViewById(R.id.listView);

        adapter = new ElderAdapter(this, list, 0);

        listView.setAdapter(adapter);



        //3 btn

        tv_left = findViewById(R.id.tv_left);

        ll_list_big_btn = findViewById(R.id.ll_list_big_btn);

        listView_big_btn = findViewById(R.id.listView_big_btn);

        adapter_big = new ElderAdapter(this, list_big_btn, 1);

        listView_big_btn.setAdapter(adapter_big);

        ringRes = R.raw.meeting;

        know_ok = ctx.getString(R.string.know_ok);
    }

    /**
     * NettyTcpServer is a process-wide singleton. Only a fresh start registers this activity as
     * listener; if the server is already running, only a toast is shown.
     */
    private void startServer() {
        NettyTcpServer nettyTcpServer = NettyTcpServer.getInstance();

        if (!nettyTcpServer.isServerStart()) { //服务没有启动
            nettyTcpServer.setListener(this);
            nettyTcpServer.start();

        } else {
            Toast.makeText(this, "服务已经开启了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The endpoint is MyApplication.hostRoot followed by MyApplication.endpoint; full HTTP logging
     * is on only in debug builds.
     */
    private void initRestService() {
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = adapter.create(WPService.class);

        // session manager
        session = new SessionManager(this);

        // get session id from the user data in session
        sessionId = session.getUserDetails().get("SessionId");
    }

    /**
     * Applies the stored rotation to rv_main, then fetches the playlist for dform_id. A failure,
     * an unsuccessful flag or an empty list closes the activity through back(), which also stops
     * the TCP server.
     */
    private void getdformPlayList() {

//		获取手机设置的是否旋转90度的参数
        int rotate_number = session.getPlayListRotate();

        rv_main.setRotation(rotate_number);

        // For 90 or 270, the height is set to the screen width and the width to the screen height,
        // so the root covers the display once rotated. For example, on a 1920x1080 screen it is
        // laid out 1080 wide and 1920 tall before turning.
        if (rotate_number == 90 || rotate_number == 270) {

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rv_main.getLayoutParams();

            params.height = screenWidth;
            params.width = screenHeight;

            rv_main.setLayoutParams(params);
        } else {

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rv_main.getLayoutParams();

            params.height = screenHeight;
            params.width = screenWidth;

            rv_main.setLayoutParams(params);
        }

        DformPlayListGetRequest dformPlayListGetRequest = new DformPlayListGetRequest();
        dformPlayListGetRequest.dform_id = dform_id;
        restService.getdformPlayList(sessionId, dformPlayListGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && !dformGetResponse.items.isEmpty()) {
                        items.clear();
                        items.addAll(dformGetResponse.items);
                        setAdapter();

                        // Cancels the previous countdown before the reload starts its own, so a
                        // reload triggered over TCP does not leave two countdowns running.
                        if (cd != null) {
                            cd.cancel();
                        }
                        if (items.get(0).playduration == null || "".equals(items.get(0).playduration)) {
                            start_time = 30;
                        } else {

                            start_time = Integer.parseInt(items.get(0).playduration) + 1;
                        }
                        // Item 0's duration is worked out here because this first page is started
                        // directly, not through onPageSelected.
                        setCountDown(start_time * 1000, 0);

                        cd.start();

                    } else {
                        Toast.makeText(PlayListManagerActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                        back();
                    }

                } else {
                    Toast.makeText(PlayListManagerActivity.this, dformGetResponse.message + "", Toast.LENGTH_SHORT).show();
                    back();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Toast.makeText(PlayListManagerActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                back();
            }
        });


    }

    /**
     * Parses each message twice: as PlayListTCPBean for routing and as DformGetResponse.Item for a
     * handoff. Parse errors are swallowed, so a malformed message leaves dform_send null and is
     * ignored.
     */
    @Override
    public void onMessageResponseServer(final String message, String auth) {

        if (message != null) {
            //            收到服务器发送过来的信息 dform_id
            DformGetResponse.Item currentDformItem = null;

            PlayListTCPBean dform_send = null;
            try {
                dform_send = gson.fromJson(message, PlayListTCPBean.class);
                currentDformItem = gson.fromJson(message, DformGetResponse.Item.class);
            } catch (Exception e) {

            }
            if (dform_send != null) {
                // typeid 1 hands off: the item is saved as dform_current in the session and passed
                // to DformJavaActivity, then the server is stopped and this activity finishes.
                if (dform_send.typeid == 1) {
                    final DformGetResponse.Item finalCurrentDformItem = currentDformItem;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            session.putSessionInfo("dform_current", gson.toJson(finalCurrentDformItem));

                            Intent intent1 = new Intent(PlayListManagerActivity.this, DformJavaActivity.class);
                            intent1.putExtra("currentDformItem", finalCurrentDformItem);
                            startActivity(intent1);

                            stopTcpServer();
                            PlayListManagerActivity.this.finish();

                        }
                    });
                } else {
                    // Rotation cycles 0→90→180→270→0, and any other stored value is left
                    // unchanged. The new value takes effect only when getdformPlayList reads it
                    // below.
                    if (dform_send.dform_send != null && "rotate".equals(dform_send.dform_send)) {
                        int rotate_number = session.getPlayListRotate();
                        // 需要旋转了；
                        if (rotate_number == 0) {
                            session.putPlayListRotate(90);
                        } else if (rotate_number == 90) {
                            session.putPlayListRotate(180);
                        } else if (rotate_number == 180) {
                            session.putPlayListRotate(270);
                        } else if (rotate_number == 270) {
                            session.putPlayListRotate(0);
                        }

                    }

                    // Every message that is not typeid 1 replaces dform_id and is acknowledged to
                    // the first client with isSuccess true before the reload runs, so the
                    // acknowledgement does not depend on the load succeeding.
                    dform_id = dform_send.dform_id;

                    TCPResponse tcpResponse = new TCPResponse();
                    tcpResponse.dform_id = dform_id;
                    tcpResponse.isSuccess = true;
                    sendMsgToClient(gson.toJson(tcpResponse));

                    //                然后去请求查询这个表单

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reloads the playlist and then reports the new dform_id and device
                            // state, both from the UI thread.
                            getdformPlayList();
                            regularUpdate();
                        }
                    });

                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through back(), which also stops the TCP server; super still receives the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit path in this class, except the typeid 1 handoff, goes through here, so the shared
     * server is stopped before finishing.
     */
    private void back() {
        stopTcpServer();
        finish();

    }

    /**
     * Disconnects only when the singleton reports it is running, so repeated calls do no harm.
     */
    private void stopTcpServer() {
        if (NettyTcpServer.getInstance().isServerStart()) {
            NettyTcpServer.getInstance().disconnect();
        }
    }

    /**
     * Gathers the app version, language, IP, Wi-Fi, screen metrics and total memory into one
     * request, together with NettyTcpServer.PORT and the current project, store and dform ids.
     */
    private void regularUpdate() {
        UserRegularUpdateRequest userRegularUpdateRequest = new UserRegularUpdateRequest();
        userRegularUpdateRequest.appversion = AndroidMethod.getVersionCode(this);
        userRegularUpdateRequest.scopeid = "8";
        userRegularUpdateRequest.device = "获取版本号：" + android.os.Build.VERSION.RELEASE + ";获取手机型号:" + Build.MODEL + ";";
        userRegularUpdateRequest.sessionlanguage = AndroidMethod.getCurrentLanguage(this);
        userRegularUpdateRequest.sourceipaddr = AndroidMethod.getDeviceIp(this);

        userRegularUpdateRequest.port_number = NettyTcpServer.PORT;
        // The timestamp is formatted in the device's local time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取当前时间并作为时间戳
        userRegularUpdateRequest.uploaddate = formatter.format(new Date());
        userRegularUpdateRequest.wifi_name = AndroidMethod.getWifiId(this);

        userRegularUpdateRequest.scaleddensity = getResources().getDisplayMetrics().scaledDensity;
        userRegularUpdateRequest.densitydpi = getResources().getDisplayMetrics().densityDpi;
        userRegularUpdateRequest.heightpixels = getResources().getDisplayMetrics().heightPixels;
        userRegularUpdateRequest.widthpixels = getResources().getDisplayMetrics().widthPixels;
        userRegularUpdateRequest.device_brand = Build.MODEL + " " + Build.VERSION.RELEASE;

        ActivityManager.MemoryInfo memoryInfo = AndroidMethod.getMemoryInfo(this);

        if (memoryInfo != null) {
            // Converts totalMem from bytes to MiB; for example, 2147483648 / 1048576 gives 2048.0.
            userRegularUpdateRequest.device_memory = memoryInfo.totalMem * 1.0 / (1024 * 1024);
        } else {
            userRegularUpdateRequest.device_memory = 0.0;
        }
        userRegularUpdateRequest.project_id = project_id;
        userRegularUpdateRequest.store_id = store_id;

        userRegularUpdateRequest.dform_id = dform_id;

        restService.userRegularUpdate(sessionId, userRegularUpdateRequest, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult userRegularUpdateResult, Response response) {

                if (userRegularUpdateResult != null) {
                    if (userRegularUpdateResult.isSuccess) {
                        Toast.makeText(PlayListManagerActivity.this, "上传ip成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PlayListManagerActivity.this, "上传ip失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PlayListManagerActivity.this, "上传ip失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(PlayListManagerActivity.this, "上传ip,请求失败", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Writes only to the first connected client: it selects that client's channel on the server,
     * then sends, and the listener just logs the write result. With no clients it returns
     * silently; if the server is down it shows a toast.
     */
    public void sendMsgToClient(final String msg) {

        if (!NettyTcpServer.getInstance().isServerStart()) {
            Toast.makeText(getApplicationContext(), "未连接,请先连接", Toast.LENGTH_SHORT).show();
            return;
        }

        if (clientChanelArray.size() == 0) {
            return;
        }

        ClientChanel clientBean = clientChanelArray.get(0);
        NettyTcpServer.getInstance().selectorChannel(clientBean.getChannel());

        NettyTcpServer.getInstance().sendMsgToServer(msg, new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    Log.d("TAG", "Write auth successful");
                } else {
                    Log.d("TAG", "Write auth error");
                }
            }
        });

    }

    @Override
    public void onStartServer() {

        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(PlayListManagerActivity.this, "服务开启", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onStopServer() {
        runOnUiThread(new Runnable() {
            public void run() {

                Toast.makeText(PlayListManagerActivity.this, "服务关闭", Toast.LENGTH_SHORT).show();

            }

        });

    }

    @Override
    public void onChannelConnect(Channel channel) {

        // The short channel id created below is the key later used to match disconnects.
        String remote = channel.remoteAddress().toString();//remote就是设备的地址

        final ClientChanel clientBean = new ClientChanel(remote, channel, channel.id().asShortText());

        // Each connection flashes tv_screen, and handler message 1 stops the flash and hides it 3
        // s later.
        synchronized (clientChanelArray) {
            clientChanelArray.add(clientBean);

            runOnUiThread(new Runnable() {
                public void run() {
                    tv_screen.setVisibility(View.VISIBLE);
                    AnimationUtils.flicker(tv_screen);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }

            });
        }

    }

    /**
     * Finds the client by short channel id and removes only the first match; the scan itself runs
     * outside the lock.
     */
    @Override
    public void onChannelDisConnect(Channel channel) {

        for (int i = 0; i < clientChanelArray.size(); i++) {
            ClientChanel clientBean = clientChanelArray.get(i);

            if (clientBean.getShortId().equals(channel.id().asShortText())) {

                synchronized (clientChanelArray) {
                    clientChanelArray.remove(clientBean);
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                    }

                });
                break;
            }

        }

    }
}
