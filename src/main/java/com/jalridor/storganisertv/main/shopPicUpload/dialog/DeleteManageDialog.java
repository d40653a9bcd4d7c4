/*
 * Provides a two-button confirmation dialog. The constructors store the title, message and button
 * labels; the shorter one takes the yes/no labels from string resources. onCreate inflates the
 * layout, hides the title or message when it is blank, and wires each button to call its optional
 * listener and then dismiss. showCancle is read only in onCreate, so it must be set before the
 * dialog is first shown. The listeners are read at click time, so they can be set at any point
 * before a click.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

import common.AndroidMethod;

public class DeleteManageDialog extends Dialog {
	private TextView title;
	private TextView title_tv;
	private Context context;
	private String strTitle,strMsg;
	private Button settingCancelRelogin;
	private Button settingConfirmRelogin;
	private int dp5;
	private int dp15;
	private View confirm = null;
	private View cancel = null;
	private OnConfirmListener onConfirmListener = null;
	private OnCancelListener onCancelListener = null;
	public boolean showCancle = true;
	private String str_confirm;
	private String str_cancel;
	public DeleteManageDialog(Context context, String strTitle, String strMsg) {
		super(context);
		this.context = context;
		this.strMsg = strMsg;
		this.strTitle = strTitle;
		this.str_confirm = context.getString(R.string.dialog_yes);
		this.str_cancel = context.getString(R.string.dialog_no);
	}
	public DeleteManageDialog(Context context, String strTitle, String strMsg,String confirm_content,String cancel_content) {
		super(context);
		this.context = context;
		this.strMsg = strMsg;
		this.strTitle = strTitle;
		this.str_confirm = confirm_content;
		this.str_cancel = cancel_content;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_manage_dialog);
		dp5 = AndroidMethod.dip2px(context, 5);
		dp15 = AndroidMethod.dip2px(context, 15);
		confirm = findViewById(R.id.settingConfirmRelogin);
		settingConfirmRelogin = (Button)confirm;
		settingConfirmRelogin.setText(str_confirm);
		cancel = findViewById(R.id.settingCancelRelogin);
		settingCancelRelogin =(Button)cancel;
		settingCancelRelogin.setText(str_cancel);
		title = findViewById(R.id.title);
		// A null title or one that is only whitespace hides the title view.
		if(strTitle==null||strTitle.trim().length()==0){
			title.setVisibility(View.GONE);
		}
		title_tv = findViewById(R.id.title_tv);
		// With no message, the title takes the message's place: it is shown at 17sp with 5dp side
		// padding and 15dp top and bottom padding.
		if(strMsg==null||strMsg.trim().length()==0){
			title_tv.setVisibility(View.GONE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title.setPadding(dp5,dp15,dp5,dp15);
		}
		title.setText(strTitle);
		title_tv.setText(strMsg);
		if(!showCancle)
			settingCancelRelogin.setVisibility(View.GONE);
		// Hide the system title divider, if the theme has one
		try {
			// If the theme has no such divider, the lookup or the colour call throws; the
			// exception is caught and printed so that setup continues.
			int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = findViewById(divierId);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, and the dialog closes whether or not a
				// listener is set.
				if(onConfirmListener != null)
					onConfirmListener.confirm();
				dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCancelListener != null)
					onCancelListener.cancel();
				dismiss();
			}
		});
	}
	public void showDialog(){
		Window updateDialogWindow = getWindow();
		updateDialogWindow.setGravity(Gravity.CENTER);
		updateDialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
		show();
		// The context is cast to Activity, so this method needs an Activity context or it throws
		// ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is changed after show(), which stretches the dialog window to the full display
        // width.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
		updateDialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
	}

	 public void setOnCancelListener(OnCancelListener onCancelListener) {
	  this.onCancelListener = onCancelListener;
	 }

	 /**
	  * Called when the cancel button is clicked, just before the dialog dismisses itself.
	  */
	 public static interface OnCancelListener {
	  public void cancel(); 
	 }

	 public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
	  this.onConfirmListener = onConfirmListener;
	 }

	 /**
	  * Called when the confirm button is clicked, just before the dialog dismisses itself.
	  */
	 public static interface OnConfirmListener {
	  public void confirm(); 
	 }
}
