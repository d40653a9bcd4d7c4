/*
 * Popup editor for three interval values (download, send message, send e-mail), kept as strings in
 * a Preference store named savetime. The constructor loads the stored values, falling back to
 * time_str, then builds the popup once; showPopupWindow places it under an anchor view with a
 * bubble arrow pointing at the anchor's center. Save writes the three fields to preferences, asks
 * AutoSendMessageActivity to refresh and dismisses; the dismiss handler then either reloads saved
 * values or restores the last loaded ones, and clears save_flag. The context must be that
 * activity, since Save casts it.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.autosendmsg.AutoSendMessageActivity;
import com.xujiaji.happybubble.BubbleLayout;

import common.AndroidMethod;
import common.Preference;

public class SetTimeWindow implements View.OnClickListener{

    /**
     * Public, static and mutable, so a change affects every later instance that finds a key
     * missing.
     */
    public static String time_str="10";	//设置时间的默认值
    private EditText download_time;
    private EditText send_msg_time;
    private EditText send_email_time;

    /**
     * Set to a non-null marker only by Save and cleared in the dismiss handler only when a
     * listener is set; it tells that handler whether the edits were saved.
     */
    private String save_flag;
    private String download_time_str;
    private String send_msg_time_str;
    private String send_email_time_str;


    private View view;//popwindow布局
    /**
     * Reused buffer for screen coordinates; showPopupWindow overwrites it twice.
     */
    private int[] location = new int[2];
    private LinearLayout ll_save,ll_cancel;
    private PopupWindow popupWindow;

    private Context context;//上下文

    private OnMyListener onMyListener;
    private Preference pf;
    private BubbleLayout bubbleLayout;
    public SetTimeWindow(Context context) {
        this.context = context;
        pf=new Preference(context,"savetime");
        initTimeValue();
        getPopupWindow();
    }

    /**
     * Each key falls back to time_str on its own when pf.getString gives null, e.g. only
     * download_time saved as 30 gives 30, 10, 10.
     */
    public void initTimeValue(){
        download_time_str=pf.getString("download_time");
        if (download_time_str==null){
            download_time_str=time_str;
        }
        send_msg_time_str=pf.getString("send_msg_time");
        if (send_msg_time_str==null){
            send_msg_time_str=time_str;
        }
        send_email_time_str=pf.getString("send_email_time");
        if (send_email_time_str==null){
            send_email_time_str=time_str;
        }
    }

    public void showPopupWindow(View lineview ) {
        lineview.getLocationOnScreen(location);
        // y becomes the anchor's bottom edge plus a small offset from
        // AndroidMethod.dip2px(context, 2f); e.g. top 100 px, height 48 px and an offset of 4 px
        // give 152.
        location[1]=location[1]+lineview.getHeight()+AndroidMethod.dip2px(context,2f);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int yPos = location[1];
        bubbleLayout.setLook(BubbleLayout.Look.TOP); //气泡的方向位于弹出窗口的顶部
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        // Re-reads the anchor position because location[1] was overwritten above; only location[0]
        // is used after this.
        lineview.getLocationOnScreen(location);//计算view的显示位置
        // get view center x
        int centerX = location[0] + (lineview.getWidth() - lineview.getPaddingLeft() - lineview.getPaddingRight()) / 2 + lineview.getPaddingLeft();
        // Subtracts half the arrow length so the arrow's middle lines up with centerX, given the
        // popup is shown at x 0.
        bubbleLayout.setLookPosition(centerX - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();
        // x is 0 and the width is MATCH_PARENT, so only yPos positions the popup.
        popupWindow.showAtLocation(lineview, Gravity.NO_GRAVITY, 0, yPos);

        // Puts the cursor at the end of the download field, using the length of the last loaded
        // string.
        download_time.setSelection(download_time_str.length());
    }


    /**
     * Null-safe; reports false when no popup exists.
     */
    public boolean isShowing() {
        if (popupWindow != null)
            return popupWindow.isShowing();
        else
            return false;
    }

    /**
     * Builds the popup on the first call, but a later call only dismisses the existing one; the
     * constructor calls it once, so there only the build branch runs.
     */
    private void getPopupWindow() {

        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }

    }


    private void initPopupWindow() {

        view  = View.inflate(context, R.layout.layout_set_time_popup, null);
        bubbleLayout =  view.findViewById(R.id.bubbleLayout);

        download_time=view.findViewById(R.id.download_time);
        download_time.setText(download_time_str);

        download_time.setSelection(download_time_str.length());

        send_msg_time=view.findViewById(R.id.send_msg_time);
        send_msg_time.setText(send_msg_time_str);

        send_email_time=view.findViewById(R.id.send_email_time);
        send_email_time.setText(send_email_time_str);

        ll_save=view.findViewById(R.id.ll_save);
        ll_save.setOnClickListener(this);
        ll_cancel=view.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        // Focusable (last argument true), so the edit texts can take input; the background
        // drawable set next lets touches outside close it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 使其聚集

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        // 设置消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // All reset work happens only when a listener is set; with no listener the fields
                // keep their edited text and save_flag is not cleared.
                if (onMyListener != null) {
                    // Dismissed without Save: put back the last loaded strings so unsaved edits
                    // are discarded.
                    if (save_flag==null){
                        download_time.setText(download_time_str);
                        send_msg_time.setText(send_msg_time_str);
                        send_email_time.setText(send_email_time_str);
                    }else {
                        // After Save: reload from preferences so the cached strings match what was
                        // just written.
                        initTimeValue();
                    }
                    save_flag=null;
                    onMyListener.onDismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_save:
                // Marks the dismissal as a save before dismiss() triggers the handler.
                save_flag="1";
                // Fields are stored as typed with no check; an empty field is saved as is and,
                // being non-null, is not replaced by time_str on reload.
                pf.putString("download_time",download_time.getText().toString());
                pf.putString("send_msg_time",send_msg_time.getText().toString());
                pf.putString("send_email_time",send_email_time.getText().toString());
                ((AutoSendMessageActivity)context).initAllTime();
                // Dismiss comes last, after preferences are written and the activity refreshed, so
                // the dismiss handler reloads the new values.
                popupWindow.dismiss();

                break;
            case  R.id.ll_cancel:
                popupWindow.dismiss();
                break;
        }
    }


    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // Makes the field focusable, focuses it and moves the cursor to the end, then asks the
        // input method to show the keyboard with no extra flags.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,0);
    }

    /**
     * Setting a listener is what turns on the reset behaviour in the dismiss handler.
     */
    public void setOnMyListener(OnMyListener listener) {
        this.onMyListener = listener;
    }

    public interface OnMyListener {
        public void onDismiss();
    }


}
