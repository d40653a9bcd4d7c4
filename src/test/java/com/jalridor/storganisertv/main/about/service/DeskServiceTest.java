/*
 * Robolectric tests that start the task on the send-message page, then run the DeskService built
 * from the start intent the page records, checking what it sends by SMS and by e-mail. SMS goes
 * through Robolectric's shadow SmsManager, which keeps only the last text, and e-mail goes to a
 * GreenMail SMTP server started before and stopped after each test. The tests fire each text's
 * sent intent themselves to report success or failure, advance the main looper by the configured
 * intervals, and read the results back from the local database tables and the server's unsent
 * list. The helpers main and service hold state between startTask and the later assertions and
 * tearDown.
 */
package com.jalridor.storganisertv.main.about.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.about.AboutActivityTest;
import com.jalridor.storganisertv.main.about.autosendmsg.AutoSendMessageActivity;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserItem;
import com.jalridor.storganisertv.main.db.DataBaseHelper;

import common.Preference;
import common.SessionManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandIn;

/** J21: the send-message page starts DeskService, which sends the stand-in's messages by SMS and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class DeskServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The SMTP server of the app's mail settings (res/values/mail.xml). */
    private final GreenMail mail = new GreenMail(new ServerSetup(2525, "localhost", "smtp"));
    /**
     * Only the last sent text is kept; it is cleared in setUp so a text from an earlier test can't
     * satisfy sentTo.
     */
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    /**
     * Kept so a test can open the about screen from the same main activity while the service runs.
     */
    private MainActivity main;
    /**
     * Stays null when a test never reaches startTask, hence the null check in tearDown.
     */
    private ServiceController<DeskService> service;

    @Before
    public void setUp() {
        // The telephony service SmsManager asks how to split a text; Robolectric has none.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        sms.clearLastSentTextMessageParams();
        mail.start();
    }

    @After
    public void tearDown() {
        // Destroying the service ends a task before the mail server stops, so one test's service
        // does not run on into the next.
        if (service != null) service.destroy();
        mail.stop();
    }

    /** Logs in, sets the intervals (s) and the company pid on the send-message page and starts the task, as a user does. */
    private AutoSendMessageActivity startTask(String pid, String smsInterval, String emailInterval) {
        StandIn.login(app, "chen", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoSendMessageActivity page = Robolectric.buildActivity(AutoSendMessageActivity.class, new Intent(main, AutoSendMessageActivity.class)).setup().get();
        // The intervals are in seconds; "0" sends at once, while for example an e-mail interval of
        // "5" sends nothing until the looper is idled 5 s.
        page.findViewById(R.id.bt_set_time).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.download_time)).setText("1");
        ((EditText) popup.findViewById(R.id.send_msg_time)).setText(smsInterval);
        ((EditText) popup.findViewById(R.id.send_email_time)).setText(emailInterval);
        popup.findViewById(R.id.ll_save).performClick();
        ((EditText) page.findViewById(R.id.et_pid)).setText(pid);
        page.findViewById(R.id.bt_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
        // The page only records its startService intent, so the service is built from it, created
        // and given one start command with flags 0 and start id 1.
        service = Robolectric.buildService(DeskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return page;
    }

    private String sentTo() {
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        // Null when nothing has been sent since the last clear.
        return p == null ? null : p.getDestinationAddress();
    }

    /**
     * One id can have several rows, because each try is recorded.
     */
    private List<UserItem> rows(String id) {
        try {
            return DataBaseHelper.getInstance(app).getuserItemDao().queryForEq("id", id);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<SmsEmailResponse.SmsEmail> codes(String id) {
        try {
            return DataBaseHelper.getInstance(app).getsmsEmailDao().queryForEq("id", id);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private String flag(String id) {
        List<UserItem> rows = rows(id);
        // Takes the newest row's flag, since retries append rows; in these tests "1" marks sent
        // and "0" failed, and null means no row yet.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).send_flag;
    }

    /** The stand-in's unsent company messages of a project. */
    private JsonArray unsent(String pid) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIn.root() + "/statichtml/bjmovie01/rest_api/getUnsendemail.php?session_id="
                + new SessionManager(app).getUserDetails().get("SessionId")).openConnection();
            // Enabling output makes HttpURLConnection send a POST, whose body is the JSON {"pid":
            // ...}; the session id goes in the query string.
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"pid\":\"" + pid + "\"}").getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("items");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sendsCompanyMessagesBySmsAndEmailAndReportsThem() throws Exception {
        // Project 11, with SMS at once, e-mail after 5 s and a download interval of 1.
        AutoSendMessageActivity page = startTask("11", "0", "5");
        // The service runs in the foreground under its own notice id.
        assertEquals(DeskService.NOTICE_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        StandIn.waitFor(() -> "+85261234567".equals(sentTo()));
        ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
        assertEquals("您预约的活动将于明天上午十时开始。", text.getText());
        assertTrue(shadowOf(text.getSentIntent()).isImmutable());
        // The service only learns the outcome when the sent intent fires, so the test delivers
        // RESULT_OK itself.
        text.getSentIntent().send(app, Activity.RESULT_OK, null);

        assertEquals(0, mail.getReceivedMessages().length); // the e-mail waits its 5 s
        // Idling the main looper 5 s lets the delayed e-mail go out.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        StandIn.waitFor(() -> mail.getReceivedMessages().length == 1);
        MimeMessage email = mail.getReceivedMessages()[0];
        assertEquals("family@example.com", email.getAllRecipients()[0].toString());
        assertEquals("本月探访时间表已更新。", email.getContent().toString().trim());

        // Both messages must be marked sent locally before the server's unsent list for project 11
        // is checked.
        StandIn.waitFor(() -> "1".equals(flag("7001")) && "1".equals(flag("7002")));
        StandIn.waitFor(() -> unsent("11").size() == 0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ListView list = page.findViewById(R.id.lv_msg);
        // Position 0 is the newest entry, which is the e-mail because it went out last.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("family@example.com", ((TextView) newest.findViewById(R.id.tv_mobile)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.tv_result)).getText().toString().endsWith("成功"));
    }

    /** With the network down a tick says so, and leaves no thread behind. */
    @Test
    public void aTickWithoutNetworkSaysSoAndLeavesNoThread() {
        startTask("13", "1", "1");
        // With no active network the next tick fails its check, and the test waits for the toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StandIn.waitFor(() -> "无网络".equals(ShadowToast.getTextOfLatestToast()));
        // Fails if any live thread has DeskService frames on its stack while it is inside
        // Looper.loop, that is, a looper thread the service started and left running.
        assertTrue(Thread.getAllStackTraces().values().stream().map(Arrays::asList).noneMatch(stack -> stack.stream()
                .anyMatch(f -> f.getClassName().startsWith(DeskService.class.getName())) && stack.stream()
                .anyMatch(f -> f.getClassName().equals(Looper.class.getName()) && f.getMethodName().equals("loop"))));
    }

    /** Verification codes of +852 numbers go by SMS and are kept locally; the about screen's radio moves the running service to company messages. */
    @Test
    public void sendsVerificationCodesUntilAboutPicksCompanyMessages() throws Exception {
        // "1" selects verification codes before the service reads the setting at start.
        new Preference(app, "sendType").putString("sendType", "1"); // as the about screen's radio saves it
        startTask("13", "1", "0"); // a project with nothing to send
        // With a 1 s SMS interval the first code goes out at once and the second only after the
        // looper is idled 1 s.
        StandIn.waitFor(() -> "+85261234567".equals(sentTo()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.waitFor(() -> "+85269876543".equals(sentTo()));
        assertEquals("您的验证码是 105377", sms.getLastSentTextMessageParams().getText());
        sms.getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
        // A code's local row is flagged "1" only after its sent intent reports success.
        StandIn.waitFor(() -> !codes("8002").isEmpty() && "1".equals(codes("8002").get(0).getSend_flag()));
        // 8001 is kept as one row even though its sent intent never fired.
        assertEquals(1, codes("8001").size());

        // The radio saves "0" under "sendType" while the service runs, and the service reacts with
        // a toast.
        AboutActivityTest.open(main).findViewById(R.id.rb_company).performClick();
        StandIn.waitFor(() -> "我还在运行中！企业信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A failed SMS is kept as failed and reported as "6"; the stand-in lists it again, and the next try is recorded too. */
    @Test
    public void failedSmsIsRecordedAndReportedOnEachTry() throws Exception {
        startTask("12", "0", "0");
        // Two rounds; each clears the params before failing the send, so the next round must wait
        // for a fresh text.
        for (int i = 0; i < 2; i++) {
            StandIn.waitFor(() -> "+85262223333".equals(sentTo()));
            PendingIntent sent = sms.getLastSentTextMessageParams().getSentIntent();
            sms.clearLastSentTextMessageParams();
            sent.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
            // After a failure every row for 7003, old and new, holds "0".
            StandIn.waitFor(() -> rows("7003").stream().allMatch(r -> "0".equals(r.send_flag)));
        }
        // At least one row per try.
        assertTrue(rows("7003").size() >= 2);
        // The failure is reported to the server as result type "6".
        assertEquals("6", unsent("12").get(0).getAsJsonObject().get("sendresulttype").getAsString());
    }
}
