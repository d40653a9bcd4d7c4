/*
 * Builds the left-hand navigation column: a user header with avatar and name, a refresh button
 * with a spinning icon, and a list of menu items whose positions match the pages of the main
 * activity's ViewPager. Clicking an item marks it as the single pressed item and moves the pager
 * to the same index, except the send-message item, which asks for confirmation and opens the
 * auto-send screen. Refresh reloads the item list from BottomFactory, jumps to page 0 and asks
 * MainActivity for a user update; addAdminLeftItem later appends the platform, store and
 * send-message items as the user's rights allow and stops the spin. The instance is stored in
 * MyApplication so those public methods can be reached.
 */
package com.jalridor.storganisertv.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.about.autosendmsg.AutoSendMessageActivity;
import com.jalridor.storganisertv.main.adapter.LeftItemAdapter;
import com.jalridor.storganisertv.main.entity.BottomFactory;
import com.jalridor.storganisertv.main.entity.BottomItem;
import com.jalridor.storganisertv.main.entity.ItemType;

import common.AndroidMethod;
import common.MyApplication;
import common.OnRecyclerItemClickListener;
import common.SessionManager;
import common.SharedPreferencesHelper;

import java.util.ArrayList;

/**
 * Acts as its own click listener, which handles only the refresh area.
 */
