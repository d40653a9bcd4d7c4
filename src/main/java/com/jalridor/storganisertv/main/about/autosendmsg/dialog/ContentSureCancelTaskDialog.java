/*
 * Shows a centered confirm/cancel dialog with caller-supplied button labels and content text. The
 * constructor only stores the strings; onCreate inflates the layout, fills the views and wires
 * both buttons, each of which calls its optional listener and then dismisses. showDialog sets
 * gravity and animation, shows the dialog, then stretches its width to the display width and
 * applies the background. Listeners may be set at any point before a click, since the click
 * handlers read the fields only when fired.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

public class ContentSureCancelTaskDialog extends Dialog {

    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;
    private String str_confirm;
    private String str_cancel;
    private String str_content;
    private TextView tv_content;
    private OnCancelListener onCancelListener = null;
    /**
     * Must be an Activity if showDialog is used, because that method casts it to reach the window
     * manager.
     */
    private Context context;

    public void setOnConfirmListener(
            OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private OnConfirmListener onConfirmListener = null;

    public ContentSureCancelTaskDialog(Context context, String str_confirm,
                                       String str_cancel, String str_content) {
        super(context);
        this.context = context;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
        this.str_content = str_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_sure_cancel_task_dialog);
        settingConfirmRelogin = findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin.setText(str_confirm);

        settingCancelRelogin = findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin.setText(str_cancel);

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(str_content);
        // 去掉原有dialog的title底下的颜色
        try {
            // Looks up the platform title divider by name; if the lookup or the recolouring fails,
            // the exception is caught and printed, so the dialog still opens.
            int dividerId = context.getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View divider = this.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        settingConfirmRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing; dismiss
                // happens even when no listener is set.
                if (onConfirmListener != null) {
                    onConfirmListener.confirm();

                }
                dismiss();
            }
        });
        settingCancelRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as confirm: optional callback first, then dismiss.
                if (onCancelListener != null) {
                    onCancelListener.cancel();
                }
                dismiss();
            }
        });

    }
    public void showDialog() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        // Shows first, then widens: onCreate runs during show(), so the layout is in place when
        // the window attributes are updated.
        this.show();
        // Throws ClassCastException if the context passed in was not an Activity.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = d.getWidth(); // 宽度设置为屏幕宽度
        getWindow().setAttributes(params);

        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public interface OnConfirmListener {
        void confirm();
    }

    /**
     * 设置取消按钮被点击后，向外界提供监听
     *
     * @param onCancelListener
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        // Takes this class's own OnCancelListener, so it overloads rather than replaces
        // Dialog.setOnCancelListener, and the dialog's built-in cancel listener is left untouched.
        this.onCancelListener = onCancelListener;
    }

    /**
     * 取消按钮被点击了的监听器
     */
    public interface OnCancelListener {
        void cancel();
    }

}
