/*
 * Robolectric tests of the board screens: DformJavaActivity drawing a native board,
 * PlayListManagerActivity turning boards on a timer, and the TCP remote control that
 * NettyTcpServer serves while a board or playlist is shown. setUp gives every media source a
 * one-hour duration and logs in, and freePort disconnects the singleton server after each test so
 * its fixed port is free for the next. Helpers walk the view tree (first, texts, textViews), idle
 * the main looper to move the slide timer (next) and speak the remote's line protocol over a real
 * socket (remote, send), reading replies one line at a time.
 */
package com.jalridor.storganisertv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyTcpServer;
import com.jalridor.storganisertv.main.uploadfile.DownloadVideoUtils;
import com.jalridor.storganisertv.main.view.MyImageView;
import com.jalridor.storganisertv.main.view.MyTextView;

import common.AndroidMethod;
import common.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.StandIn;

/** A native board (J9), the playlist with its call alert (J11) and the LAN remote control on port 10880 (J12). */
@RunWith(RobolectricTestRunner.class)
public class BoardScreenTest {
    /** Board 1002's link widget to another host, whose address holds the app's static path as text. */
    private static final String PARTNER = "http://partner.example/embed";
    /**
     * The lobby board, used both as the Intent extra of lobby() and as the remote command that
     * brings the lobby back from a playlist.
     */
    private static final String LOBBY = "{\"dform_id\":\"1001\",\"typeid\":1,\"project_id\":\"11\",\"store_id\":\"0\",\"user_input_json\":{\"width\":1920,\"height\":1080}}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every media source reports a duration of 3600000 ms, one hour, and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        StandIn.login(app, "chen", "123456");
    }

    @After
    public void freePort() {
        // The server is a singleton on a fixed port, so one left listening would stand in the way
        // of the next test's server.
        if (NettyTcpServer.getInstance().isServerStart()) NettyTcpServer.getInstance().disconnect();
    }

    @Test
    public void nativeBoardPlacesEachWidgetByItsPageAndPlaysTheVideoOnceCached() {
        ActivityController<DformJavaActivity> c = Robolectric.buildActivity(DformJavaActivity.class, lobby()).setup();
        RelativeLayout board = drawn(c.get());
        // The board's layout is shown turned by 90 degrees.
        assertEquals(90f, board.getRotation(), 0);
        assertTrue(texts(board).containsAll(List.of("通知", "共享待办(2)", "检查大堂空调", "未开始(1)", "进行中(1)", "• 更新门店价目表")));
        // A status heading whose count would be 0 is left out of the board.
        assertFalse(texts(board).contains("已拒绝(0)"));
        for (String row : List.of("• 季度消防演练", "• 更新门店价目表")) // done (completed 0) is struck through, open is not
            assertEquals(row.contains("季度"), (textViews(board, row).get(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        MyTextView welcome = first(board, MyTextView.class);
        assertEquals("欢迎光临康乐中心", welcome.getText().toString());
        // The welcome text's expected size in pixels at the default density.
        assertEquals(36f, welcome.getTextSize(), 0.1f);
        for (View v : List.of(welcome, first(board, MyImageView.class))) {
            // Widgets are placed with RelativeLayout margins and explicit sizes taken from their
            // page, so margins and width and height are compared as one list.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
            assertEquals(v == welcome ? List.of(20, 400, 640, 80) : List.of(20, 500, 320, 240), List.of(p.leftMargin, p.topMargin, p.width, p.height));
        }
        String link = StandIn.root() + "/statichtml/bjmovie01/notification/public";
        // The web widget's address is loaded under the StandIn root, and that host's cookie holds
        // the current session id.
        assertEquals(link, Shadows.shadowOf(first(board, WebView.class)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(link).contains(new SessionManager(app).getUserDetails().get("SessionId")));
        // No VideoView is drawn until its clip is in the private video cache.
        assertNull(first(board, VideoView.class));
        File clip = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/clip1.mp4");
        // Waits until the clip file has content and the downloader reports no download running.
        StandIn.waitFor(() -> clip.length() > 0 && !DownloadVideoUtils.getInstance().isDownloading());
        for (int i = 0; i < 10; i++) { // the board is drawn again on each resume
            c.pause().resume();
            StandIn.waitFor(() -> texts(board).contains("已完成(1)"));
        }
        // Once a resume happens with the clip cached, the board holds a VideoView.
        assertNotNull(first(board, VideoView.class));
        assertNotNull(board.findViewById(R.id.tv_current_week));
        drawn(c.recreate().get()); // turning the screen recreates the board with its todo fragments
        // BACK ends the board and must stop the remote server.
        back(c);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void playlistCountsDownEachBoardInTurnAndShowsWhoAnsweredTheCall() {
        Intent intent = new Intent(app, PlayListManagerActivity.class).putExtra("dform_id", "1004").putExtra("project_id", "11")
                .putExtra("store_id", "0").putExtra("alert_status", 1).putExtra("mutestatus", 0);
        ActivityController<PlayListManagerActivity> c = Robolectric.buildActivity(PlayListManagerActivity.class, intent).setup();
        PlayListManagerActivity play = c.get();
        TextView time = play.findViewById(R.id.tv_time);
        StandIn.waitFor(() -> showsBothBoards(play) && textViews(play.vp, "检查大堂空调").size() == 2);
        for (TextView todo : textViews(play.vp, "检查大堂空调")) assertEquals(20f, todo.getTextSize(), 0.1f);
        assertNull(CookieManager.getInstance().getCookie(PARTNER)); // the session cookie stays on the app's host
        // each slide for its playduration + 1 s, counting down: the second board (15 s), then the first again (20 s)
        long first = next(play, 0), second = next(play, 1);
        // 16000 = the second board's 15 s plus 1 s; the 300 ms margin covers the 100 ms idle steps
        // of next().
        assertEquals(16000, second - first, 300);
        int shown = Integer.parseInt(time.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The countdown shown drops by exactly one per second of looper time.
        assertEquals(shown - 10, Integer.parseInt(time.getText().toString()));
        // 21000 = the first board's 20 s plus 1 s, measured from when the second board was left.
        assertEquals(21000, next(play, 2) - second, 300);
        ListView answered = play.findViewById(R.id.listView);
        // The big call button shows once the server reports an answer, and listView holds exactly
        // one.
        StandIn.waitFor(() -> play.findViewById(R.id.big_btn).getVisibility() == View.VISIBLE && answered.getCount() == 1);
        assertEquals("李嘉欣", answered.getAdapter().getView(0, null, answered).<TextView>findViewById(R.id.tv_username).getText().toString());
        back(c);
        // The slide reached when BACK was pressed; idling 30 s must leave it unchanged, which
        // fails if the slide timer still runs.
        int left = play.vp.getCurrentItem();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // no slide turns once the playlist is left
        assertEquals(left, play.vp.getCurrentItem());
    }

    @Test
    public void remoteSwitchesBoardsAndPlaylistAndRotatesAnsweringTheClient() throws IOException {
        ActivityController<DformJavaActivity> board = Robolectric.buildActivity(DformJavaActivity.class, lobby()).setup();
        drawn(board.get()); // as a viewer would, the remote switches once the lobby board is on screen
        Intent playlist;
        // While the lobby board is shown, the remote switches it to board 1002 with rotate and
        // then to the playlist.
        try (Socket r = remote()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(r.getInputStream(), StandardCharsets.UTF_8));
            send(r, "{\"typeid\":1,\"dform_id\":\"1002\",\"store_id\":\"21\",\"project_id\":\"0\",\"dform_send\":\"rotate\",\"user_input_json\":{\"width\":1920,\"height\":1080}}");
            // Each command gets one JSON line echoing the dform_id with isSuccess.
            assertEquals("{\"dform_id\":\"1002\",\"isSuccess\":true}", in.readLine());
            RelativeLayout main = board.get().findViewById(R.id.rv_dform_main1);
            // drawn past its page of no type, with the rows of its list of blank line height
            StandIn.waitFor(() -> texts(main).containsAll(List.of("本周六门店营业至晚上九时", "空调出风口有异响，请安排检修。")));
            // Board 1002's partner widget gets no session cookie.
            assertNull(CookieManager.getInstance().getCookie(PARTNER));
            // The switched board is shown at 270 degrees after the rotate command.
            assertEquals(270f, main.getRotation(), 0);
            // typeid 2 asks for a playlist: the board finishes and starts PlayListManagerActivity
            // with the alert and mute flags of the command.
            send(r, "{\"typeid\":2,\"dform_id\":\"1004\",\"project_id\":\"11\",\"store_id\":\"0\",\"alert_status\":1,\"mutestatus\":1}");
            playlist = BoardMenuTest.next(PlayListManagerActivity.class);
            assertEquals(List.of(1, 1), List.of(playlist.getIntExtra("alert_status", 0), playlist.getIntExtra("mutestatus", 0)));
            assertTrue(board.get().isFinishing());
            // readLine returns null at end of stream, so the server closed this connection when
            // the board finished.
            assertNull(in.readLine());
        }
        // The finished board's lifecycle is run to the end before the playlist screen is built.
        board.pause().stop().destroy();
        ActivityController<PlayListManagerActivity> c = Robolectric.buildActivity(PlayListManagerActivity.class, playlist).setup();
        PlayListManagerActivity play = c.get();
        StandIn.waitFor(() -> showsBothBoards(play));
        try (Socket p = remote()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            for (int i = 0; i < 2; i++) {
                // Each rotate gives the pager a new adapter, so waiting for a different adapter
                // shows the command took effect; two rotates leave rv_main at 180 degrees.
                Object shown = play.vp.getAdapter();
                send(p, "{\"typeid\":2,\"dform_id\":\"1004\",\"dform_send\":\"rotate\"}");
                assertEquals("{\"dform_id\":\"1004\",\"isSuccess\":true}", in.readLine());
                StandIn.waitFor(() -> play.vp.getAdapter() != shown && showsBothBoards(play));
            }
            assertEquals(180f, play.findViewById(R.id.rv_main).getRotation(), 0);
            // The lobby command, typeid 1, sent to a playlist starts DformJavaActivity with board
            // 1001.
            send(p, LOBBY);
            assertEquals("1001", ((DformGetResponse.Item) BoardMenuTest.next(DformJavaActivity.class).getSerializableExtra("currentDformItem")).dform_id);
            // Leaving the playlist closes this connection and stops the server.
            assertNull(in.readLine());
            assertFalse(NettyTcpServer.getInstance().isServerStart());
        }
        c.pause().stop().destroy();
    }

    @Test
    public void boardOfAnExpiredSessionClosesWithItsRemoteControl() {
        new SessionManager(app).putSessionInfo("SessionId", "ended"); // a session the server no longer knows
        DformJavaActivity board = Robolectric.buildActivity(DformJavaActivity.class, lobby()).setup().get();
        // The board finishes on its own once the server rejects the session, and the remote server
        // is stopped with it.
        StandIn.waitFor(board::isFinishing);
        assertFalse(NettyTcpServer.getInstance().isServerStart());
    }

    /** A client of the app's remote control on this machine, once the server listens. */
    private static Socket remote() throws IOException {
        // The server starts asynchronously after setup, so connecting is retried every 50 ms, 200
        // waits or about 10 s, before the last failure is thrown.
        for (int i = 0; ; i++) {
            try {
                Socket s = new Socket("127.0.0.1", NettyTcpServer.PORT);
                // A 15 s read timeout makes a missing reply fail readLine with an exception
                // instead of hanging the test.
                s.setSoTimeout(15000);
                return s;
            } catch (IOException e) {
                if (i == 200) throw e;
                LockSupport.parkNanos(50_000_000);
            }
        }
    }

    /** One command: a JSON object on one line. */
    private static void send(Socket s, String json) throws IOException {
        // The trailing newline ends the command, so the JSON itself must contain no newline.
        s.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Idles until the playlist moves on from this slide, and gives the clock then. */
    private static long next(PlayListManagerActivity play, int slide) {
        // Idles in 100 ms steps for at most 30 s; under Robolectric SystemClock moves only as the
        // looper is idled, so the returned time is looper time.
        for (long end = SystemClock.uptimeMillis() + 30000; play.vp.getCurrentItem() == slide && SystemClock.uptimeMillis() < end; )
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Fails unless the pager moved exactly one slide forward.
        assertEquals(slide + 1, play.vp.getCurrentItem());
        return SystemClock.uptimeMillis();
    }

    /** Both boards of the playlist are drawn (the one shown and the next). */
    private static boolean showsBothBoards(PlayListManagerActivity play) {
        // These two texts come from the two different boards of playlist 1004.
        return texts(play.vp).containsAll(List.of("欢迎光临康乐中心", "本周六门店营业至晚上九时"));
    }

    private Intent lobby() {
        return new Intent(app, DformJavaActivity.class).putExtra("currentDformItem", new Gson().fromJson(LOBBY, DformGetResponse.Item.class));
    }

    /** The lobby board, once its todo widgets are drawn. */
    private static RelativeLayout drawn(DformJavaActivity lobby) {
        RelativeLayout board = lobby.findViewById(R.id.rv_dform_main1);
        StandIn.waitFor(() -> texts(board).containsAll(List.of("已完成(1)", "季度消防演练")));
        return board;
    }

    /** BACK, the app's own way out of a board or playlist, stops the remote control's server. */
    private static void back(ActivityController<?> c) {
        // The key goes straight to onKeyDown, and the server must already be stopped when it
        // returns, before the lifecycle ends.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(NettyTcpServer.getInstance().isServerStart());
        c.pause().stop().destroy();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Depth-first in child order: v itself if it matches, else the first match among its
        // descendants, else null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        for (TextView t : textViews(v, null)) all.add(t.getText().toString());
        return all;
    }

    private static List<TextView> textViews(View v, String text) {
        List<TextView> all = new ArrayList<>();
        // A null text collects every TextView; otherwise only those whose text equals it exactly,
        // in depth-first order.
        if (v instanceof TextView && (text == null || text.contentEquals(((TextView) v).getText()))) all.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(textViews(((ViewGroup) v).getChildAt(i), text));
        return all;
    }
}
