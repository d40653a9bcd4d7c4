/*
 * Shows a centred waiting dialog with an optional message while dimming the host activity's
 * window, and restores full brightness on dismiss. The content view is inflated in the constructor
 * so showDialog can change the text before the first show, when onCreate attaches it.
 */
package com.jalridor.storganisertv.main.popwindown;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

import common.CommonField;

public class WaitDialog extends Dialog {
    private Activity context;
    private View view;
    private TextView tv_msg;

    public WaitDialog(Activity context) {
        super(context, R.style.WaitDialog);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_wait, null);
        tv_msg = view.findViewById(R.id.tv_msg);
        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();//为获取屏幕宽、高
        //获取dialog的布局参数
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;//设置dialog居中显示
        // Starting width is a third of the display width, e.g. 640 px on a 1920 px display.
        lp.width = display.getWidth()/3;
        this.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    public void showDialog(String msg, boolean cancelable){
        if (msg == null || msg.trim().length() == 0) {
            tv_msg.setVisibility(View.GONE);
            // Layout params are null until the view is attached, so the width is only adjusted on
            // later calls.
            if (view != null && view.getLayoutParams() != null){
                view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            tv_msg.setText(msg.trim());
            tv_msg.setVisibility(View.VISIBLE);
            if (view != null && view.getLayoutParams() != null){
                view.getLayoutParams().width = CommonField.deviceWidth / 3;
            }
        }

        // Returns while already showing, so repeated calls update the text without dimming again
        // or changing cancelability.
        if (isShowing()) return;
        backgroundAlpha(0.6f);
        this.setCancelable(cancelable);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the activity window's brightness after every dismiss, including a cancel by
        // back press when cancelable.
        backgroundAlpha(1.0f);
    }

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
}
