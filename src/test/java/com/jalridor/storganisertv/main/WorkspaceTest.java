/*
 * Robolectric tests of MainActivity, the web workspace: its tabs and toolbar, the left menu the
 * regular update fills, the "more" popup, the update check and the commands that pages put in
 * links between beginappi and endappi. Two shadows hold for the whole class: LaidOutWebView gives
 * web views a content size so print export has a page to draw, and PrintService keeps the adapter
 * passed to PrintManager.print so its output can be written and compared. start() logs in, opens
 * the workspace from its launcher Intent and waits for the regular update, and follow() plays the
 * WebView engine's part by offering a URL to the app's WebViewClient. Results are read from the
 * started-activity queue, ShadowDialog, ShadowToast, the session and the login/logout table.
 */
package com.jalridor.storganisertv.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.AboutActivity;
import com.jalridor.storganisertv.main.about.AboutActivityTest;
import com.jalridor.storganisertv.main.db.DataBaseHelper;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;
import com.jalridor.storganisertv.main.entity.BottomItem;
import com.jalridor.storganisertv.main.entity.ItemType;
import com.jalridor.storganisertv.main.fragment.BasePadFragment;
import com.jalridor.storganisertv.main.login.LoginActivity;
import com.jalridor.storganisertv.main.mediapager.MediaPagerActivity;
import com.jalridor.storganisertv.main.print.MyPrintPdfAdapter;
import com.jalridor.storganisertv.main.print.PrintDialog;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.updateVersion.EditionUpdateDialog;
import com.jalridor.storganisertv.main.uploadfile.DownLoadFileActivity;
import com.kyleduo.switchbutton.SwitchButton;

import common.CommonField;
import common.MyApplication;
import common.SessionManager;

import itemfragment.CompanyFragment;
import itemfragment.PlatformManageFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testsupport.StandIn;

