/*
 * Runs a screen for editing several images: each one becomes an ImageBean, a MyIMGEditFragment
 * page in a ViewPager and a PagerEditState that holds the page's mode and pen color, all kept at
 * the same index. The images come from intent URIs, from a bitmap downloaded from editUrl for
 * re-editing, from the camera or from the picker. A horizontal thumbnail RecyclerView is built on
 * the same images list, and saveBitmapAndrefreshRecycleView snapshots a page's IMGView into that
 * list before page changes and after most tool actions. Tool clicks go to the current fragment's
 * IMGView for doodle, text, clip, undo and rotate, and a color change updates the pen, the page
 * state and the session. On send, each image is written to a JPEG under a temp folder and its path
 * is put in Bimp.drr; in the collect flow the paths are also registered in CollectActivity's
 * static lists. Public static fields hold state beyond one instance, and oldPosition is set back
 * to -1 before the send and back paths call finish.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Bimp;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ImageBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.PagerEditState;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.TypeEntity;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.PhotoSelectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.adapter.MySelectPicAdapter;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGMode;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGText;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.CustomViewPager;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGColorGroup;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGRadio;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGStickerTextView;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGView;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.DeleteManageDialog;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerItemType;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import common.AndroidMethod;
import common.PermissionConstants;
import common.PermissionTest;
import common.SessionManager;
import common.WaitDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements the color group's check listener, the dialog show and dismiss listeners and the text
 * dialog callback, so color picks, dialog visibility and finished text stickers all arrive at the
 * activity itself.
 */
public class MyIMGEditActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, IMGTextEditDialog.Callback {
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    /**
     * Request codes that onActivityResult switches on: SELECT_PICTURE for the photo picker and
     * USE_CAMERA for the capture intent.
     */
    public static final int SELECT_PICTURE = 103;
    public static final int USE_CAMERA = 102;
    /**
     * Child indexes for mOpSwitcher, passed to setOpDisplay. OP_HIDE is negative: setOpDisplay
     * ignores it, while setOpSubDisplay treats any negative value as hiding the sub panel.
     */
    public static final int OP_NORMAL = 0;
    public static final int OP_HIDE = -1;
    public static final int OP_CLIP = 1;
    /**
     * Child indexes for mOpSubSwitcher, chosen in updateModeUI from the DOODLE or MOSAIC mode.
     */
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;
    /**
     * Static palette used by all pages. initFragments and addFragments check red in it for every
     * new page, and onPageSelected moves it to the saved color of the page being shown.
     */
    public static IMGColorGroup mColorGroup;
    /**
     * Index of the page whose remark and mode are saved on the next page change. -1 means none yet
     * and is read as 0 before use. Because the field is static, it outlives the activity, so the
     * closing paths reset it.
     */
    public static int oldPosition = -1;
    /**
     * Set to the newest instance in onCreate. The page listener and showBottom call through it
     * instead of this.
     */
    public static MyIMGEditActivity myIMGEditActivity;
    /**
     * Folder for the JPEGs that saveBitmap writes on send. It is computed once, when the class
     * loads.
     */
    private static String tempPath = Environment.getExternalStorageDirectory() + "/hmc/pictemp/";
    /**
     * True when a single image from editUrl is being re-edited. It switches the bottom bar to
     * rl_reedit, hides the delete button and changes which remark field send reads.
     */
    public boolean isEdit;
    /**
     * Mutable ARGB_8888 copy of the image downloaded from editUrl, placed first in images.
     * onDestroy clears the reference.
     */
    public Bitmap editBitmap;
    public LinearLayout ll_edit_opt;
    public RelativeLayout rl_reedit;
    public IMGRadio rb_text;
    public IMGRadio rb_doodle;
    /**
     * Visible while a doodle or mosaic sub panel is shown. The clip handlers read it to decide
     * whether paging stays locked.
     */
    public View mLayoutOpSub;
    /**
     * setScanScroll on this pager turns swiping off while a tool mode needs touch input and back
     * on afterwards.
     */
    public CustomViewPager viewPager;
    public String activityPic;
    public String from;
    protected Intent intent;
    private TextView tv_edit_cancel;
    private TextView tv_edit_done;
    private MySelectPicAdapter selectPicAdapter;
    private RecyclerView recyclerView;
    private ArrayList<ScannerBean> photos;
    /**
     * One entry per page, in page order. fragmentList and editStateList must stay at the same
     * indexes, and this list is handed to the thumbnail adapter when it is created.
     */
    private ArrayList<ImageBean> images;

    private ImageView iv_addPic;
    private MyPagerAdapter pagerAdapter;
    /**
     * Page on screen. Most tool handlers start by taking its mImgView.
     */
    private MyIMGEditFragment currentFragment;
    /**
     * Pages served by MyPagerAdapter. Both adapter instances are given this same list object,
     * which is cleared and refilled but never reassigned.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList();
    /**
     * Saved mode, position and color per page. It is reused by initFragmentsWithEditState and
     * discarded by initFragments.
     */
    private ArrayList<PagerEditState> editStateList = new ArrayList();

