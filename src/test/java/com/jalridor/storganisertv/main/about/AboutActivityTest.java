/*
 * Robolectric tests that drive the about screen the way a user reaches it, clicking "more" on a
 * freshly built MainActivity and then the about entry in the popup that click shows. The static
 * open helper is shared with other test classes, while openScreen keeps the ActivityController so
 * a test can step the screen through its lifecycle. The tests check that the record list and the
 * login/logout table are emptied together, and that the sending switch and its radio group write
 * the "sendMsg" and "sendType" preferences and change the left menu. They also check that the
 * practice switch changes the host the login screen then shows as a QR code, and that a closed
 * screen leaves no connectivity receiver registered.
 */
package com.jalridor.storganisertv.main.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.BoardMenuTest;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.db.DataBaseHelper;
import com.jalridor.storganisertv.main.entity.ItemType;
import com.jalridor.storganisertv.main.login.LoginActivity;
import com.kyleduo.switchbutton.SwitchButton;

import common.MyApplication;
import common.Preference;
import common.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

/** J20: the about screen, opened from the web workspace's more popup. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * One application instance serves every preference, session and database lookup in this class,
     * so state written by the screen is read back through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks "about" in the more popup of the web workspace, as a user does. */
    public static AboutActivity open(MainActivity main) {
        return openScreen(main).get();
    }

    /**
     * Returns the controller rather than the activity so a caller can go on to pause, stop and
     * destroy the screen; open only unwraps it.
     */
    private static ActivityController<AboutActivity> openScreen(MainActivity main) {
        main.findViewById(R.id.ll_more).performClick();
        // The about entry lives in the popup that the ll_more click shows, so that click must come
        // first and the popup is found as the application's latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_about).performClick();
        // Robolectric only records the intent main started, so that intent is replayed into
        // buildActivity and setup runs create, start and resume; each call consumes the recorded
        // intent, so every open needs its own clicks.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private AboutActivity loginAndOpen() {
        StandIn.login(app, "chen", "123456");
        return open(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void listsAndClearsRecordsAndSwitchesSending() throws Exception {
        AboutActivity about = loginAndOpen();
        about.findViewById(R.id.ll_record).performClick();
        Dialog records = ShadowDialog.getLatestDialog();
        ListView list = records.findViewById(R.id.listview_db);
        // The list must hold records before clearing, otherwise the zero counts below would prove
        // nothing.
        assertTrue(list.getAdapter().getCount() > 0);
        records.findViewById(R.id.ll_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Clearing empties the table behind the list too, not just the adapter.
        assertEquals(0, DataBaseHelper.getInstance(app).getLoginLogoutInfoDao().countOf());

        // Sending on, with no task set on the send-message page yet: the user is sent there.
        int menu = MyApplication.leftFragment.alItems.size();
        ((SwitchButton) about.findViewById(R.id.sb)).setChecked(true);
        // The preference file and the key are both "sendMsg", and the state is kept as the string
        // "1" or "0".
        assertEquals("1", new Preference(app, "sendMsg").getString("sendMsg"));
        assertEquals("请去发信息页面设置相关数据", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The index is the menu size taken before switching, so the send-message item must be
        // appended at the end of alItems.
        assertEquals(ItemType.SENDMSG, MyApplication.leftFragment.alItems.get(menu).itemType);
        // The radio group for the sending type is shown only while sending is on.
        assertEquals(View.VISIBLE, about.findViewById(R.id.rg_frontpaper).getVisibility());
        about.findViewById(R.id.rb_ver).performClick();
        // rb_ver saves "1" and rb_company saves "0" under "sendType".
        assertEquals("1", new Preference(app, "sendType").getString("sendType"));
        about.findViewById(R.id.rb_company).performClick();
        assertEquals("0", new Preference(app, "sendType").getString("sendType"));

        ((SwitchButton) about.findViewById(R.id.sb)).setChecked(false);
        assertEquals("0", new Preference(app, "sendMsg").getString("sendMsg"));
        // Switching off removes the appended item, so the menu is back to its earlier size.
        assertEquals(menu, MyApplication.leftFragment.alItems.size());
        assertEquals(View.GONE, about.findViewById(R.id.rg_frontpaper).getVisibility());
    }

    /** Closed, the screen leaves no network listener behind. */
    @Test
    public void closingTheScreenEndsItsNetworkListener() {
        StandIn.login(app, "chen", "123456");
        ActivityController<AboutActivity> about = openScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
        about.get().findViewById(R.id.back_actionBar).performClick();
        // Robolectric does not run the remaining lifecycle by itself after the back click, so the
        // controller steps through pause, stop and destroy.
        about.pause().stop().destroy();
        // Matching on the name prefix also catches inner and anonymous classes such as
        // AboutActivity$1, so any receiver the screen registered for connectivity changes must be
        // gone.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .noneMatch(r -> r.getClass().getName().startsWith(AboutActivity.class.getName())));
    }

    /**
     * The switch keeps "practice" a root URL, as the login screen reads it; cancel restores the host, confirm logs out.
     * On, the login screen shows a QR of the practice host (setting practiceRoot); off again, one of the service host.
     */
    @Test
    public void practiceSwitchSavesTheHostTheLoginScreenReads() {
        AboutActivity about = loginAndOpen();
        Preference pf = new Preference(app, "sendMsg");
        SwitchButton practice = about.findViewById(R.id.sb_practice);
        // Off at first, because the session was opened on the root host.
        assertFalse(practice.isChecked());

        practice.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancel turns the switch back off and leaves both the saved "practice" value and hostRoot
        // at the root.
        assertFalse(practice.isChecked());
        assertEquals(StandIn.root(), pf.getString("practice"));
        assertEquals(StandIn.root(), MyApplication.hostRoot);

        practice.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirm saves the practice root, ends the session and finishes the screen.
        assertEquals(MyApplication.ROOT_PRACTICE_URL, pf.getString("practice"));
        assertFalse(new SessionManager(app).isUserLoggedIn());
        assertTrue(about.isFinishing());
        Activity login = loginScreenWithQr(StandIn.root() + "/practice");

        ((EditText) login.findViewById(R.id.login_username)).setText("chen");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.ll_login).performClick();
        // Login completes off the main flow, so the test waits for the session before opening main
        // again.
        StandIn.waitFor(new SessionManager(app)::isUserLoggedIn);
        about = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        practice = about.findViewById(R.id.sb_practice);
        // The reopened screen reads the saved practice host and starts checked.
        assertTrue(practice.isChecked());
        practice.setChecked(false);
        // Switching off also asks for confirmation, and confirming puts the root back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(StandIn.root(), pf.getString("practice"));
        loginScreenWithQr(StandIn.root());
    }

    /** The login screen that the logout opens, once it shows a QR code of a session on the host. */
    private Activity loginScreenWithQr(String host) {
        // The login activity is built from the intent that BoardMenuTest.next returns for
        // LoginActivity, that is the one the logout started.
        Activity login = Robolectric.buildActivity(LoginActivity.class, BoardMenuTest.next(LoginActivity.class)).setup().get();
        ImageView qr = login.findViewById(R.id.iv_er);
        // The QR image arrives asynchronously, and hostRoot is only compared once it is shown.
        StandIn.waitFor(() -> qr.getDrawable() != null);
        assertEquals(host, MyApplication.hostRoot);
        StandIn.qrShownAt(login, null); // ends its poll
        return login;
    }
}
