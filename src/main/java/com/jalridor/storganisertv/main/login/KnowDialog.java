/*
 * A dialog with one button that shows an optional title, an optional image area, and a confirm
 * button. Clicking the button notifies an optional listener and then closes the dialog. Callers
 * construct it with the texts, may register a listener, and then call showDialog. That call shows
 * the dialog centered and stretched to the display width. Views are bound in onCreate, which
 * Dialog runs the first time it is shown.
 */
package com.jalridor.storganisertv.main.login;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

public class KnowDialog extends Dialog {

	private Context context;
	private Button settingConfirmRelogin;
	private View confirm = null;
	private OnConfirmListener onConfirmListener = null;
	private String str_confirm;
	private TextView title;
	private String strTitle;
	private LinearLayout image_layout;
	private String pic;
	
	public KnowDialog(Context context, String strTitle, String str_confirm) {
		super(context);
		this.context = context;
		this.strTitle = strTitle;
		this.str_confirm = str_confirm;
	}
	
	public KnowDialog(Context context, String strTitle, String str_confirm,String pic) {
		super(context);
		this.context = context;
		this.strTitle = strTitle;
		this.str_confirm = str_confirm;
		this.pic = pic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_dialog);
		settingConfirmRelogin = findViewById(R.id.settingConfirmRelogin);
		// This is the same view as settingConfirmRelogin, held as a plain View to attach the click
		// handler.
		confirm = findViewById(R.id.settingConfirmRelogin);
		settingConfirmRelogin.setText(str_confirm);
		title = this.findViewById(R.id.title);
		image_layout = this.findViewById(R.id.image_layout);
		if(strTitle != null && strTitle.length() > 0)
			title.setText(strTitle);
		if(pic != null && pic.length() > 0)
			image_layout.setVisibility(View.VISIBLE);
		
		// Make the system title divider transparent
		try {
			// getIdentifier returns 0 when there is no such divider, so findViewById yields null
			// and the next call throws; the catch absorbs that so onCreate still wires the button.
			int divierId = context.getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			View divierview = findViewById(divierId);
			divierview.setBackgroundColor(Color.TRANSPARENT);
		}catch (Exception e) {
			e.printStackTrace();
		}
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing.
				if (onConfirmListener != null)
					onConfirmListener.confirm();
				dismiss();
			}
		});
	}
	
	public void showDialog() {
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.delete_img_dialog_animation);
		this.show();
		// The cast requires the constructor's context to be an Activity; any other context throws
		// ClassCastException here, after the dialog is already shown.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = display.getWidth();
		this.getWindow().setAttributes(lp);
		window.setBackgroundDrawableResource(R.drawable.background_dialog);

	}

	public interface OnConfirmListener {
		public void confirm();
	}

	/**
	 * This may be set after showing too, because the click handler reads the field at click time.
	 */
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
}