public class LeftFragment extends BasePadFragment implements View.OnClickListener {
    public ArrayList<BottomItem> alItems;
    /**
     * Holds the one item drawn as pressed; switchCurrentIcon keeps exactly one item flagged by
     * clearing this one before flagging the next.
     */
    private BottomItem currentItem;
    private RotateAnimation mAnim;
    private RecyclerView rv_leftitem;
    private LeftItemAdapter adapter;
    private String loginName;
    private ImageView iv_head;
    private MainActivity mainActivity;
    private BottomFactory bottomFactory;
    private TextView tv_head;
    private LinearLayout ll_left_refresh;
    private ImageView left_refresh;
    private ImageView iv_refresh;
    private String headIcon;
    private SessionManager session;
    private String prompt_str;
    private String sms_prompt_str;
    private String sure_str;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_left, null);
        mainActivity = (MainActivity) getActivity();

        // Publishes this instance in a static MyApplication field as soon as the view is created.
        MyApplication.leftFragment = this;

        tv_head = mView.findViewById(R.id.tv_head);
        iv_head = mView.findViewById(R.id.iv_head);
        ll_left_refresh = mView.findViewById(R.id.ll_left_refresh);
        left_refresh = mView.findViewById(R.id.left_refresh);
        ll_left_refresh.setOnClickListener(this);
        // The animation is built before any click can start it, and before addAdminLeftItem
        // cancels it.
        beginImageAnim();


        initString();

        rv_leftitem = mView.findViewById(R.id.rv_leftitem);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(MyApplication.mContext);
        rv_leftitem.setLayoutManager(leftLayoutManager);
        BottomFactory bottomFactory = BottomFactory.getInstance(MyApplication.mContext);
        alItems = bottomFactory.getBottomItemsDefineWithSessionBarStr("4");
        // The factory's list must hold at least one item, since the first one is taken and flagged
        // as pressed to match the pager's first page.
        currentItem = alItems.get(0);
        currentItem.isPressed = true;

        adapter = new LeftItemAdapter(alItems);
        rv_leftitem.setAdapter(adapter);

        rv_leftitem.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_leftitem) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // The send-message entry never switches pages; it only shows the confirmation
                // dialog.
                if (alItems.get(position).itemType == ItemType.SENDMSG) {
                    showSmsPrompt();
                } else {
                    changeTableBar(position);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

//        显示用户信息
        session = new SessionManager(mainActivity);
        // The header uses the "Publishedname" and "ICON" entries of the stored user details;
        // either may be null, which setUserIcon handles.
        loginName = session.getUserDetails().get("Publishedname");
        headIcon = session.getUserDetails().get("ICON");
        setUserIcon(headIcon, loginName);

        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_left_refresh) {
            // With no network the click does nothing, so the icon does not start spinning.
            if (!AndroidMethod.isNetworkConnected(MyApplication.mainActivity)) {
                return;
            }
            // The spin repeats without end; it stops only when addAdminLeftItem cancels it.
            left_refresh.startAnimation(mAnim);

            if (alItems != null && alItems.size() > 0) {
                alItems.clear();
            }

            BottomFactory bottomFactory = BottomFactory.getInstance(MyApplication.mContext);
            alItems = bottomFactory.getBottomItemsDefineWithSessionBarStr("4");
            currentItem = alItems.get(0);
            currentItem.isPressed = true;
            // currentItem is already item 0, so this re-flags the same item, refreshes the adapter
            // and moves the pager to page 0.
            changeTableBar(0);
            //登录信息刷新
            MyApplication.mainActivity.RequestUserRegularUpdate();
        }
    }

    private void beginImageAnim() {
        // Rotates about the view's center, from 0 to 360 degrees in 2000 ms, with a linear
        // interpolator so the speed stays even across each turn.
        mAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);//动画的持续时间
        mAnim.setRepeatCount(Animation.INFINITE);//设置动画的重复次数
        mAnim.setRepeatMode(Animation.RESTART);//设置动画的重复模式
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        mAnim.setInterpolator(new LinearInterpolator());
    }

    private void initString() {
        prompt_str = mainActivity.getString(R.string.prompt);
        sms_prompt_str = mainActivity.getString(R.string.sms_prompt);
        sure_str = mainActivity.getString(R.string.sure);
    }

    /**
     * The dialog has only a confirm button; dismissing it in any other way opens nothing.
     */
    private void showSmsPrompt() {
        new AlertDialog.Builder(mainActivity)
                .setTitle(prompt_str)
                .setMessage(sms_prompt_str)
                .setPositiveButton(sure_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(mainActivity, AutoSendMessageActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * The position is used both as the list index and the pager page, so the list order must
     * follow the pager's page order.
     */
    void changeTableBar(int position) {

        switchCurrentIcon(position);

        mainActivity.mViewPager.setCurrentItem(position, false);

    }

    void switchCurrentIcon(int position) {
        currentItem.isPressed = false;

        currentItem = alItems.get(position);
        currentItem.isPressed = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加管理员item
     */
    public void addAdminLeftItem(String sendMsgStr) {
        // The new items are kept in fields of the shared factory so removeAdminLeftItem can later
        // remove the very same objects by reference.
        bottomFactory = BottomFactory.getInstance(MyApplication.mContext);
        //          ++平台    仅平台区域管理员有权限
        if ("0".equals(MyApplication.mainActivity.isscopeadmin)) {
            bottomFactory.bottomItemPlatForm = new BottomItem(ItemType.PLATFORM, MyApplication.mContext.getString(R.string.PLATFORM), R.drawable.mplatform, R.drawable.mplatform_push);
            alItems.add(bottomFactory.bottomItemPlatForm);
        }

//          ++商店    拥有店铺角色权限的人，有权利
        if (MyApplication.mainActivity.ismerchant) {
            bottomFactory.bottomItemStore = new BottomItem(ItemType.STORE, MyApplication.mContext.getString(R.string.STORE), R.drawable.mstore, R.drawable.mstore_push);
            alItems.add(bottomFactory.bottomItemStore);
        }

        addOrRemoveSendMsg(sendMsgStr);

        // Ends the refresh spin once the admin items are in place.
        mAnim.cancel();
    }

    /**
     * 是否添加短信item
     */
    public void addOrRemoveSendMsg(String sendMsgStr) {
        //        ++短信
        if ("1".equals(sendMsgStr)) {
            // Each call with "1" appends another send-message item; this branch does not look for
            // one already in the list.
            bottomFactory.bottomItemSendMsg = new BottomItem(ItemType.SENDMSG, MyApplication.mContext.getString(R.string.send_msg), R.drawable.press_send_msg, R.drawable.mmsg_push);
            alItems.add(bottomFactory.bottomItemSendMsg);
        } else {
            // Any other value removes only the first send-message item found; the break is needed
            // because removing during a for-each loop would throw on the next step.
            for (BottomItem item : alItems) {
                if (item.itemType == ItemType.SENDMSG) {

                    alItems.remove(item);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 移除管理员item
     */
    public void removeAdminLeftItem() {
        // Each admin item is removed by reference only when its manage fragment exists in
        // MyApplication, and the matching stored flag is set to false; removing an item not in the
        // list changes nothing.
        if (MyApplication.platformManageFragment != null) {
            alItems.remove(BottomFactory.getInstance(MyApplication.mContext).bottomItemPlatForm);
            SharedPreferencesHelper.setPreference(SharedPreferencesHelper.getUserSp(), "ISSCOPEADMIN", false);

        }

        if (MyApplication.storeManageFragment != null) {
            alItems.remove(BottomFactory.getInstance(MyApplication.mContext).bottomItemStore);
            SharedPreferencesHelper.setPreference(SharedPreferencesHelper.getUserSp(), "ISMERCHANT", false);

        }

        adapter.notifyDataSetChanged();
    }

    public void setUserIcon(String headIcon, String publishedName) {
        // A null name shows the bundled app icon and a fixed label, whatever headIcon holds.
        if (publishedName == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_app_hd);
            Glide.with(this)
                    .load(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CircleCrop())
                    .into(iv_head);
            tv_head.setText("企理");
        } else {
            if (headIcon == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_app_hd);
                Glide.with(this)
                        .load(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CircleCrop())
                        .into(iv_head);
            } else {
                // The icon string is given to Glide as its source, cached in its transformed form
                // and cropped to a circle.
                Glide.with(this)
                        .load(headIcon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CircleCrop())
                        .into(iv_head);
            }
            // A blank name leaves the label text as it was.
            if (publishedName.trim().length() > 0) {
                tv_head.setText(publishedName);
            }
        }
    }
}
