/*
 * Drives LoginActivity under Robolectric against the StandIn server at StandIn.root(). Each test
 * points the app at that server with StandIn.pointApp, opens the screen with launch(), and plays
 * the phone's part: qr() decodes the URL shown in the QR image, and phone() requests the scan or
 * confirm form of that URL. assertOpensBoardMenu checks how a login ends: the screen finishes, the
 * board menu starts and a session is stored. Refusals are read from the KnowDialog title through
 * dialogTitle(). Every launched activity is kept so endPolls can stop its QR poll after the test.
 */
package com.jalridor.storganisertv.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.DformMenuChooseActivity;
import com.jalridor.storganisertv.main.log.CrashHandler;

import common.CommonField;
import common.MyApplication;
import common.Preference;
import common.SessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

/** Jobs J1-J5: app start, QR login, password login, server mode and stored session, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by launch() in launch order and read only by endPolls.
     */
    private final List<Activity> launched = new ArrayList<>();

    /** A screen's QR poll outlives it (each reply sends the next request): expire each code so no poll runs into the next test. */
    @After
    public void endPolls() throws Exception {
        // JUnit builds a new instance for every test, so this list holds only this test's screens
        // and needs no clearing.
        for (Activity a : launched) StandIn.qrShownAt(a, null);
    }

    @Test
    public void appStartsWithItsSetUpAndShowsTheLoginScreen() {
        StandIn.pointApp(app);
        // The manifest must send the MAIN/LAUNCHER intent for this package to LoginActivity, or
        // the app would not open on the login screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(LoginActivity.class.getName())));
        Activity login = launch();
        assertTrue(app instanceof MyApplication);
        // Start-up of the application object must already have run by the time setup() returns:
        // the default handler is a CrashHandler and the log directory exists.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(new File(CommonField.logPath).isDirectory());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        // The QR holds the scan URL of a new session, with the session id after "session_id=". The
        // other tests cut that id out and reuse the URL.
        assertTrue(qr(login).startsWith(StandIn.root() + "/stub/scanQR?session_id="));
        assertEquals(View.GONE, login.findViewById(R.id.iv_pb).getVisibility());
    }

    @Test
    public void scanningAndConfirmingTheQrLogsInAndOpensTheBoardMenu() throws Exception {
        StandIn.pointApp(app);
        Activity login = launch();
        String scan = qr(login);
        // Adding a user to the scan URL makes the server record a scan. The running poll then
        // reports it, and the description changes to scan_success.
        phone(scan + "&user=lee");
        StandIn.waitFor(() -> text(login, R.id.tv_desc).equals(login.getString(R.string.scan_success)));
        // The confirm request is the same URL with confirmQR in place of scanQR. It ends the poll
        // in a login.
        phone(scan.replace("scanQR", "confirmQR"));
        assertOpensBoardMenu(login);
        SessionManager session = new SessionManager(app);
        // The stored session id is whatever follows the first '=' in the QR URL. For
        // ".../scanQR?session_id=abc" that is "abc".
        assertEquals(scan.substring(scan.indexOf('=') + 1), session.getUserDetails().get(SessionManager.KEY_SESSIONID));
        assertEquals("lee", session.getUserDetails().get(SessionManager.KEY_LOGINNAME));
    }

    @Test
    public void anExpiredQrShowsTheRetryPanelAndRetryRestartsThePoll() throws Exception {
        StandIn.pointApp(app);
        Activity login = launch();
        String scan = qr(login);
        // Moving the shown time 61 s into the past makes the screen treat the next poll reply as
        // an expired code. So the scan that follows brings up the retry panel, not scan_success.
        StandIn.qrShownAt(login, new Date(System.currentTimeMillis() - 61000));
        phone(scan + "&user=chen");
        StandIn.waitFor(() -> login.findViewById(R.id.ll_er_fail).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.qr_fail), text(login, R.id.tv_desc));
        // The expired code's image is hidden while the retry panel is up.
        assertEquals(View.GONE, login.findViewById(R.id.iv_er).getVisibility());

        // Tapping the panel hides it and starts a new poll. That poll reports scan_success with no
        // second phone request, because the server still has the earlier scan.
        login.findViewById(R.id.ll_er_fail).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.ll_er_fail).getVisibility());
        StandIn.waitFor(() -> text(login, R.id.tv_desc).equals(login.getString(R.string.scan_success)));
        phone(scan.replace("scanQR", "confirmQR"));
        assertOpensBoardMenu(login);
    }

    /** A poll that fails (the server out of reach once the code is scanned) shows the retry panel, as an expired code does. */
    @Test
    public void aFailedQrPollShowsTheRetryPanel() throws Exception {
        StandIn.pointApp(app);
        LoginActivity login = (LoginActivity) launch();
        String scan = qr(login);
        // Order matters. The closed port is saved, applySavedServer loads it into the app, and
        // initRestService(null) makes the screen pick it up. Only after that does the scan arrive,
        // so the poll that follows cannot connect.
        pointAtClosedPort();
        MyApplication.applySavedServer(app);
        login.initRestService(null);
        phone(scan + "&user=chen");
        StandIn.waitFor(() -> login.findViewById(R.id.ll_er_fail).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.qr_fail), text(login, R.id.tv_desc));
    }

    @Test
    public void passwordLoginShowsTheRefusalOrFailureAndOpensTheBoardMenu() throws Exception {
        StandIn.pointApp(app);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.login_username)).setText("chen");
        EditText pwd = login.findViewById(R.id.login_pwd);
        pwd.setText("wrong");
        // IME_ACTION_DONE on the password field submits the form, just as the login button does.
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // dialogTitle waits for the KnowDialog and dismisses it, so the next login attempt starts
        // with no dialog open.
        assertEquals("用户名或密码错误", dialogTitle());

        pwd.setText("123456");
        login.findViewById(R.id.ll_login).performClick();
        assertOpensBoardMenu(login);
        SessionManager session = new SessionManager(app);
        assertEquals("chen", session.getUsername());
        assertNull(session.getPassword()); // the password is not stored

        // The closed port is saved before this launch, so the new screen's login attempt cannot
        // connect. That shows login_reg_fail, not a refusal.
        pointAtClosedPort();
        Activity offline = launch();
        offline.findViewById(R.id.ll_login).performClick();
        assertEquals(offline.getString(R.string.login_reg_fail), dialogTitle());
    }

    @Test
    public void theModeDialogListsTheServersModesAndPickingOneStartsASessionOnThatHost() {
        StandIn.pointApp(app);
        Activity login = launch();
        // ll_set opens the mode dialog. Its list fills later from the server, so the test waits
        // until both rows are there.
        login.findViewById(R.id.ll_set).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.model_listview);
        StandIn.waitFor(() -> modes.getAdapter().getCount() == 2);
        assertEquals("正式模式", rowText(modes, 0));
        assertEquals("练习模式", rowText(modes, 1));

        // Choosing row 1 saves that mode's host under "practice" in the "sendMsg" preferences and
        // makes it hostRoot. The QR is then rebuilt on that host, which the last wait checks.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        String host = StandIn.root() + "/practice";
        assertEquals(host, new Preference(app, "sendMsg").getString("practice"));
        assertEquals(host, MyApplication.hostRoot);
        assertEquals("你正处于练习模式", text(login, R.id.tv_model));
        StandIn.waitFor(() -> qr(login).startsWith(host + "/stub/scanQR"));
    }

    /** The shop button goes back to the service host (setting serviceRoot, here the stand-in) and shows a new session's QR. */
    @Test
    public void theShopButtonSavesTheDefaultHostAndAsksItForANewSession() {
        StandIn.pointApp(app);
        // Saving this host before the launch makes the screen start in practice mode. Its QR is
        // then served under StandIn.root() + "/practice", and the mode banner ll_model_status is
        // visible.
        new Preference(app, "sendMsg").putString("practice", MyApplication.ROOT_PRACTICE_URL);
        Activity login = launch();
        assertTrue(qr(login).startsWith(StandIn.root() + "/practice/stub/scanQR"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_model_status).getVisibility());
        // The shop button saves the default root in place of the practice host and hides the mode
        // banner.
        login.findViewById(R.id.ll_shop).performClick();
        assertEquals(StandIn.root(), new Preference(app, "sendMsg").getString("practice"));
        assertEquals(StandIn.root(), MyApplication.hostRoot);
        assertEquals(View.GONE, login.findViewById(R.id.ll_model_status).getVisibility());
        StandIn.waitFor(() -> qr(login).startsWith(StandIn.root() + "/stub/scanQR"));
    }

    @Test
    public void aStoredSessionSkipsTheLoginScreenUntilLogout() {
        StandIn.pointApp(app);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.login_username)).setText("chen");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.ll_login).performClick();
        assertOpensBoardMenu(login);
        Activity again = launch();
        // With a session already stored, the launcher screen finishes at once and starts
        // DformMenuChooseActivity in its place.
        assertTrue(again.isFinishing());
        assertEquals(DformMenuChooseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // logoutUser(false) starts LoginActivity with CLEAR_TOP and NEW_TASK. Only those two bits
        // are masked out and compared, so other flags on the intent do not matter.
        new SessionManager(app).logoutUser(false);
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                toLogin.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity loggedOut = launch();
        // Once logged out, the screen stays open and shows a new code on the default host.
        assertFalse(loggedOut.isFinishing());
        assertTrue(qr(loggedOut).startsWith(StandIn.root()));
    }

    /** Saves as the app's server a port of this machine that nothing listens on. */
    private void pointAtClosedPort() throws IOException {
        // Port 0 lets the system choose a free port. The socket is closed when the try block ends,
        // so nothing listens on the saved address afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            new Preference(app, "sendMsg").putString("practice", "http://127.0.0.1:" + s.getLocalPort());
        }
    }

    private Activity launch() {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoginActivity.class);
        // setup() runs create, start and resume, so the screen is visible and its first QR request
        // is under way before the test touches it.
        Activity a = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        launched.add(a);
        return a;
    }

    /** What a phone reads from the QR code on screen, once a picture that holds one has loaded. */
    private static String qr(Activity login) {
        ImageView iv = login.findViewById(R.id.iv_er);
        // One-element array, because the lambda cannot assign to a local variable; the decoded
        // text is written here.
        String[] text = new String[1];
        StandIn.waitFor(() -> {
            // Until the picture has loaded, the drawable is not a BitmapDrawable. Returning false,
            // here or on a failed decode, keeps StandIn.waitFor polling.
            if (!(iv.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                // The picture is a clean, upright code: read it as one, as the finder search misses about one random code in 150.
                text[0] = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                        Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                return true;
            } catch (ReaderException e) {
                return false;
            }
        });
        return text[0];
    }

    /** The phone's request (the stand-in's scan and confirm pages). */
    private static void phone(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The body is read to the end so the server has handled the request before the test
            // goes on.
            in.readAllBytes();
        }
    }

    private void assertOpensBoardMenu(Activity login) {
        // The screen finishes only after it has started the next activity. That intent must be the
        // board menu with "to" set to "java", and the session must count as logged in.
        StandIn.waitFor(login::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DformMenuChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("java", next.getStringExtra("to"));
        assertTrue(new SessionManager(app).isUserLoggedIn());
    }

    private static String dialogTitle() {
        // The reply is handled off the test's own steps, so the wait lasts until the latest dialog
        // is a KnowDialog that is actually showing.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KnowDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String title = ((TextView) d.findViewById(R.id.title)).getText().toString();
        d.dismiss();
        return title;
    }

    private static String rowText(ListView list, int i) {
        // Builds a new row view for position i and reads its tv_version label, which is where each
        // mode's name is shown.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_version)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