    private ViewSwitcher mOpSwitcher;
    private ViewSwitcher mOpSubSwitcher;
    /**
     * Last IMGView taken from a fragment. saveBitmapAndrefreshRecycleView snapshots whichever view
     * this holds into images[currentPosition], so it must point at that page before each save.
     */
    private IMGView mImgView;
    private IMGMode currentMode;
    private IMGMode mode;

    private IMGTextEditDialog mTextDialog;
    private MyIMGEditFragment oldFragment;
    /**
     * Set while a delete rebuilds the pages, so that onPageSelected skips saving the old page,
     * whose index may no longer exist.
     */
    private boolean delNow;
    private boolean firstIn = true;
    /**
     * Index in images where saveBitmapAndrefreshRecycleView stores its snapshot. onPageSelected
     * and deleteFragment update it.
     */
    private int currentPosition = 0;
    /**
     * Handles the cancel, done, send and add buttons of the bottom bars. The editing tools go
     * through the public onClick method instead.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit_cancel:
                    finish();

                    break;
                case R.id.tv_edit_done:
                    if (editUrl != null && editUrl.trim().length() > 0) {
                        createDialog(editUrl);
                    }

                    break;
                case R.id.tv_send:
                    // Send is ignored while a camera shot is still compressing (compressNow) and
                    // after back() has cleared from.
                    if (from != null && !compressNow) {
                        try {
                            // Stores the remark before saving: from et_remark for the page at
                            // oldPosition in normal mode, and from et_edit_remark on index 0, the
                            // loaded image, in edit mode.
                            if (!isEdit) {
                                images.get(oldPosition).setMark(et_remark.getText().toString());
                            } else {
                                images.get(0).setMark(et_edit_remark.getText().toString());
                            }
                            // Points the save at the current page, so its last unsaved strokes
                            // reach images before the files are written. Any exception here is
                            // swallowed and sending continues.
                            mImgView = currentFragment.mImgView;
                            saveBitmapAndrefreshRecycleView();
                        } catch (Exception es) {

                        }
                        // Writes each image's current bitmap to a new JPEG under tempPath, and
                        // that path replaces the image URI. saveBitmap returns null on an
                        // IOException, so the URI then becomes null. A blank or null remark is
                        // stored as the empty string.
                        for (ImageBean imageBean : images) {
                            imageBean.tempImageUri = saveBitmap(MyIMGEditActivity.this, imageBean);
                            imageBean.setImageUri(imageBean.tempImageUri);
                            String remark = imageBean.getMark();
                            if (remark == null || remark.trim().length() == 0) {
                                remark = "";
                            }
                            imageBean.setMark(remark);
                        }
                        // Bimp.drr is cleared and refilled in page order, so afterwards it holds
                        // only the paths from this send.
                        Bimp.drr.clear();

                        for (ImageBean imageBean : images) {
                            Bimp.drr.add(imageBean.getImageUri());

                            if (from.equals(CollectActivity.TAG) && flag.equals("upload-2")) {
                                addElement(imageBean.getImageUri(), imageBean.getMark());
                            }
                        }
                        // The list is non-empty whenever images had at least one entry. In the
                        // collect flow with flag upload-2, CollectActivity's static from is set to
                        // 2, isOver to false and its callback runs before this screen closes.
                        // Otherwise, with no images and a non-blank editUrl, createDialog is
                        // called instead.
                        if (Bimp.drr != null && Bimp.drr.size() > 0) {
                            if (CollectActivity.TAG.equals(from) && flag.equals("upload-2")) {
                                CollectActivity.from = 2;
                                CollectActivity.isOver = false;
                                if (CollectActivity.activity != null) {
                                    CollectActivity.activity.collectCallBack();
                                }
                            }
                            oldPosition = -1;
                            finish();
                        } else if (editUrl != null && editUrl.trim().length() > 0) {
                            createDialog(editUrl);
                        }
                    }
                    break;
                case R.id.iv_addPic:

                    // Up to maxImages in total (10, or the album's room when smaller). The picker is
                    // asked only for the remaining slots, for example 7 of 10 images give key_max 3.
                    if (images.size() < maxImages) {
                        Intent intent = new Intent();
                        intent.setClass(MyIMGEditActivity.this, PhotoSelectActivity.class);
                        intent.putExtra("key_max", maxImages - images.size());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, SELECT_PICTURE);
                    } else {
                        Toast.makeText(MyIMGEditActivity.this, getString(R.string.str_up_to, maxImages), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    /**
     * Single-image flag read by showHideAddBtn and by the picker limit. getFromIntent sets it to
     * false.
     */
    private boolean onlyOne = false;
    private TextView tv;
    private String desc;
    /**
     * Address of the image to re-edit, read from the editUrl extra. The done button and an empty
     * send check that it is non-blank before calling createDialog.
     */
    private String editUrl;

