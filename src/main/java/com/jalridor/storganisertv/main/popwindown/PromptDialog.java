/*
 * Shows a centred message dialog with a confirm button and, for the confirm type, a cancel button.
 * The views only exist after onCreate, which runs on the first show(); until then showDialog just
 * stores the message and type, and onCreate applies them. A listener receives the caller's flag on
 * confirm, or a cancel call, and the dialog closes after either button.
 */
package com.jalridor.storganisertv.main.popwindown;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

import common.CommonField;

public class PromptDialog extends Dialog {
    private DialogType type;
    private OnListener onListener = null;
    private Context context;
    private String strMsg;
    /**
     * Caller-chosen tag handed back to confirm so one listener can tell apart several prompts; -1
     * when none is given.
     */
    private int flag = -1;

    //标题布局控件
    private TextView tv_title;

    //内容布局控件
    private TextView tv_msg;

    //按钮布局控件
    private LinearLayout ll_cancel;
    private LinearLayout ll_confirm;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public PromptDialog(Context context, String strMsg) {
        super(context);
        this.context = context;
        this.strMsg = strMsg;
        this.type = DialogType.TYPE_PROMPT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_confirm = findViewById(R.id.ll_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        // Blank or null messages clear the text; others are shown trimmed.
        if (strMsg != null && strMsg.trim().length() > 0)
            tv_msg.setText(strMsg.trim());
        else
            tv_msg.setText("");
        // A null type is treated as a plain prompt, which hides the cancel button.
        if (type == null || type == DialogType.TYPE_PROMPT) {
            type = DialogType.TYPE_PROMPT;
            ll_cancel.setVisibility(View.GONE);
        } else {
            ll_cancel.setVisibility(View.VISIBLE);
        }
        //取消标题栏底部的黑线
        try {
            // Any exception, such as the divider not being found, is caught and printed so the
            // dialog still opens.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_confirm.setClickable(true);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null)
                    onListener.confirm(flag);
                dismiss();
            }
        });
        tv_cancel.setClickable(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null)
                    onListener.cancel();
                dismiss();
            }
        });
    }

    public void showDialog(int flag, String strMsg, DialogType dialogType) {
        this.flag = flag;
        // A blank message keeps the previous text rather than clearing it.
        if (strMsg != null && strMsg.trim().length() > 0) {
            this.strMsg = strMsg;
            // Null before the first show; the stored strMsg is then applied in onCreate.
            if (tv_msg != null)
                tv_msg.setText(strMsg.trim());
        }
        showDialog(dialogType);
    }

    public void showDialog(String strMsg, DialogType dialogType) {
        showDialog(-1, strMsg, dialogType);
    }

    public void showDialog(DialogType dialogType) {
        type = dialogType;
        // Null before onCreate; the type set above is applied there instead.
        if (ll_cancel != null){
            if (type == null || type == DialogType.TYPE_PROMPT) {
                ll_cancel.setVisibility(View.GONE);
            } else {
                ll_cancel.setVisibility(View.VISIBLE);
            }
        }

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        show();//必须先show,展示出来才有宽高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width is half the device width, e.g. 960 px on a 1920 px screen, and is set after show()
        // so the window has its attributes.
        lp.width = CommonField.deviceWidth / 2;
        this.getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    public enum DialogType {
        TYPE_CONFIRM, TYPE_PROMPT
    }

    public interface OnListener {
        void confirm(int flag);

        void cancel();
    }

    public void setOnListener(OnListener lis) {
        onListener = lis;
    }
}
