/*
 * Shows one message in a dialog of the WaitDialog style, with its view built in code on create.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

/**
 * A short notice that a picture is now the album cover; the caller dismisses it.
 */
public class SetCoverDialog extends Dialog {
    private final String message;

    public SetCoverDialog(Activity context, String message) {
        super(context, R.style.WaitDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(getContext());
        // 20dp converted to pixels; density 2 gives 40.
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        // Translucent black behind white, centred, 16sp text.
        tv.setBackgroundColor(0xCC000000);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText(message);
        setContentView(tv);
    }

    public void showDialog() {
        // Does nothing while already showing, so repeated calls show it once.
        if (!isShowing()) {
            show();
        }
    }
}