/** The web workspace (MainActivity) against the stand-in server: tabs, more popup, regular update, link commands, download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WorkspaceTest.LaidOutWebView.class, WorkspaceTest.PrintService.class})
public class WorkspaceTest {

    /** A web view whose page has a size, as on a device (Robolectric's has none). */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        /**
         * Static, so a test can set 0 for a page not laid out yet; a test that changes it restores
         * 900 in finally so later tests see a laid-out page.
         */
        static int contentHeight = 900;

        @Implementation
        protected int getContentHeight() {
            return contentHeight;
        }

        @Implementation
        protected int computeHorizontalScrollRange() {
            // A fixed width, making every page 600 wide and contentHeight tall.
            return 600;
        }
    }

    /** The system print service: keeps the document handed to it. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * The last adapter handed to print, read by the print test after ll_print is clicked.
         */
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            document = adapter;
            // No PrintJob is returned; the test works with the document instead.
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in, then opens the workspace from its launcher entry and waits for the regular update's admin entries. */
    private MainActivity start(String user, String password) {
        StandIn.login(app, user, password);
        // An explicit launcher Intent, checked against the manifest with resolveActivity, so the
        // workspace is opened as the launcher opens it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
        assertNotNull(app.getPackageManager().resolveActivity(launch, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The left menu starts with the COMPANY entry alone, so more than one entry shows the
        // regular update has run.
        StandIn.waitFor(() -> MyApplication.leftFragment.alItems.size() > 1);
        while (nextStarted() != null) ; // the board menu opened by the login
        return main;
    }

    /** Picks an entry of the tab's "more" popup, as a user does. */
    private void pickInMore(MainActivity main, int entry) {
        main.currentFragment.ll_more.performClick();
        // The popup exists only after the click, and the entry is looked up in Robolectric's
        // latest popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private static WebView page(BasePadFragment tab) {
        return (WebView) tab.wv.getView();
    }

    /** The page follows a link: the engine asks the app's client first. */
    public static boolean follow(BasePadFragment tab, String url) {
        // A dynamic proxy implements WebResourceRequest: getUrl gives the URL, getMethod GET,
        // every boolean method true, and every other method null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getName().equals("getMethod") ? "GET" : m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // A true result means the app handled the link itself and the engine would not load it.
        return shadowOf(page(tab)).getWebViewClient().shouldOverrideUrlLoading(page(tab), request);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static List<ItemType> menu() {
        List<ItemType> types = new ArrayList<>();
        for (BottomItem item : MyApplication.leftFragment.alItems) types.add(item.itemType);
        return types;
    }

    private List<LoginLogoutInfo> logouts() throws Exception {
        // Rows whose changeState is "2" are the logout records the tests inspect.
        return DataBaseHelper.getInstance(app).getLoginLogoutInfoDao().queryForEq("changeState", "2");
    }

    private static String api() {
        // Base of every page and API URL: the StandIn root plus the app's endpoint path.
        return StandIn.root() + MyApplication.endpoint;
    }

    @Test
    public void companyTabOpensOnStandInAndToolbarActsOnItsWebView() {
        MainActivity main = start("chen", "123456");
        assertEquals(Arrays.asList(ItemType.COMPANY, ItemType.STORE), menu()); // chen is a merchant
        assertEquals("陈晓明", ((TextView) MyApplication.leftFragment.getView().findViewById(R.id.tv_head)).getText().toString());
        BasePadFragment tab = main.currentFragment;
        assertTrue(tab instanceof CompanyFragment);
        ShadowWebView web = shadowOf(page(tab));
        // The company tab loads its URL under the StandIn root, sends an Accept-Language header,
        // and CommonField.endpoint points at the same base.
        assertEquals(StandIn.root() + MyApplication.companyUrl, web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("Accept-Language"));
        assertEquals(api(), CommonField.endpoint);

        // Robolectric's WebView loads nothing, so page finish is delivered by hand; refresh then
        // reloads exactly once.
        web.getWebViewClient().onPageFinished(page(tab), web.getLastLoadedUrl());
        tab.ll_refresh.performClick();
        assertEquals(1, web.getReloadInvocations());
        tab.ll_share.performClick();
        // Share starts a chooser whose wrapped Intent carries the current URL as EXTRA_TEXT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web.getLastLoadedUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
        page(tab).loadUrl(api() + "/?page=board&dform_id=1");
        // Once history can go back, the back button goes back instead of leaving the page.
        web.setCanGoBack(true);
        tab.ll_back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        tab.ll_home.performClick();
        // Home's reload of the company URL shows only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandIn.root() + MyApplication.companyUrl, web.getLastLoadedUrl());
    }

    @Test
    public void regularUpdateAddsPlatformAndSendMessageEntriesOnceEach() {
        MainActivity main = start("lee", "654321"); // lee is a platform admin
        assertEquals(Arrays.asList(ItemType.COMPANY, ItemType.PLATFORM), menu());
        ((SwitchButton) AboutActivityTest.open(main).findViewById(R.id.sb)).setChecked(true); // sending on adds its entry
        List<ItemType> expected = Arrays.asList(ItemType.COMPANY, ItemType.PLATFORM, ItemType.SENDMSG);
        assertEquals(expected, menu());
        // SENDMSG adds a menu entry but no page: 3 entries, 2 pages.
        assertEquals(2, main.mViewPager.getAdapter().getCount());

        MyApplication.leftFragment.getView().findViewById(R.id.ll_left_refresh).performClick();
        // Refresh first drops back to COMPANY alone, and the update adds the other two entries
        // again.
        assertEquals(Arrays.asList(ItemType.COMPANY), menu());
        StandIn.waitFor(() -> menu().size() == 3);
        assertEquals(expected, menu());
        assertEquals(2, main.mViewPager.getAdapter().getCount()); // pages not added again
        // The platform fragment loads its URL once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        PlatformManageFragment platform = MyApplication.platformManageFragment;
        assertEquals(ItemType.PLATFORM, platform.itemType);
        assertEquals(StandIn.root() + MyApplication.platformManageUrl, shadowOf(page(platform)).getLastLoadedUrl());
    }

    @Test
    public void morePopupLogoutConfirmsRecordsAndReturnsToLogin() throws Exception {
        MainActivity main = start("chen", "123456");
        String session = new SessionManager(app).getUserDetails().get("SessionId");
        int before = logouts().size();
        // ll_one is the logout entry, and nothing happens until its confirm dialog is accepted.
        pickInMore(main, R.id.ll_one);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        List<LoginLogoutInfo> rows = logouts();
        // Each logout adds one record, with the session id that was active before it was cleared.
        assertEquals(before + 1, rows.size());
        LoginLogoutInfo row = rows.get(rows.size() - 1);
        assertEquals("导航栏点击登出", row.getChangeWay());
        assertEquals(session, row.getSessionId());
        // After logout the session id is gone, LoginActivity is started and the workspace
        // finishes.
        assertNull(new SessionManager(app).getUserDetails().get("SessionId"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void morePopupOpensAboutAndChecksForUpdateThenDownloadsTheApk() throws Exception {
        MainActivity main = start("chen", "123456");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditionUpdateDialog); // the check at start: 3.1 is offered
        Dialog automatic = ShadowDialog.getLatestDialog();
        // Cancelling leaves this dialog as the latest, which the offline check below is compared
        // against.
        automatic.findViewById(R.id.tv_cancel).performClick();
        pickInMore(main, R.id.ll_about);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the manual check, ll_two, shows no dialog, so the latest dialog
        // is still the cancelled one.
        shadowOf(net).setActiveNetworkInfo(null);
        pickInMore(main, R.id.ll_two);
        assertSame(automatic, ShadowDialog.getLatestDialog()); // offline, a manual check shows nothing
        // Online again, the manual check shows a new EditionUpdateDialog; comparing with automatic
        // rules out the old one.
        shadowOf(net).setActiveNetworkInfo(online);
        pickInMore(main, R.id.ll_two);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditionUpdateDialog && ShadowDialog.getLatestDialog() != automatic);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tv_msg)).getText().toString().contains("3.1"));

        update.findViewById(R.id.tv_update).performClick(); // over the stand-in's HTTPS side
        // The progress area shows as soon as the download starts.
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_update).getVisibility());
        Intent[] install = new Intent[1];
        // Waits for the next started activity, which must be the install Intent.
        StandIn.waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed to the installer through the app's FileProvider authority.
        assertEquals("com.jalridor.storganisertv.fileprovider", install[0].getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "storganiserHD/app/storganiserTV.apk");
        // The saved APK must equal the file the server serves, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/media/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void pageLinksPrintCollectAndOpenViewsAndBridgesOpenPicturesAndGoBack() throws Exception {
        BasePadFragment tab = start("chen", "123456").currentFragment;
        // A print command in the link opens PrintDialog, whose preview loads the same URL.
        String print = api() + "/?page=print&beginappi&action=print&endappi";
        assertTrue(follow(tab, print));
        PrintDialog dialog = (PrintDialog) ShadowDialog.getLatestDialog();
        WebView preview = dialog.findViewById(R.id.webview);
        assertEquals(print, shadowOf(preview).getLastLoadedUrl());
        // Finishing the preview exports it to webtopdf.pdf on external storage, and its first four
        // bytes are the PDF signature.
        shadowOf(preview).getWebViewClient().onPageFinished(preview, print);
        byte[] pdf = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "webtopdf.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        // Print hands MyPrintPdfAdapter to the print service; onWrite into a temp file must
        // reproduce the exported PDF exactly, and an empty callback is enough since only the bytes
        // are checked.
        dialog.findViewById(R.id.ll_print).performClick();
        assertTrue(PrintService.document instanceof MyPrintPdfAdapter);
        File printed = File.createTempFile("printed", ".pdf");
        PrintService.document.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() { });
        assertArrayEquals(pdf, Files.readAllBytes(printed.toPath()));

        // The collect command's values become CollectActivity extras: mode upload arrives as edit,
        // and collectType web and action collect are added.
        assertTrue(follow(tab, api() + "/?page=home&beginappi&action=collect&collect_id=7&mode=upload&filemax=9&width=300&height=200&endappi"));
        Intent album = nextStarted();
        assertEquals(CollectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(Arrays.asList("7", "edit", "9", "300", "200", "web", "collect"), Arrays.asList(album.getStringExtra("collect_id"),
                album.getStringExtra("mode"), album.getStringExtra("filemax"), album.getStringExtra("width"), album.getStringExtra("height"),
                album.getStringExtra("collectType"), album.getStringExtra("action")));

        String detail = api() + "/?page=detail&beginappi&action=newView&endappi";
        assertTrue(follow(tab, detail)); // loaded once, by the app with its headers
        ShadowWebView web = shadowOf(page(tab));
        assertEquals(detail, web.getLastLoadedUrl());
        // After newView the tab is CollectActivity's doneListener.
        assertSame(tab, CollectActivity.doneListener);

        // The showImage bridge opens MediaPagerActivity with the id list as collectid and the
        // string "1" as int pagePosition 1.
        bridge(web.getJavascriptInterface("showImage"), "gotoaPictureManager", "[\"1001\",\"1002\"]", "1");
        Intent viewer = nextStarted();
        assertEquals(MediaPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("[\"1001\",\"1002\"]", viewer.getStringExtra("collectid"));
        assertEquals(1, viewer.getIntExtra("pagePosition", -1));
        web.setCanGoBack(true);
        bridge(web.getJavascriptInterface("handleclock"), "gobackHDWebView");
        // goBack is counted only after 500 ms of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void printShowsNoPrintButtonWhenThePageCannotBeExported() throws Exception {
        BasePadFragment tab = start("chen", "123456").currentFragment;
        String print = api() + "/?page=print&beginappi&action=print&endappi";
        assertTrue(new File(Environment.getExternalStorageDirectory(), "webtopdf.pdf").mkdirs()); // the PDF's path can't be opened
        follow(tab, print);
        WebView preview = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        shadowOf(preview).getWebViewClient().onPageFinished(preview, print);
        // A failed export shows a toast and hides the print button.
        assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_print).getVisibility());
        // With contentHeight 0 a different toast asks to retry; finally puts back the shared
        // height whatever happens.
        LaidOutWebView.contentHeight = 0; // a page not laid out yet
        try {
            shadowOf(preview).getWebViewClient().onPageFinished(preview, print);
        } finally {
            LaidOutWebView.contentHeight = 900;
        }
        assertEquals("导出失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWindowThePageOpensShowsItsPicturesOnceLoadedAndLeavesTheTabsProgressBar() {
        BasePadFragment tab = start("chen", "123456").currentFragment;
        WebView.WebViewTransport transport = page(tab).new WebViewTransport();
        // The app puts a new WebView into the transport; idling delivers the message so the window
        // can be read.
        shadowOf(page(tab)).getWebChromeClient().onCreateWindow(page(tab), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = transport.getWebView();
        // Progress of the new window must leave the tab's progress bar as it was.
        int progress = tab.webView_pg.getProgress(), shown = tab.webView_pg.getVisibility();
        shadowOf(window).getWebChromeClient().onProgressChanged(window, 40);
        assertEquals(progress, tab.webView_pg.getProgress());
        assertEquals(shown, tab.webView_pg.getVisibility());
        shadowOf(window).getWebChromeClient().onProgressChanged(window, 100);
        // At 100 % the window stops blocking network images.
        assertFalse(window.getSettings().getBlockNetworkImage());
    }

    @Test
    public void aDevelopmentServersBlinkingLabelStopsWithItsManagementTabOnRefresh() {
        for (String[] user : new String[][]{{"lee", "654321"}, {"chen", "123456"}}) { // platform admin, merchant
            StandIn.login(app, user[0], user[1]);
            MyApplication.hostRoot += "/dev"; // a development server: the tabs show it, its label blinking
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            StandIn.waitFor(() -> menu().size() == 2);
            // The Timer thread count before refresh, so the count after it can be compared.
            long timers = timers();
            MyApplication.leftFragment.getView().findViewById(R.id.ll_left_refresh).performClick();
            StandIn.waitFor(() -> menu().size() == 2);
            StandIn.waitFor(() -> timers() <= timers); // the old view's timer ends as the new view's starts
            // Each round's activity is destroyed before the next login.
            main.pause().stop().destroy();
        }
    }

    private static long timers() {
        // java.util.Timer names its threads Timer-N by default, so this counts the process's live
        // timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** A page script calls a bridge method. */
    private static void bridge(Object bridge, String method, String... args) throws Exception {
        // Every bridge argument is a String, so the signature has one String parameter per
        // argument; setAccessible allows calling a method of a non-public bridge class.
        Method m = bridge.getClass().getMethod(method, Arrays.stream(args).map(a -> String.class).toArray(Class[]::new));
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void loginPageLinkOrLogoutLogFromThePageLogsOutWithItsRecord() throws Exception {
        MainActivity main = start("chen", "123456");
        String login = api() + "/?page=login";
        // A page=login link logs out by itself, recording the URL as the remark and returning to
        // login.
        assertTrue(follow(main.currentFragment, login));
        shadowOf(Looper.getMainLooper()).idle();
        List<LoginLogoutInfo> rows = logouts();
        assertEquals("url中包含page=login", rows.get(rows.size() - 1).getChangeWay());
        assertEquals(login, rows.get(rows.size() - 1).getRemark());
        assertNull(new SessionManager(app).getUserDetails().get("SessionId"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A fresh login and workspace for the second way out.
        main = start("chen", "123456");
        // A console message "logout" from the page logs out too, recorded with a different
        // changeWay.
        shadowOf(page(main.currentFragment)).getWebChromeClient().onConsoleMessage(new ConsoleMessage("logout", "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
        rows = logouts();
        assertEquals("web页点击登出", rows.get(rows.size() - 1).getChangeWay());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fileLinkOpensDownloadScreenThatDownloadsPausesContinuesAndOpens() throws Exception {
        BasePadFragment tab = start("chen", "123456").currentFragment;
        byte[] apk = Files.readAllBytes(new File("stubs/stubserver/media/update.apk").toPath());
        // The upload command, given the APK's real size, opens DownLoadFileActivity.
        assertTrue(follow(tab, api() + "/file.php?sn=apk&beginappi&action=upload&title=update.apk&size=" + apk.length + "&endappi"));
        Intent intent = nextStarted();
        DownLoadFileActivity screen = Robolectric.buildActivity(DownLoadFileActivity.class, intent).create().get(); // starts the download
        Button button = screen.findViewById(R.id.bt);
        button.performClick(); // pause: a link with parameters starts again from the beginning
        // The button text moves to the load state when paused and to the open state when the
        // download completes.
        StandIn.waitFor(() -> button.getText().equals(app.getString(R.string.str_click_load)));
        button.performClick();
        StandIn.waitFor(() -> button.getText().equals(app.getString(R.string.str_open_file)));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pb_progress)).getProgress());
        // The file is saved under the app's external download folder, named by its title.
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalFilesDir(null), "download/update.apk").toPath()));
        button.performClick();
        // Opening goes through a chooser wrapping an ACTION_VIEW with the APK MIME type.
        Intent open = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void linkCommandParserDecodesValuesAndToleratesMissingOnes() {
        BasePadFragment tab = start("chen", "123456").currentFragment;
        // The percent-encoded title decodes to the file name, and a size of 12kb is not a number,
        // so fileSize becomes 0.
        assertTrue(follow(tab, api() + "/file.php?sn=guide&beginappi&action=upload&title=" + Uri.encode("报告 1.pdf") + "&size=12kb&endappi"));
        Intent download = nextStarted();
        assertEquals("报告 1.pdf", download.getStringExtra("fileName"));
        assertEquals(0, download.getIntExtra("fileSize", -1));
        assertTrue(follow(tab, api() + "/?page=home&beginappi&action=collect&collect_id=7&endappi")); // no mode: the album opens to view
        assertNull(nextStarted().getStringExtra("mode"));
        assertTrue(follow(tab, api() + "/?page=detail&beginappi&action=newView&ico=&endappi")); // an icon key without a value
        assertFalse(follow(tab, api() + "/?page=board&dform_id=1")); // no command: the engine loads it
    }

    @Test
    public void aNewProcessOpenedFromTheWorkspaceLauncherTakesTheSavedServer() {
        // The StandIn server is saved as the app's server, then hostRoot is reset to the built-in
        // default.
        StandIn.pointApp(app);
        MyApplication.hostRoot = MyApplication.ROOT_SERVICE_URL; // as in a new process, before any login screen
        ((MyApplication) app).onCreate();
        assertEquals(StandIn.root(), MyApplication.hostRoot);
        assertEquals(api(), CommonField.endpoint);
    }
}
