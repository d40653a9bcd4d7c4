/*
 * Builds once, at construction, a popup menu of three items and shows it below an anchor view
 * while dimming the host activity's window. Each item click is passed to the listener and then
 * closes the popup; closing by any route restores the window's full brightness through the dismiss
 * listener. backgroundAlpha is shared by showing and dismissing to set the activity window's
 * alpha.
 */
package com.jalridor.storganisertv.main.popwindown;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalridor.storganisertv.R;

import common.AndroidMethod;
import common.CommonField;

public class SettingPopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private View view;

    //设置好的监听接口
    private OnMyListener onMyListener;

    /**
     * Reused buffer for the anchor's on-screen x and y.
     */
    private int[] location = new int[2];

    private ImageView iv_flag;         //标识图片
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private LinearLayout ll_about;       //关于

    public SettingPopupWindow(Activity context) {
        super();
        this.context = context;
        getPopupWindow();
    }


    // 显示PopupWindow
    public void showPopupWindow(View parent,ImageView iv_flag) {
        parent.getLocationOnScreen(location);//获取View在整个屏幕中的位置

        // 设置view在PopupWindow中的绝对位置

        location[1] = location[1]+parent.getHeight()+AndroidMethod.dip2px(context,12);
        // The popup's top sits 12 dp below the anchor's bottom edge, e.g. an anchor at y 100, 40
        // px high at density 2 gives y 164.
        int y = location[1];

        backgroundAlpha(0.6f);
        // The x offset is the full device width, so the popup is placed at the right edge of the
        // screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, CommonField.deviceWidth, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        if (popupWindow != null){
            return popupWindow.isShowing();
        }
        return false;
    }

    // 创建一个PopupWindow
    private void getPopupWindow() {
        // Only called from the constructor, where popupWindow is still null, so this always builds
        // the popup.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }
    // 初始化PopupWindow
    private void initPopupWindow() {

        view = View.inflate(context, R.layout.system_news_popupwindow, null);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        ll_about = view.findViewById(R.id.ll_about);

        // The true flag makes the popup focusable so it takes key events while shown.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the popup can be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 监听触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content view closes the popup; returning false lets the touch
                // still reach the views.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        //监听释放事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from showPopupWindow however the popup was closed.
                backgroundAlpha(1.0f);
            }
        });

        ll_one.setClickable(true);
        ll_two.setClickable(true);
        ll_about.setClickable(true);
        //点击事件
        ll_one.setOnClickListener(onClickListener);
        ll_two.setOnClickListener(onClickListener);
        ll_about.setOnClickListener(onClickListener);

    }

    //点击事件监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onMyListener != null){
                onMyListener.onViewClick(v);
            }
            dismiss();
        }
    };

    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Alpha is clamped to 0 to 1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
        if (bgAlpha < 0f)
            bgAlpha = 0f;
        else if (bgAlpha > 1f)
            bgAlpha = 1;
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    //创建自定义监听接口
    public interface OnMyListener{
        void onViewClick(View v);
    }
    //设置监听
    public void setOnMyListener(OnMyListener onMyListener){
        this.onMyListener = onMyListener;
    }
}
