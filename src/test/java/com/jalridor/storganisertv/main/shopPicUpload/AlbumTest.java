/*
 * Exercises CollectActivity and MediaPagerActivity against the StandIn server with a logged-in
 * user. Albums are opened with the same extras a page's collect link sends, and the tests act on
 * list and grid cells, the viewer's bar and the confirm dialogs. CollectActivity keeps its
 * elements, cover id and done listener in static fields. So the tests read CollectActivity.entitys
 * and tableId directly, and login() sets doneListener to record what the page is told. The static
 * helpers (settle, until, confirmDialog, pressBack, collectLink) are shared with the photo upload
 * tests, and close() tears down every activity opened through open().
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.mediapager.MediaPagerActivity;
import com.jalridor.storganisertv.main.popwindown.WaitDialog;
import com.jalridor.storganisertv.main.shopPicUpload.inter_face.DoneListener;

import common.MyApplication;
import common.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

/** J22, J25, J26: the album opened from a page's collect link, its viewer, and the chat-file gallery. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Each three-argument jobDone call adds "tag:defaultTag", for example "collect:504" when album
     * 504 is left.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void login() {
        StandIn.login(app, "chen", "123456");
        // The static listener is replaced before every test, so a callback is recorded in this
        // test's told list only.
        CollectActivity.doneListener = new DoneListener() {
            public void jobDone() { }
            public void jobDone(Object arg) { }
            public void jobDone(int result, String tag, String defaultTag) {
                told.add(tag + ":" + defaultTag);
            }
            public void jobDone(int result, String tag, String defaultTag, Object position) { }
        };
    }

    @After
    public void close() {
        // Pause, stop and destroy run in lifecycle order on each opened activity, so no screen
        // stays alive into the next test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The extras BasePadFragment.goCollectActivity puts for a page's collect link. */
    static Intent collectLink(Context context, String collectId, String width, String height) {
        // Width and height may be null; the photo tests pass "300" and "200" to ask for a fixed
        // crop size.
        return new Intent(context, CollectActivity.class).putExtra("collect_id", collectId).putExtra("filemax", "9")
                .putExtra("mode", "edit").putExtra("width", width).putExtra("height", height)
                .putExtra("collectType", "web").putExtra("action", "collect").putExtra("activityName", "CartListWebActivity");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private CollectActivity album(String id, int firstElem) {
        CollectActivity a = open(CollectActivity.class, collectLink(app, id, null, null));
        // Loading is asynchronous. The album counts as open once the expected first element id
        // appears in the static entitys list.
        StandIn.waitFor(() -> ids().contains(firstElem));
        return a;
    }

    static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Ids are read in display order, so comparing them with List.of(...) checks the order as
        // well as the content.
        for (ElementEntity e : CollectActivity.entitys) ids.add(e.getElement().id);
        return ids;
    }

    static void settle() {
        // Moves the main looper's clock on by 100 ms, so queued posts and short delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits while the main looper and its clock run on, so views lay out and delayed posts run. */
    static void until(BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
        settle();
    }

    static void pressBack(Activity a) {
        // Both down and up are sent, because an activity acts on back at the key up that follows a
        // tracked key down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static View cell(AbsListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted first.
        // The cell must be on screen or this returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_target);
    }

    @Test
    public void albumGridCaptionCoverDeleteOfSeveral() {
        CollectActivity a = album("504", 9101);
        assertEquals(4, a.listView.getCount());
        a.findViewById(R.id.iv_grid).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_gridView).getVisibility());

        int lobby = ids().indexOf(9102);
        // A long press selects the cell and fills et_mark with its caption for editing.
        cell(a.gridView, lobby).performLongClick();
        EditText mark = a.findViewById(R.id.et_mark);
        assertEquals("大堂", mark.getText().toString());
        mark.setText("新大堂");
        a.findViewById(R.id.tv_save).performClick();
        // The caption is saved through the server. The test waits until the entity at the same
        // index holds the new subject.
        StandIn.waitFor(() -> "新大堂".equals(CollectActivity.entitys.get(lobby).getElement().subject));

        a.findViewById(R.id.ll_setCover).performClick();
        // Set cover makes the selected element's wfemltableid the album's cover id,
        // CollectActivity.tableId.
        StandIn.waitFor(() -> CollectActivity.tableId == CollectActivity.entitys.get(lobby).getElement().wfemltableid);

        // Plain clicks add 9101 and 9103 to the long-pressed 9102. So three elements are deleted
        // and only 9104 is left.
        for (int id : List.of(9101, 9103)) cell(a.gridView, ids().indexOf(id)).performClick(); // two more selected
        a.findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        StandIn.waitFor(() -> app.getString(R.string.delete_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(9104), ids());

        a.findViewById(R.id.back_actionBar).performClick();
        assertTrue(a.isFinishing());
        // Leaving tells the page exactly once, through doneListener with tag "collect" and the
        // album id.
        assertEquals(List.of("collect:504"), told);
    }

    @Test
    public void refusedDeleteOfTheLastSelectedPhotoEndsTheWaitWithAFailure() {
        // Album 502 belongs to another user, so the server refuses the delete. The element stays,
        // and no WaitDialog may be left showing.
        CollectActivity a = album("502", 9005); // lee's album
        a.findViewById(R.id.iv_grid).performClick();
        settle();
        cell(a.gridView, ids().indexOf(9005)).performLongClick();
        a.findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        StandIn.waitFor(() -> app.getString(R.string.delete_photo_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ids().contains(9005));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof WaitDialog && d.isShowing());
    }

    @Test
    public void videoThumbnailShowsInListAndGrid() {
        CollectActivity a = album("505", 9105); // 9105 is a video
        // until() keeps the looper running, so the video's thumbnail can load and lay out, first
        // in the list and then in the grid.
        until(() -> ((ImageView) cell(a.listView, 0)).getDrawable() != null);
        a.findViewById(R.id.iv_grid).performClick();
        until(() -> ((ImageView) cell(a.gridView, 0)).getDrawable() != null);
    }

    @Test
    public void dragOrderIsSavedOnLeavingAndThePageIsTold() {
        CollectActivity a = album("504", 9101);
        List<Integer> order = ids();
        // Moving the first element to the end, so [a, b, c, d] becomes [b, c, d, a], both in the
        // expected list and in the list view.
        order.add(order.remove(0));
        a.listView.moveItem(0, order.size() - 1);
        assertEquals(order, ids());

        // Back after a reorder asks first. Only after the confirm is the order saved and the album
        // finished, and the page told.
        pressBack(a);
        assertFalse(a.isFinishing());
        confirmDialog();
        StandIn.waitFor(a::isFinishing);
        assertEquals(List.of("collect:504"), told);

        // Everything is torn down and the static list cleared, so the reopened album must load the
        // saved order from the server, not keep the order still held in memory.
        close();
        opened.clear();
        CollectActivity.entitys.clear();
        album("504", order.get(0));
        assertEquals(order, ids());
    }

    @Test
    public void viewerEditsTheImageShownAfterAVideo() {
        CollectActivity a = album("505", 9105);
        a.findViewById(R.id.iv_grid).performClick();
        settle();
        // Grid cell 2 is the second image, after the video. The viewer holds only the two images,
        // so it opens on its page 1.
        cell(a.gridView, 2).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaPagerActivity.class.getName(), viewer.getComponent().getClassName());
        MediaPagerActivity v = open(MediaPagerActivity.class, viewer);
        assertEquals(2, v.mAdapter.getCount());
        assertEquals(1, v.pagerPosition);

        // ll_middle edits the caption of the page shown. The change must reach album index 2 and
        // leave the other image's caption as it was.
        v.findViewById(R.id.ll_middle).performClick();
        ((EditText) v.findViewById(R.id.et_mark)).setText("礼堂正门");
        v.findViewById(R.id.tv_save).performClick();
        StandIn.waitFor(() -> "礼堂正门".equals(CollectActivity.entitys.get(2).getElement().subject));
        assertEquals("门口", CollectActivity.entitys.get(1).getElement().subject);

        v.findViewById(R.id.ll_left).performClick();
        // ll_left makes the page shown the cover.
        StandIn.waitFor(() -> CollectActivity.tableId == CollectActivity.entitys.get(2).getElement().wfemltableid);

        // ll_right deletes the page shown once confirmed. Afterwards the viewer has one page,
        // shows "1/1" and shows the caption of the image that is left.
        v.findViewById(R.id.ll_right).performClick();
        confirmDialog();
        StandIn.waitFor(() -> !ids().contains(9107));
        assertEquals(List.of(9105, 9106), ids());
        assertEquals(1, v.mAdapter.getCount());
        assertEquals("1/1", ((TextView) v.findViewById(R.id.indicator)).getText().toString());
        assertEquals("门口", ((TextView) v.findViewById(R.id.tv_mark)).getText().toString());
    }

    @Test
    public void refusedOrderOnAnotherUsersAlbumLeavesTheScreenUsable() {
        CollectActivity a = album("502", 9005); // lee's album
        // On another user's album the order save is refused. save_failed shows and the album stays
        // open instead of finishing.
        a.listView.moveItem(0, 1);
        pressBack(a);
        confirmDialog();
        StandIn.waitFor(() -> app.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.iv_grid).performClick();
        settle();
        cell(a.gridView, ids().indexOf(9005)).performLongClick();
        a.findViewById(R.id.ll_setCover).performClick();
        // The cover is refused in the grid too, with the sure_you_are_creator2 toast.
        StandIn.waitFor(() -> app.getString(R.string.sure_you_are_creator2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewerShowsARefusedCover() {
        // The user is switched, so album 505 now belongs to someone other than the logged-in user.
        new SessionManager(app).logoutUser(false);
        StandIn.login(app, "lee", "654321");
        CollectActivity a = album("505", 9105); // chen's album
        a.findViewById(R.id.iv_grid).performClick();
        settle();
        cell(a.gridView, ids().indexOf(9106)).performClick();
        MediaPagerActivity v = open(MediaPagerActivity.class, shadowOf(a).getNextStartedActivity());
        int cover = CollectActivity.tableId;
        v.findViewById(R.id.ll_left).performClick();
        StandIn.waitFor(() -> app.getString(R.string.sure_you_are_creator).equals(ShadowToast.getTextOfLatestToast()));
        // After a refused cover, tableId keeps the value it had before the tap.
        assertEquals(cover, CollectActivity.tableId);
    }

    @Test
    public void viewerOfAnAlbumThatFailedToLoadIgnoresTheBarAndLeavesTheSensor() {
        String host = MyApplication.hostRoot;
        // hostRoot points at port 1 only while setup() runs, so the album load fails. The finally
        // block puts the real host back for later steps.
        MyApplication.hostRoot = "http://127.0.0.1:1";
        ActivityController<MediaPagerActivity> c;
        try {
            c = Robolectric.buildActivity(MediaPagerActivity.class, new Intent(app, MediaPagerActivity.class)
                    .putExtra("collectid", "504").putExtra("mode", "edit")).setup();
        } finally {
            MyApplication.hostRoot = host;
        }
        StandIn.waitFor(() -> app.getString(R.string.Failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load, tapping the bar must do nothing, and must not throw.
        c.get().findViewById(R.id.ll_left).performClick();

        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        // The viewer registers a sensor listener even when nothing loaded, and must remove it on
        // destroy.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void docIdOpensTheChatFileGallery() {
        // A docId extra, in place of collect_id, opens the chat-file gallery.
        Intent chat = new Intent(app, CollectActivity.class).putExtra("docId", "6001");
        CollectActivity a = open(CollectActivity.class, chat);
        StandIn.waitFor(() -> ids().contains(9007));
        assertEquals(1, a.listView.getCount());
        assertEquals("", CollectActivity.entitys.get(0).getElement().subject);
        // Chat files carry an empty subject, and the upload button is not shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_upload).getVisibility());
    }
}