    private String fromPage;
    private String flag;
    private EditText et_remark;
    private EditText et_edit_remark;
    /**
     * True from the moment a camera shot starts compressing until its page is added. Send does
     * nothing during that time.
     */
    private boolean compressNow;
    /**
     * Upper bound on the total number of images: 10 unless the num extra lowers it.
     */
    private int maxImages = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_image_edit_activity);
        session = new SessionManager(getApplicationContext());
        // Publishes this instance through the static field before any view callback can run.
        myIMGEditActivity = this;
        ctx = this;
        str_ge = getString(R.string.str_ge);
        str_more = getString(R.string.str_more);
        title = getString(R.string.Prompt);
        msg = getString(R.string.Please_wait);
        getFromIntent();
        initView();
    }

    @Override
    protected void onRestart() {
        if (images.size() > 0 && recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bitmap bitmap;
        for (ImageBean imageBean : images) {
            bitmap = imageBean.bitmap;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                imageBean.bitmap = bitmap;
            }

        }
        editBitmap = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() runs on key down and decides whether the screen closes, so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In normal mode with images present, asks for confirmation first. Confirming, or having no
     * images, calls deleteFilesInDir on hmc/send, the same relative folder name that camera shots
     * use, and then closes. Edit mode closes at once without deleting. Clearing from stops a later
     * send, and oldPosition is reset for the next opening.
     */
    public void back() {
        if (!isEdit) {
            if (images.size() > 0) {
                final String s = getString(R.string.sure_save_return_picture);
                DeleteManageDialog deleteManageDialog = new DeleteManageDialog(this, title, s);
                deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        AndroidMethod.deleteFilesInDir("hmc/send");
                        from = null;
                        oldPosition = -1;
                        finish();
                    }
                });
                deleteManageDialog.showDialog();
            } else {
                AndroidMethod.deleteFilesInDir("hmc/send");
                from = null;
                oldPosition = -1;
                finish();
            }
        } else {
            from = null;
            oldPosition = -1;
            finish();
        }
    }

    /**
     * Reads the launch extras and fills images before any view exists. In edit mode the downloaded
     * bitmap comes first, followed by every readable path in uris in order; paths that cannot be
     * read are skipped. takePhoto 1 then opens the camera and takePhoto 2 opens the picker, and
     * both return through onActivityResult.
     */
    private void getFromIntent() {
        intent = getIntent();
        int type = intent.getIntExtra("takePhoto", 0);
        int num = intent.getIntExtra("num", 0);
        // num can only lower the limit. For example, num 4 gives maxImages 4, while 0, 10 or 12
        // keep 10.
        if (num > 0 && num < maxImages) {
            maxImages = num;
        }
        uris = intent.getStringArrayListExtra("uris");
        editUrl = intent.getStringExtra("editUrl");
        desc = intent.getStringExtra("desc");


        if (desc == null) {
            desc = "";
        }
        desc = "";
        if (uris == null) {
            uris = new ArrayList<>();
        }
        from = intent.getStringExtra("from");
        activityPic = intent.getStringExtra("activityPic");
        onlyOne = false;
        fromPage = intent.getStringExtra("fromPage");
        flag = intent.getStringExtra("flag");
        isEdit = intent.getBooleanExtra("isEdit", false);
        images = new ArrayList<>();
        if (isEdit) {
            // The downloaded bitmap is copied as mutable ARGB_8888 so it can be drawn on. In edit
            // mode it is always the first page; an image that cannot be loaded gives no page.
            Bitmap loaded = ImageLoader.getInstance().loadImageSync(editUrl);
            if (loaded != null) {
                editBitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
                ImageBean imageBean = new ImageBean("", false, "");
                imageBean.bitmap = editBitmap;
                images.add(imageBean);
            }
        }
        // oldPosition starts at 0 whenever uris is non-empty, even if none of the paths can be
        // read.
        if (uris.size() > 0) {
            Bitmap bitmap;
            oldPosition = 0;
            for (String uriStr :
                    uris) {
                bitmap = AndroidMethod.getBitmapFromPath(uriStr);
                if (bitmap != null) {
                    ImageBean imageBean = new ImageBean(uriStr, false, "");
                    imageBean.bitmap = bitmap;
                    images.add(imageBean);
                }
            }
        }
        // Names the capture file after the current time in milliseconds, deletes any file with
        // that name and creates its folder. The camera then writes a fresh file at fileName, which
        // the USE_CAMERA branch compresses.
        if (type == 1) { // 说明是拍照入口
            try {
                name = System.currentTimeMillis() + ".jpg";
                final String file_path = Environment.getExternalStorageDirectory().toString() + File.separator + "hmc/send/" + name;
                fileName = file_path;
                //图片存放路径
                Intent cameraintent = new Intent();
                cameraintent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                final File file = new File(file_path);
                if (file.exists()) {
                    file.delete();
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                //保存格式为24上版本的系统
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, "com.jalridor.storganisertv.fileprovider", file));
                } else {//老版保存方式
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(cameraintent, USE_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The picker only opens when write permission is already granted. Request code 9 is the
        // permission request code. The launching intent itself is reused, so its extras travel to
        // the picker. onlyOne is false at this point, so the limit is 9, or the album's room when
        // smaller.
        if (type == 2) { // 选择图片
            permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_write, 9);
            if (permissionOK) {
                intent.setClass(this, PhotoSelectActivity.class);
                ScannerUtils.KEY_MAX = Math.min(9, maxImages);
                if (onlyOne) {
                    ScannerUtils.KEY_MAX = 1;
                }
                ScannerUtils.itemType = ScannerItemType.IMAGE;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("key_max", ScannerUtils.KEY_MAX);
                startActivityForResult(intent, SELECT_PICTURE);
            }
        }
    }

    /**
     * Finds the views, switches the bars for edit mode and wires the listeners. The pager is built
     * before the fragments and the thumbnails, because initFragments notifies pagerAdapter and
     * initRecycleView passes viewPager to its adapter. goToPic(1) then selects the first page.
     */
    private void initView() {
        waitDialog = new WaitDialog(this);
        ll_edit_opt = findViewById(R.id.ll_edit_opt);
        rl_reedit = findViewById(R.id.rl_reedit);
        btn_recycle = findViewById(R.id.btn_recycle);
        tv = findViewById(R.id.tv);

        tv_send = findViewById(R.id.tv_send);
        tv_edit_cancel = findViewById(R.id.tv_edit_cancel);
        tv_edit_done = findViewById(R.id.tv_edit_done);

        if (isEdit) {
            rl_reedit.setVisibility(View.VISIBLE);
            ll_edit_opt.setVisibility(View.GONE);
            btn_recycle.setVisibility(View.GONE);
        }
        tv_send.setOnClickListener(onClickListener);
        et_remark = findViewById(R.id.et_remark);
        iv_addPic = findViewById(R.id.iv_addPic);
        iv_addPic.setOnClickListener(onClickListener);
        et_edit_remark = findViewById(R.id.et_edit_remark);
        et_edit_remark.setText(desc);
        tv_edit_cancel.setOnClickListener(onClickListener);
        tv_edit_done.setOnClickListener(onClickListener);
        // Every change to the remark field is stored at once on the image at oldPosition, which
        // onPageSelected keeps equal to the page on screen. -1 is read as the first page. With no
        // images, the get throws and the catch logs it.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (oldPosition == -1) {
                        oldPosition = 0;
                    }
                    images.get(oldPosition).setMark(et_remark.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        initOpAndSwitcher();
        initViewPager();

        initFragments();

        initRecycleView();
        goToPic(1);
    }

    /**
     * mColorGroup is assigned here, so initFragments and addFragments, which both use it, must run
     * after this method.
     */
    private void initOpAndSwitcher() {
        mOpSwitcher = findViewById(R.id.vs_op);
        mOpSubSwitcher = findViewById(R.id.vs_op_sub);
        mColorGroup = findViewById(R.id.cg_colors);
        mColorGroup.setAll();
        mColorGroup.setOnCheckedChangeListener(this);
        rb_doodle = findViewById(R.id.rb_doodle);
        rb_text = findViewById(R.id.rb_text);
        mLayoutOpSub = findViewById(R.id.layout_op_sub);
    }

    /**
     * Rebuilds one fragment and a fresh edit state per image, with mode NONE and position equal to
     * the image's index. Earlier states are cleared, so after a delete every page starts over in
     * NONE. Only images[0] is marked current; the other entries keep their flags.
     */
    private void initFragments() {
        fragmentList.clear();
        editStateList.clear();
        int i = 0;
        for (ImageBean imageBean : images) {
            MyIMGEditFragment instance = new MyIMGEditFragment(this, imageBean.bitmap);
            fragmentList.add(instance);
            PagerEditState pagerEditState = new PagerEditState();
            pagerEditState.imgMode = IMGMode.NONE;
            pagerEditState.position = i;
            // Every new page starts red, and the shared group is moved to red as well, so after a
            // rebuild the palette shows red no matter what the shown page had before.
            int checkColor = getResources().getColor(R.color.image_color_red);
            mColorGroup.setCheckColor(checkColor);
            pagerEditState.color = mColorGroup.getCheckColor();
            instance.pagerEditState = pagerEditState;
            editStateList.add(pagerEditState);
            i++;
        }
        if (images.size() > 0) {
            images.get(0).currentNow = true;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    //判断颜色是否在调色板的颜色内
    private boolean inColorGroup(int checkColor) {
        return (checkColor == getResources().getColor(R.color.image_color_white) ||
        checkColor == getResources().getColor(R.color.image_color_red) ||
        checkColor == getResources().getColor(R.color.image_color_black) ||
        checkColor == getResources().getColor(R.color.image_color_yellow) ||
        checkColor == getResources().getColor(R.color.image_color_green) ||
        checkColor == getResources().getColor(R.color.image_color_blue) ||
        checkColor == getResources().getColor(R.color.image_color_purple) ||
        checkColor == getResources().getColor(R.color.image_color_pink));
    }

    /**
     * Same as initFragments, but reuses editStateList by index, so that list needs at least as
     * many entries as images; a shorter list throws IndexOutOfBoundsException.
     */
    private void initFragmentsWithEditState() {
        fragmentList.clear();
        int i = 0;
        for (ImageBean imageBean : images) {
            MyIMGEditFragment instance = new MyIMGEditFragment(this, imageBean.bitmap);
            fragmentList.add(instance);

            instance.pagerEditState = editStateList.get(i);

            i++;
        }
        if (images.size() > 0) {
            images.get(0).currentNow = true;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    protected void createDialog(String editUrl) {
        Dialog dialog = new Dialog(MyIMGEditActivity.this);
        View view = LayoutInflater.from(MyIMGEditActivity.this).inflate(R.layout.quiz_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ListView listView = view.findViewById(R.id.dialog_listView);
        areaItems = new ArrayList<>();
    }

    /**
     * Appends picked or captured photos after the existing pages, numbering them from the current
     * image count. A photo whose bitmap cannot be decoded is skipped without using an index. For
     * example, with 2 images and photos A, B and C where B fails, A gets position 2 and C gets
     * position 3.
     */
    private void addFragments(ArrayList<ScannerBean> photos) {
        int i = images.size();
        for (ScannerBean scannerBean : photos) {
            Bitmap bitmap = AndroidMethod.getBitmapFromPath(scannerBean.getPath());
            if (bitmap == null) {
                continue;
            }
            ImageBean imageBean = new ImageBean();
            imageBean.bitmap = bitmap;
            images.add(imageBean);
            // Only the very first image, at index 0, becomes current; it is also taken as
            // currentFragment below.
            if (i == 0) {
                imageBean.currentNow = true;
            }
            MyIMGEditFragment instance = new MyIMGEditFragment(this, bitmap);
            PagerEditState pagerEditState = new PagerEditState();
            pagerEditState.imgMode = IMGMode.NONE;
            pagerEditState.position = i;
            int checkColor = getResources().getColor(R.color.image_color_red);
            mColorGroup.setCheckColor(checkColor);
            pagerEditState.color = mColorGroup.getCheckColor();
            instance.pagerEditState = pagerEditState;
            fragmentList.add(instance);
            editStateList.add(pagerEditState);
            if (i == 0) {
                currentFragment = (MyIMGEditFragment) fragmentList.get(0);
            }

            i++;
        }
        // Closes the screen when, after all decoding, there is still no page.
        if (fragmentList.size() == 0) {
            finish();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        // The thumbnail strip is refreshed 500 ms later through a Handler on the current thread's
        // looper, not right away.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshRecycleView();
            }
        }.sendEmptyMessageDelayed(1, 500);
    }


    /**
     * Removes the image and its edit state at position. If position is out of range, index 0 is
     * removed instead, and the method returns if that also fails. All pages are then rebuilt under
     * a new adapter and page 0 is shown; when no page remains, the screen finishes.
     */
    private void deleteFragment(final int position) {
        if (images.size() > 0) {
            try {
                images.remove(position);
                editStateList.remove(position);
            } catch (IndexOutOfBoundsException e) {
                try {
                    images.remove(0);
                    editStateList.remove(0);
                } catch (Exception ex) {
                    return;
                }
            }
        }

        // initFragments rebuilds fragmentList from the shortened images list, so all three lists
        // stay aligned again.
        fragmentList.clear();
        initFragments();
        if (fragmentList.size() > 0) {
            currentFragment = (MyIMGEditFragment) fragmentList.get(0);
            currentPosition = 0;
            oldPosition = 0;
            images.get(0).currentNow = true;

            // A new adapter is set because getItemPosition is not overridden, so only notifying
            // the old adapter would leave the pager keeping the pages it already holds.
            reNewPagerAdapter();
            refreshRecycleView();
            viewPager.setCurrentItem(0);
            // Page 0 is shown now, so saves and the next page change take its view.
            mImgView = currentFragment.mImgView;
            delNow = false;
        } else {
            finish();
            reNewPagerAdapter();
            refreshRecycleView();
        }
        showHideAddBtn();
    }


    /**
     * removeAllViewsInLayout drops the old page views before the new adapter is attached and
     * notified.
     */
    private void reNewPagerAdapter() {
        pagerAdapter = null;
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.removeAllViewsInLayout();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    //保存当前图片
    public void saveBitmapAndrefreshRecycleView() {
        try {
            Bitmap bitmap = mImgView.saveBitmap();
            images.get(currentPosition).bitmap = bitmap;
            refreshRecycleView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the strip when images is empty and shows it otherwise. The adapter is notified in both
     * cases.
     */
    private void refreshRecycleView() {
        if (images.size() > 0) {
            tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        selectPicAdapter.notifyDataSetChanged();
    }

    /**
     * Horizontal strip whose adapter receives both the images list and the pager.
     */
    private void initRecycleView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectPicAdapter = new MySelectPicAdapter(this, images, viewPager);
        recyclerView.setAdapter(selectPicAdapter);
        refreshRecycleView();
    }

    /**
     * Takes a 1-based page number, so goToPic(1) selects index 0. It does nothing when there are
     * no pages.
     */
    private void goToPic(int position) {
        position = position - 1;
        if (fragmentList.size() > 0) {
            viewPager.setCurrentItem(position);
            currentFragment = (MyIMGEditFragment) fragmentList.get(position);
        }
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 100 pages alive on each side of the current one, so the fragments keep their
        // IMGView and their edits while the user pages through them.
        viewPager.setOffscreenPageLimit(100);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!delNow) {
                    // mImgView and currentPosition still refer to the page being left at this
                    // point, so the snapshot goes to that page.
                    myIMGEditActivity.saveBitmapAndrefreshRecycleView();
                    if (oldPosition == -1) {
                        oldPosition = 0;
                    }

                    oldFragment = (MyIMGEditFragment) fragmentList.get(oldPosition);

                    mImgView = oldFragment.mImgView;
                    PagerEditState pagerEditState = oldFragment.pagerEditState;
                    // The mode is read from the view, so a tool left active on a page is still
                    // active when the user returns to it.
                    pagerEditState.imgMode = mImgView.getMode();
                    pagerEditState.position = oldPosition;
                    pagerEditState.color = oldFragment.pagerEditState.color;
                    PagerEditState pagerEditState_old = editStateList.get(oldPosition);
                    // This must come before the setText below, which replaces the field's text
                    // with the new page's remark.
                    images.get(oldPosition).setMark(et_remark.getText().toString());
                    images.get(oldPosition).currentNow = false;
                }

                currentFragment = (MyIMGEditFragment) fragmentList.get(position);
                mImgView = currentFragment.mImgView;
                mColorGroup.setCheckColor(currentFragment.pagerEditState.color);
                currentPosition = position;
                oldPosition = position;
                images.get(position).currentNow = true;
                recyclerView.smoothScrollToPosition(position);

                PagerEditState pagerEditState = currentFragment.pagerEditState;
                // Reads the color back from the group, so the state keeps the color the group
                // actually has checked.
                pagerEditState.color = mColorGroup.getCheckColor();
                mImgView.setMode(pagerEditState.imgMode);
                PagerEditState pagerEditState_old = editStateList.get(position);
                updateModeUI();
                selectPicAdapter.notifyDataSetChanged();
                // This setText triggers the remark watcher after oldPosition already points at the
                // new page, so the watcher writes that page's remark back onto itself.
                et_remark.setText(images.get(currentPosition).getMark());
                et_remark.setSelection(et_remark.getText().toString().length());

                delNow = false;
                showBottom();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    waitDialog.stopProgressDialog();
                    if (images != null && images.size() > 0) {
                        if (fromPage != null) {
                        } else {
                        }

                    }
                    from = null;
                    oldPosition = -1;
                    finish();
                    break;
            }
        }
    };
    private WaitDialog waitDialog;
    private List<TypeEntity> areaItems;
    private boolean permissionOK;
    private Context ctx;
    private ImageButton btn_recycle;
    private TextView tv_send;

    /**
     * For each image, compresses its file with a width limit of MAX_WIDTH, a height limit of 1080
     * and quality 100 on the io scheduler. On the main thread, the compressed file's path replaces
     * the image URI. A failed file is only logged and not counted.
     */
    private Runnable Thread_initData_compressor = new Runnable() {
        // Counts finished files across all subscriptions. The callbacks are observed on the main
        // thread, so the increments run one at a time.
        int doneCount;

        @Override
        public void run() {
            for (ImageBean imageBean :
                    images) {
                AndroidMethod.readPictureDegree(imageBean.getImageUri());
                Compressor compressor = new Compressor(MyIMGEditActivity.this);
                compressor.setMaxWidth(MAX_WIDTH);
                compressor.setMaxHeight(1080);
                compressor.setQuality(100);
                compressor.compressToFileAsFlowable(new File(imageBean.getImageUri()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File compressedFile) {
                                imageBean.setImageUri(compressedFile.getAbsolutePath());
                                doneCount++;
                                // Sends message 1 only when the count equals images.size() at that
                                // moment; for example, with 3 images it fires after the third
                                // success.
                                if (doneCount == images.size()) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }

        }
    };
    private String str_ge;
    private SessionManager session;
    private String str_more;
    private String title;

    private String msg;
    private String name;
    private String fileName;




    /**
     * FragmentStatePagerAdapter whose getCount reads mfragmentList while getItem reads the
     * activity's fragmentList. Both name the same list object.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mfragmentList;
        private FragmentManager fm;

        @Override
        public int getCount() {
            return mfragmentList.size();
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mfragmentList = fragmentList;
            this.fm = fm;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A null entry is built on demand from the image at the same index, using its path and
            // bitmap.
            MyIMGEditFragment fragment = (MyIMGEditFragment) fragmentList.get(position);

            if (fragment == null) {
                String imagePath = images.get(position).getImageUri();
                Bitmap bitmap = images.get(position).bitmap;
                fragment = MyIMGEditFragment.getInstance(imagePath, MyIMGEditActivity.this, bitmap);
            }

            return fragment;
        }

        /**
         * With an empty body, the adapter never removes page fragments or saves their state, so
         * each page keeps its view and IMGView for as long as the activity holds it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            /**
             * 重写该方法 去掉 viewpager对销毁前一个 fragment的控制
             */
        }


    }


    // 显示 保存 关闭等按钮
    private void showBottom() {
        if (!myIMGEditActivity.isEdit) {
            myIMGEditActivity.ll_edit_opt.setVisibility(View.VISIBLE);
        } else {
            myIMGEditActivity.rl_reedit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the editing tools and returns at once when there are no pages, because every action
     * needs currentFragment.
     */
    public void onClick(View v) {
        if(fragmentList.size()==0){
            return;
        }
        switch (v.getId()) {
            case R.id.rb_doodle:
                onModeClick(IMGMode.DOODLE);
                break;
            case R.id.btn_undo:
                onUndoClick();
                break;

            case R.id.rb_text:
                onTextModeClick();
                break;
            // Locks swiping before entering clip, so drags on the page stay with the crop
            // controls.
            case R.id.btn_clip:
                viewPager.setScanScroll(false);
                onModeClick(IMGMode.CLIP);
                break;

            // After leaving clip, swiping is allowed again only if no doodle or mosaic panel is
            // still open, because that panel also locks the pager in setOpSubDisplay.
            case R.id.ib_clip_cancel:
                onCancelClipClick();

                if (mLayoutOpSub.getVisibility() == View.VISIBLE) {
                    viewPager.setScanScroll(false);
                } else {
                    viewPager.setScanScroll(true);
                }
                break;
            case R.id.ib_clip_done:
                onDoneClipClick();

                if (mLayoutOpSub.getVisibility() == View.VISIBLE) {
                    viewPager.setScanScroll(false);
                } else {
                    viewPager.setScanScroll(true);
                }

                break;
            case R.id.tv_clip_reset:
                onResetClipClick();
                break;
            case R.id.ib_clip_rotate:
                onRotateClipClick();
                break;
            // Delete and close return early, because the page being snapshotted may be gone. Every
            // other action ends by saving the current page. delNow stays set until deleteFragment
            // shows page 0 or the next onPageSelected.
            case R.id.btn_recycle:
                delNow = true;
                deleteFragment(currentPosition);
                showBottom();
                return;
            case R.id.iv_cancel:
                back();
                return;
        }
        saveBitmapAndrefreshRecycleView();
    }

    /**
     * Undoes the last doodle stroke on the current page and snapshots the result. When called from
     * onClick, the save at the end of onClick runs again.
     */
    public void onUndoClick() {
        mImgView = currentFragment.mImgView;
        currentMode = mImgView.getMode();
        mImgView.undoDoodle();
        saveBitmapAndrefreshRecycleView();
    }

    /**
     * Creates the text dialog once and reuses it after that. Through onShow and onDismiss,
     * mOpSwitcher is hidden while the dialog is open. The dialog's own color group is set after
     * show so that it starts with the current pen color.
     */
    public void onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
        mTextDialog.mColorGroup.setCheckColor(mColorGroup.getCheckColor());
    }

    /**
     * Picking the mode that is already active turns it off; for example, doodle clicked while in
     * DOODLE sets NONE. Only CLIP switches the main bar to the clip controls.
     */
    public void onModeClick(IMGMode mode) {
        mImgView = currentFragment.mImgView;
        currentMode = mImgView.getMode();

        if (currentMode == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        if (mode == IMGMode.CLIP) {
            setOpDisplay(OP_CLIP);
        }
    }

    /**
     * Negative positions such as OP_HIDE are ignored, and the displayed child stays as it is.
     */
    public void setOpDisplay(int position) {
        if (position >= 0) {
            mOpSwitcher.setDisplayedChild(position);
        }
    }

    /**
     * Any mode other than DOODLE, MOSAIC and NONE, CLIP among them, leaves the sub panel as it is.
     */
    public void updateModeUI() {
        mImgView = currentFragment.mImgView;
        mode = mImgView.getMode();
        switch (mode) {
            case DOODLE:
                setOpSubDisplay(OP_SUB_DOODLE);
                break;
            case MOSAIC:
                setOpSubDisplay(OP_SUB_MOSAIC);
                break;
            case NONE:
                setOpSubDisplay(OP_HIDE);
                break;
        }
    }

    /**
     * Hiding the panel turns off the doodle button's color background and unlocks swiping. Showing
     * it selects the sub panel, tints both buttons with the pen color, shows the background only
     * on the doodle button and locks swiping.
     */
    public void setOpSubDisplay(int position) {
        if (position < 0) {
            mLayoutOpSub.setVisibility(View.GONE);


            rb_doodle.setShowColorBg(false);
            rb_doodle.invalidate();
            viewPager.setScanScroll(true);
        } else {
            mOpSubSwitcher.setDisplayedChild(position);
            mLayoutOpSub.setVisibility(View.VISIBLE);
            setRb(rb_doodle, mColorGroup.getCheckColor(), true);
            setRb(rb_text, mColorGroup.getCheckColor(), false);
            viewPager.setScanScroll(false);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mColorGroup.isCheckChange = true;
        if (!isEdit) {
            myIMGEditActivity.ll_edit_opt.setVisibility(View.GONE);
        } else {
            myIMGEditActivity.rl_reedit.setVisibility(View.GONE);
        }
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * checkedId holds a color value from getCheckColor. It sets the pen, tints the doodle button
     * and stores the color in the page's edit state so it returns with the page. It also saves the
     * color in the session under doodle_color as a decimal string.
     */
    public void onColorChanged(int checkedId) {
        mImgView = currentFragment.mImgView;
        mImgView.setPenColor(checkedId);
        rb_doodle.setColor(checkedId);
        rb_doodle.invalidate();
        currentFragment.pagerEditState.color = checkedId;
        session.putSessionInfo("doodle_color", checkedId + "");

        // The image's foreground sticker, cast to IMGStickerTextView. White switches both buttons
        // to their alternate drawables.
        IMGStickerTextView forgroundSticker = (IMGStickerTextView) mImgView.mImage.forgroundSticker;
        if (checkedId == getResources().getColor(R.color.image_color_white)) {
            myIMGEditActivity.rb_text.changeDrawable(R.drawable.piceditor_text_down);
            myIMGEditActivity.rb_doodle.changeDrawable(R.drawable.piceditor_doodle_down);
        } else {
            myIMGEditActivity.rb_text.changeDrawable(R.drawable.piceditor_text);
            myIMGEditActivity.rb_doodle.changeDrawable(R.drawable.piceditor_doodle);

        }
        // Only an existing foreground text sticker is recolored. Its text is kept, and the text
        // button shows its color background in the new color.
        if (forgroundSticker != null) {
            forgroundSticker.setText(new IMGText(forgroundSticker.mText.getText(), checkedId));
            setRb(rb_text, checkedId, true);
        }

    }

    public void setRb(IMGRadio rb, int color, boolean show) {
        rb.setColor(color);
        rb.setShowColorBg(show);
        rb.invalidate();
    }

    @Override
    public void onText(IMGText text) {
        mImgView = currentFragment.mImgView;
        mImgView.addStickerText(text);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOpSwitcher.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mOpSwitcher.setVisibility(View.GONE);
    }

    /**
     * Drops the pending crop. The main bar returns to the normal controls unless the view is still
     * in CLIP after cancelling.
     */
    public void onCancelClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.cancelClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_CLIP : OP_NORMAL);
    }

    /**
     * Applies the crop and snapshots the page at once, so the thumbnail shows the cropped image.
     * The bar is then chosen as in onCancelClipClick.
     */
    public void onDoneClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.doClip();
        saveBitmapAndrefreshRecycleView();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_CLIP : OP_NORMAL);
    }

    public void onResetClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.resetClip();
    }

    public void onRotateClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.doRotate();
    }

    private ArrayList<String> uris;

    /**
     * Acts only when onlyOne is true; it then disables the add button while any page exists.
     */
    private void showHideAddBtn() {
        if (onlyOne) {
            if (fragmentList.size() > 0) {
                iv_addPic.setEnabled(false);
            } else {
                iv_addPic.setEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (fragmentList.size() == 0) {
                finish();
            }
            return;
        }

        switch (requestCode) {
            case USE_CAMERA:
                // The capture is compressed off the main thread to a width limit of MAX_WIDTH and
                // a height limit of 1080. Its path is then wrapped as a one-item photo list and
                // added as a page.
                Compressor compressor = new Compressor(this);
                compressor.setMaxWidth(MAX_WIDTH);
                compressor.setMaxHeight(1080);
                compressor.setQuality(100);
                compressor.compressToFileAsFlowable(new File(fileName))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File compressedFile) {
                                oldPosition = 0;
                                fileName = compressedFile.getAbsolutePath();
                                ScannerBean bean = new ScannerBean();
                                bean.setPath(fileName);
                                photos = new ArrayList<>();
                                photos.add(bean);
                                addFragments(photos);
                                showHideAddBtn();
                                compressNow = false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                // Set after subscribing, so send stays blocked until the success callback clears
                // the flag.
                compressNow = true;
                break;
            // The picker returns a serializable ScannerBean list under photos. An empty or missing
            // list shows a hint, and with no pages at all the screen closes.
            case SELECT_PICTURE:
                Bundle extras = null;
                if (data != null && data.getExtras() != null) {
                    extras = data.getExtras();
                    photos = (ArrayList<ScannerBean>) extras.getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        addFragments(photos);
                        showHideAddBtn();
                    } else {
                        Toast.makeText(this, getString(R.string.choose_picture), Toast.LENGTH_LONG).show();
                    }
                }
                if (fragmentList.size() == 0) {
                    finish();
                }
                break;
        }
    }

    /**
     * Registers a saved file with CollectActivity's static collections: a local file bean keyed by
     * its path, and an element entity marked as uploading and unchecked. The element uses the path
     * as url and wfeml_url, the remark as its subject and -1 as each id.
     */
    private void addElement(String uriStr, String mark) {
        LocalFileBean localFileBean = new LocalFileBean(uriStr, LocalFileEnum.IMAGE);
        CollectActivity.localFileBeanMaps.put(uriStr, localFileBean);
        CollectActivity.localFileBeans.add(localFileBean);

        ElementEntity elementEntity = new ElementEntity();
        elementEntity.setChecked(false);
        elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);

        Element element = new Element();
        element.subject = mark;
        element.url = uriStr;
        element.collect_id = -1;
        element.id = -1;
        element.thumbTimeIndex = 0;
        element.wfemltableid = -1;
        element.wfextension = "image/*";
        element.messagebody = "";
        element.geoname = "";
        element.wfeml_url = uriStr;
        elementEntity.setElement(element);

        CollectActivity.entitys.add(elementEntity);
    }



    /**
     * A random UUID as the file name, so repeated sends do not write over earlier files.
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes the image's bitmap as a quality-100 JPEG into a new UUID-named file under tempPath,
     * creating the folders if needed. Returns the absolute path, or null when an IOException
     * occurs.
     */
    public static String saveBitmap(Context context, ImageBean imgBitmap) {
        FileOutputStream fos = null;
        File file;
        try {
            file = new File(tempPath + generateFileName() + ".jpg");//将要保存图片的路径
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            imgBitmap.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static final int IO_BUFFER_SIZE = 2 * 1024;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 0;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width limit passed to Compressor in both compression paths; both use a height limit of 1080.
     */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1920;
}
