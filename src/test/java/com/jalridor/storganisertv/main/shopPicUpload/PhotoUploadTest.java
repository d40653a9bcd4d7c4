/*
 * Walks through adding photos under Robolectric with native graphics, so pixels can be checked. A
 * new album's upload button opens ShopPhotoActivity. Its album button opens the editor, which asks
 * the picker at once, or for a fixed-size link opens the crop screen. Results are handed back with
 * receiveResult, using the request's own intent. Media, registered under authority "media", serves
 * three generated pictures as the picker's rows. Upload outcomes are read from CollectActivity's
 * static entitys and localFileBeans, and the editor tests drive IMGView pages with clicks and
 * touch events, then sample saved pixels.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import static com.jalridor.storganisertv.main.shopPicUpload.AlbumTest.collectLink;
import static com.jalridor.storganisertv.main.shopPicUpload.AlbumTest.confirmDialog;
import static com.jalridor.storganisertv.main.shopPicUpload.AlbumTest.pressBack;
import static com.jalridor.storganisertv.main.shopPicUpload.AlbumTest.settle;
import static com.jalridor.storganisertv.main.shopPicUpload.AlbumTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.BoardMenuTest;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.WorkspaceTest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Bimp;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerBean;
import com.jalridor.storganisertv.main.photoselectornew.PreviewActivity;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditActivity;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditFragment;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGView;

import common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

/** J23, J24: add photos (source sheet, picker, preview, editor, send, background upload with retry) and the fixed-size crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The folder name, "Trip", is what Media returns as each picture's folder.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");

    /** The device's picture store as the picker queries it: path, folder name, size. */
    public static class Media extends ContentProvider {
        /**
         * Static, because the framework creates the provider itself; the test fills the list and
         * the provider reads it.
         */
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Values go in by position (path, folder name, size), so the picker's projection must
            // ask for columns in that order.
            for (File f : files) c.addRow(new Object[]{f.getPath(), f.getParentFile().getName(), f.length()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void login() throws IOException {
        StandIn.login(app, "chen", "123456");
        // Storage permissions are granted so the picker and the crop screen can read and write the
        // files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.files.clear();
        // p0, p1 and p2 get modified times of 1, 2 and 3 million ms. So p2 is the newest, and the
        // picker lists it first.
        for (int i = 0; i < 3; i++) Media.files.add(picture("p" + i + ".png", 1000000L * (i + 1)));
        // Registers Media under the authority "media" before any screen queries it.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        for (File f : Media.files) f.delete();
    }

    /** A 200x100 picture, left half red and right half blue. */
    private File picture(String name, long modified) throws IOException {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // Clipping to x 100..200 before the second fill turns only the right half blue.
        // Orientation can then be read from pixels, such as (5, 5) being red.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        pictures.mkdirs();
        File f = new File(pictures, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f.setLastModified(modified);
        return f;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Runs the work each screen posts during setup before it is returned.
        settle();
        return c.get();
    }

    /** The album of a page's "newcollect" link (no album yet), in edit mode; the upload button opens the source sheet. */
    private ShopPhotoActivity sheet(Intent newAlbumLink) {
        CollectActivity album = open(CollectActivity.class, newAlbumLink);
        // A link with no collect id has no album yet, so the empty panel shows and the upload
        // button is the way in.
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_nophoto).getVisibility());
        album.findViewById(R.id.bt_upload).performClick();
        return open(ShopPhotoActivity.class, shadowOf(album).getNextStartedActivity());
    }

    private static Intent photos(File... files) {
        ArrayList<ScannerBean> beans = new ArrayList<>();
        for (File f : files) beans.add(new ScannerBean(f.getPath(), "", f.length(), 0, true));
        Bundle b = new Bundle();
        // The result carries the pictures under "photos" as an ArrayList of ScannerBean, the same
        // shape the picker returns.
        b.putSerializable("photos", beans);
        return new Intent().putExtras(b);
    }

    /** The editor as the source sheet's album button opens it; it asks the picker at once. */
    private MyIMGEditActivity editor(String filemax) {
        // Null width and height ask for no fixed size, so the album button goes to the editor.
        // filemax caps how many pictures the picker allows.
        ShopPhotoActivity sheet = sheet(collectLink(app, null, null, null).putExtra("filemax", filemax));
        sheet.findViewById(R.id.ll_select_image).performClick();
        return open(MyIMGEditActivity.class, shadowOf(sheet).getNextStartedActivity());
    }

    private static ElementEntity waitUploaded(int index) {
        // An element counts as uploaded once it reports UPLOAD_SUCCESS and no local file is still
        // waiting in localFileBeans.
        until(() -> CollectActivity.entitys.size() > index
                && CollectActivity.entitys.get(index).getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS
                && CollectActivity.localFileBeans.isEmpty());
        return CollectActivity.entitys.get(index);
    }

    @Test
    public void pickPreviewEditSendAndUploadWithRemarks() {
        MyIMGEditActivity editor = editor("2");
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        PhotoSelectActivity picker = open(PhotoSelectActivity.class, pick.intent);
        GridView grid = picker.findViewById(R.id.gv);
        until(() -> grid.getChildCount() == 3);
        assertEquals(Media.files.get(2).getPath(), ((ScannerBean) grid.getItemAtPosition(0)).getPath());
        // With filemax "2", tapping all three cells keeps two selected, and the counter shows
        // "(2)".
        for (int i = 0; i < 3; i++) grid.getChildAt(i).findViewById(R.id.iv_target).performClick();
        assertEquals("(2)", ((TextView) picker.findViewById(R.id.tv_number)).getText().toString());

        picker.findViewById(R.id.tv_preview).performClick();
        PreviewActivity preview = open(PreviewActivity.class, shadowOf(picker).getNextStartedActivity());
        // The preview opens on the first of the two selected pictures.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_percent_app)).getText().toString());

        picker.findViewById(R.id.tv_sure).performClick();
        // The picker's result is handed to the editor under the intent the editor started it with.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        EditText remark = editor.findViewById(R.id.et_remark);
        remark.setText("海边");
        editor.viewPager.setCurrentItem(1);
        settle();
        // Each page keeps its own remark: the field is empty on the second page. Both remarks turn
        // up among the uploaded subjects later, in either order.
        assertEquals("", remark.getText().toString());
        remark.setText("山顶");
        editor.findViewById(R.id.tv_send).performClick();
        assertTrue(editor.isFinishing());

        settle();
        String subjects = waitUploaded(0).getElement().subject + waitUploaded(1).getElement().subject;
        assertTrue(subjects, subjects.contains("海边") && subjects.contains("山顶"));
        // A non-empty collection_id shows the upload created the album that the link did not yet
        // have.
        assertFalse(CollectActivity.collection_id.isEmpty());
    }

    @Test
    public void pickerListsPhotosWithUpperCaseExtensions() throws IOException {
        // A newer file with an upper-case ".PNG" extension must be listed as well, and first,
        // since 4,000,000 is the latest modified time.
        Media.files.add(picture("P3.PNG", 4000000L));
        PhotoSelectActivity picker = open(PhotoSelectActivity.class, new Intent(app, PhotoSelectActivity.class));
        GridView grid = picker.findViewById(R.id.gv);
        until(() -> grid.getChildCount() == 4);
        assertEquals(Media.files.get(3).getPath(), ((ScannerBean) grid.getItemAtPosition(0)).getPath());
    }

    /** The company page's link for a new album of 300x200 photos, followed in the workspace as a user taps it. */
    private Intent cropLink() throws IOException {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        String page;
        try (InputStream in = new URL(StandIn.root() + MyApplication.companyUrl).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // In the page's HTML, & is written as &amp; inside href. The pattern finds the link asking
        // for 300x200, and the entity is turned back into & before the link is followed.
        Matcher link = Pattern.compile("href=\"([^\"]*&amp;width=300&amp;height=200&amp;[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        assertTrue(WorkspaceTest.follow(main.currentFragment, link.group(1).replace("&amp;", "&")));
        // BoardMenuTest.next gives the intent the tap started for CollectActivity, which is then
        // opened as the new album.
        return BoardMenuTest.next(CollectActivity.class);
    }

    /** The crop the page asked for (300x200): picker result, crop screen, pending upload. */
    private void crop(Intent newAlbumLink) {
        ShopPhotoActivity sheet = sheet(newAlbumLink);
        sheet.findViewById(R.id.ll_select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();
        // A fixed-size link sends one picture at a time to the crop, so the picker gets KEY_MAX 1.
        // The 9 is only read if the extra is missing.
        assertEquals(1, pick.intent.getIntExtra(PhotoSelectActivity.KEY_MAX, 9));
        shadowOf(sheet).receiveResult(pick.intent, Activity.RESULT_OK, photos(Media.files.get(0)));
        // okBtn confirms the crop, which becomes the album's first element, waiting to upload.
        open(CollectClipActivity.class, shadowOf(sheet).getNextStartedActivity()).findViewById(R.id.okBtn).performClick();
        settle();
    }

    @Test
    public void cropIsThePageSizeAndUploads() throws IOException {
        crop(cropLink());
        File[] crops = new File(Environment.getExternalStorageDirectory(), "hmc/crop").listFiles();
        Bitmap cropped = BitmapFactory.decodeFile(crops[0].getPath());
        // The saved crop has exactly the size the link asked for, whatever the 200x100 source.
        assertEquals(300, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertTrue(waitUploaded(0).getElement().url.contains("image.php"));
    }

    @Test
    public void failedUploadOffersRetryAndAsksBeforeLeaving() {
        String host = MyApplication.hostRoot;
        // Port 1 is in use only while the crop and its first upload run, so the upload fails. The
        // finally block restores the host so the retry can succeed.
        MyApplication.hostRoot = "http://127.0.0.1:1";
        try {
            crop(collectLink(app, null, "300", "200").putExtra("filemax", "9"));
            until(() -> CollectActivity.entitys.get(0).getUploadStatus() == FileUploadEnum.UPLOAD_FAILED);
        } finally {
            MyApplication.hostRoot = host;
        }
        CollectActivity album = CollectActivity.activity;
        View row = album.listView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_bt_reload).getVisibility());

        // Back while an upload has failed asks first. Dismissing the dialog keeps the album open.
        pressBack(album);
        assertFalse(album.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.list_bt_reload).performClick();
        album.listAdapter.notifyDataSetChanged();
        settle();
        // After the data change the row is fetched again, since the list may have bound a
        // different view.
        row = album.listView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_pb_upload).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.list_bt_reload).getVisibility());
        // The retry runs against the restored host and must reach UPLOAD_SUCCESS.
        waitUploaded(0);
    }

    /** A stroke in the colour across the middle of the page, as a finger draws it in doodle mode. */
    private static void doodle(MyIMGEditActivity editor, IMGView page, int color) {
        editor.findViewById(R.id.rb_doodle).performClick();
        // The colour buttons are found by their tag, which is the colour value itself.
        editor.findViewById(R.id.cg_colors).findViewWithTag(color).performClick();
        float y = page.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at 30% of the width, then move and up at 70%, all at half the height. The
            // stroke passes the centre, which is pixel (100, 50) of the 200x100 picture.
            float x = page.getWidth() * (action == MotionEvent.ACTION_DOWN ? 0.3f : 0.7f);
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    @Test
    public void editorSendsADoodleOnTheFirstPageAfterALaterPageIsDeleted() {
        MyIMGEditActivity editor = editor("9");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                photos(Media.files.get(0), Media.files.get(1), Media.files.get(2)));
        settle();
        editor.viewPager.setCurrentItem(1);
        settle();
        // btn_recycle deletes the page shown, here the second of three.
        editor.findViewById(R.id.btn_recycle).performClick();
        settle();
        // Page 0's fragment comes from the adapter. Its stroke must survive both the deletion and
        // paging away before send.
        MyIMGEditFragment first = (MyIMGEditFragment) ((MyIMGEditActivity.MyPagerAdapter) editor.viewPager.getAdapter()).getItem(0);
        doodle(editor, first.mImgView, app.getColor(R.color.image_color_green));
        editor.viewPager.setCurrentItem(1);
        settle();
        editor.findViewById(R.id.tv_send).performClick();
        // The sent file is decoded from the first path in Bimp.drr, which belongs to page 0.
        int sent = BitmapFactory.decodeFile(Bimp.drr.get(0)).getPixel(100, 50);
        assertTrue(Integer.toHexString(sent), Color.green(sent) > 128 && Color.blue(sent) < 128); // green, not the blue beneath (JPEG blurs the stroke)
    }

    @Test
    public void editorOpensWhenTheImageToEditCannotBeLoaded() {
        open(CollectActivity.class, collectLink(app, null, null, null)); // the album sets up the image loader
        MyIMGEditActivity editor = open(MyIMGEditActivity.class, new Intent(app, MyIMGEditActivity.class)
                .putExtra("isEdit", true).putExtra("editUrl", "http://127.0.0.1:1/image.php?sn=photo1"));
        // With an edit URL that cannot load, the editor still opens, with no pages.
        assertEquals(0, editor.viewPager.getAdapter().getCount());
    }

    @Test
    public void editorDoodleUndoTextClipRotateDeletePage() {
        MyIMGEditActivity editor = editor("9");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                photos(Media.files.get(0), Media.files.get(1)));
        settle();
        IMGView page = (IMGView) editor.viewPager.getChildAt(0);
        int green = app.getColor(R.color.image_color_green);
        doodle(editor, page, green);
        // saveBitmap includes the stroke, so the sampled centre pixel is green. Undo removes it
        // and the blue beneath shows again.
        assertEquals(green, page.saveBitmap().getPixel(100, 50));
        editor.findViewById(R.id.btn_undo).performClick();
        assertEquals(Color.BLUE, page.saveBitmap().getPixel(100, 50));

        editor.findViewById(R.id.rb_text).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_text).setText("你好");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_done).performClick();
        // Finishing the text dialog adds the text as one child view of the page.
        assertEquals(1, page.getChildCount());

        editor.findViewById(R.id.btn_clip).performClick();
        editor.findViewById(R.id.ib_clip_rotate).performClick();
        editor.findViewById(R.id.ib_clip_done).performClick();
        Bitmap turned = page.mImage.getBitmap();
        // One rotation turns the 200x100 picture into 100x200. The red left half becomes the top,
        // so (5, 5) is red and (95, 195) is blue, and no text child is left once the clip is done.
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(5, 5));
        assertEquals(Color.BLUE, turned.getPixel(95, 195));
        assertEquals(0, page.getChildCount());

        editor.findViewById(R.id.btn_recycle).performClick();
        settle();
        // The deletion leaves one of the two pages.
        assertEquals(1, editor.viewPager.getAdapter().getCount());

        pressBack(editor); // a page is left: the editor asks before it closes
        assertFalse(editor.isFinishing());
        confirmDialog();
        assertTrue(editor.isFinishing());
    }
}
