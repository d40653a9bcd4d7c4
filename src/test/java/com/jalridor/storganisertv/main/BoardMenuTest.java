/*
 * Robolectric tests that drive the board menu, the board-type chooser, the html board screen and
 * the about screen through their views, against the server StandIn.login points the app at. Each
 * test logs in, then builds each screen from the Intent the app itself started, which next() takes
 * off the application's started-activity queue, so a test follows the same hand-offs a user would.
 * page(), card() and names() read RecyclerViews by binding rows through their own adapters rather
 * than from layout, and StandIn.waitFor polls until asynchronous server results reach the views.
 */
package com.jalridor.storganisertv.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.login.LoginActivity;
import com.jalridor.storganisertv.main.updateVersion.EditionUpdateDialog;

import common.SessionManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.StandIn;

/** The board menu that login opens (J6-J8), the chooser with the html board (J14, J10) and the menu-about screen (J13). */
@RunWith(RobolectricTestRunner.class)
public class BoardMenuTest {
    /**
     * The application of the running test; its started-activity queue and the SessionManager
     * preferences carry state from one step of a test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menuShowsLocalTabsAndGroupsWithTheirBoardsRefreshesAndOpensAbout() {
        // lee's menu holds five fixed tabs from string resources followed by one tab per group the
        // server returns, here a single group.
        FragmentActivity menu = loggedInMenu("lee", "654321");
        RecyclerView tabs = menu.findViewById(R.id.hg_v);
        StandIn.waitFor(() -> tabs.getAdapter().getItemCount() == 6);
        assertEquals(List.of(app.getString(R.string.str_playlist), app.getString(R.string.str_bulletin_board),
                app.getString(R.string.Favourite), app.getString(R.string.zuijin), app.getString(R.string.str_personal),
                "康乐中心"), names(tabs));
        // Tab 3 is picked with no names, so page() waits for an empty grid; after the group board
        // is opened and the menu refreshed, the same tab lists that board.
        page(menu, 3);
        // Tab 5 holds the group's two boards, and the first card opens the native board screen,
        // DformJavaActivity.
        card(page(menu, 5, "大堂看板", "大堂轮播"), 0).performClick();
        next(DformJavaActivity.class);
        // The refresh icon reloads the tabs, so tab 3 is read again from the reloaded data.
        menu.findViewById(R.id.iv_refresh).performClick();
        page(menu, 3, "大堂看板");
        // The head icon leads to the menu-about screen.
        menu.findViewById(R.id.iv_icon).performClick();
        next(MenuAboutActivity.class);
    }

    @Test
    public void lastBoardResumesWhenTheMenuOpens() {
        StandIn.login(app, "chen", "123456");
        // A stored dform_current makes the menu open that board on its own, right after setup,
        // with the stored dform_id in the item it passes on.
        new SessionManager(app).putSessionInfo("dform_current", "{\"dform_id\":\"1002\",\"typeid\":1,\"store_id\":\"21\",\"project_id\":\"0\"}");
        Robolectric.buildActivity(DformMenuChooseActivity.class, next(DformMenuChooseActivity.class)).setup();
        assertEquals("1002", ((DformGetResponse.Item) next(DformJavaActivity.class).getSerializableExtra("currentDformItem")).dform_id);
    }

    @Test
    public void cardOpensPlaylistAfterTheDeviceReportOrPersonalBoardAtOnce() {
        FragmentActivity menu = loggedInMenu("chen", "123456");
        // A card on tab 0 starts the playlist, passing the board's ids and alert status as string
        // and int extras.
        card(page(menu, 0, "大堂轮播"), 0).performClick();
        Intent play = next(PlayListManagerActivity.class);
        assertEquals("1004", play.getStringExtra("dform_id"));
        assertEquals("11", play.getStringExtra("project_id"));
        assertEquals(1, play.getIntExtra("alert_status", 0));
        // Opening a board rewrites dform_current, which is what lets the resume test above reopen
        // it.
        assertTrue(new SessionManager(app).getUserDetails().get("dform_current").contains("\"1004\""));
        // A card on tab 4 opens DformJavaActivity directly, with the whole board item as a
        // Serializable extra.
        card(page(menu, 4, "个人备忘"), 0).performClick();
        assertEquals("1003", ((DformGetResponse.Item) next(DformJavaActivity.class).getSerializableExtra("currentDformItem")).dform_id);
    }

    @Test
    public void aReleaseBuildWritesNoRequestOfTheMenuPagesToTheSystemLog() {
        page(loggedInMenu("chen", "123456"), 4, "个人备忘");
        // Loading a page from the server must leave no entries under the Retrofit tag in
        // ShadowLog.
        assertEquals(List.of(), ShadowLog.getLogsForTag("Retrofit"));
    }

    @Test
    public void chooserOpensMenuInHtmlModeWhoseCardShowsTheBoardPageWithSideLists() {
        StandIn.login(app, "chen", "123456");
        Activity chooser = Robolectric.buildActivity(DformTypeActivity.class).setup().get();
        // The chooser's html button starts the menu, which is built from that exact Intent so the
        // chosen mode reaches it.
        chooser.findViewById(R.id.tv_html).performClick();
        FragmentActivity menu = Robolectric.buildActivity(DformMenuChooseActivity.class, next(DformMenuChooseActivity.class)).setup().get();
        // In html mode tab 1 lists these two boards, and the first card opens DformActivity
        // instead of the native screen.
        card(page(menu, 1, "大堂看板", "门店公告"), 0).performClick();
        Activity board = Robolectric.buildActivity(DformActivity.class, next(DformActivity.class)).setup().get();
        RelativeLayout main = board.findViewById(R.id.rv_dform_main1);
        // The board's WebView is the first child of rv_dform_main1, and its URL ends in the
        // board's page query.
        assertTrue(Shadows.shadowOf((WebView) main.getChildAt(0)).getLastLoadedUrl().endsWith("?page=board&dform_id=1001"));
        RecyclerView groups = board.findViewById(R.id.vertical_gridview), boards = board.findViewById(R.id.vertical_gridview_two);
        // Groups arrive asynchronously; picking group 1 fills the second list and makes it
        // visible.
        StandIn.waitFor(() -> names(groups).equals(List.of("中环门店", "康乐中心", "个人")));
        card(groups, 1).performClick();
        StandIn.waitFor(() -> names(boards).equals(List.of("大堂看板", "大堂轮播")) && boards.getVisibility() == View.VISIBLE);
        card(boards, 0).performClick();
        // Picking a board in the side list loads a URL ending in that board's id.
        assertTrue(Shadows.shadowOf((WebView) main.getChildAt(0)).getLastLoadedUrl().endsWith("dform_id=1001"));
    }

    @Test
    public void htmlBoardEmptiesItsBoardListForAGroupWithoutBoards() {
        StandIn.login(app, "lee", "654321");
        // The item is built from JSON with a share_url on the StandIn root, as the menu would pass
        // it, so the screen starts without going through the menu.
        String item = "{\"dform_id\":\"1001\",\"share_url\":\"" + StandIn.root() + "/?page=board&dform_id=1001\",\"user_input_json\":{\"width\":1920,\"height\":1080}}";
        Activity board = Robolectric.buildActivity(DformActivity.class, new Intent(app, DformActivity.class)
                .putExtra("currentDformItem", new Gson().fromJson(item, DformGetResponse.Item.class))).setup().get();
        RecyclerView groups = board.findViewById(R.id.vertical_gridview), boards = board.findViewById(R.id.vertical_gridview_two);
        StandIn.waitFor(() -> names(groups).equals(List.of("康乐中心", "个人")));
        card(groups, 0).performClick();
        // getChildCount counts laid-out rows, so reaching 0 after the second group shows the list
        // really emptied instead of keeping the first group's two rows.
        StandIn.waitFor(() -> boards.getChildCount() == 2);
        card(groups, 1).performClick(); // lee has no personal boards
        StandIn.waitFor(() -> boards.getChildCount() == 0);
    }

    @Test
    public void aboutShowsTheDeviceOffersTheNewVersionDownloadsItAndLogsOut() throws Exception {
        StandIn.login(app, "chen", "123456");
        Activity about = Robolectric.buildActivity(MenuAboutActivity.class).setup().get();
        // The about screen shows the logged-in user and the screen size as width * height in
        // pixels.
        assertEquals("chen", ((TextView) about.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("320 * 470", ((TextView) about.findViewById(R.id.tv_screen_px)).getText().toString());
        about.findViewById(R.id.btn_new_version).performClick();
        EditionUpdateDialog update = (EditionUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_update).performClick(); // the beta address (setting betaUrl): the stand-in's APK over HTTPS
        while (!"application/vnd.android.package-archive".equals(next(null).getType())) ; // the install screen
        // The saved APK must equal, byte for byte, the file the server serves.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/stubserver/media/update.apk")),
                Files.readAllBytes(new File(app.getExternalFilesDir(null), "storganiserHD/app/storganiserTV.apk").toPath()));
        // Logout clears the session, starts LoginActivity and finishes the about screen.
        about.findViewById(R.id.btn_logout).performClick();
        assertFalse(new SessionManager(app).isUserLoggedIn());
        next(LoginActivity.class);
        assertTrue(about.isFinishing());
    }

    private FragmentActivity loggedInMenu(String user, String password) {
        StandIn.login(app, user, password);
        // The Intent login started must carry "to" = java, the mode whose cards open
        // DformJavaActivity.
        Intent fromLogin = next(DformMenuChooseActivity.class);
        assertEquals("java", fromLogin.getStringExtra("to"));
        return Robolectric.buildActivity(DformMenuChooseActivity.class, fromLogin).setup().get();
    }

    /** Picks tab i as a user does and waits until its grid shows exactly these boards. */
    private static RecyclerView page(FragmentActivity menu, int i, String... boards) {
        RecyclerView tabs = menu.findViewById(R.id.hg_v);
        // Tabs load asynchronously, so tab i must exist before it can be clicked.
        StandIn.waitFor(() -> tabs.getAdapter().getItemCount() > i);
        card(tabs, i).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        // The shown page is the fragment with its user-visible hint set and a view; it is looked
        // up on every poll because the pager may create or swap the fragment after the click.
        StandIn.waitFor(() -> {
            for (Fragment f : menu.getSupportFragmentManager().getFragments())
                if (f.getUserVisibleHint() && f.getView() != null) grid[0] = f.getView().findViewById(R.id.rv_two);
            // An empty boards array makes this wait for an empty grid.
            return grid[0] != null && names(grid[0]).equals(List.of(boards));
        });
        return grid[0];
    }

    /** The row at i of a list, bound by its own adapter. */
    @SuppressWarnings("unchecked")
    static View card(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // A fresh holder is created and bound instead of reading a laid-out child, so rows not
        // laid out yet can still be read and clicked with the listeners the adapter's bind sets.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        // Board rows have a cl_dform child, returned as the click target; rows without one, such
        // as tabs and groups, return the whole item view.
        View cl = h.itemView.findViewById(R.id.cl_dform);
        return cl != null ? cl : h.itemView;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every adapter position is bound through card(), so the names reflect the adapter's data,
        // not what is on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) card(list, i).findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    /** The next activity the app starts of this type (others started meanwhile are passed over; null type: any). */
    public static Intent next(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        StandIn.waitFor(() -> {
            // Started activities are drained one at a time; those that don't match are consumed,
            // so a later call cannot find them.
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (type == null || i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            // The loop stops at the first match, leaving later Intents queued for the next call.
            return found[0] != null;
        });
        return found[0];
    }
}
