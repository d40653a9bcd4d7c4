/*
 * Turns start and stop calls into the parent dialog: start shows the message with false as
 * showDialog's second argument, and stop dismisses only while the dialog shows.
 */
package common;

import android.app.Activity;

/**
 * The "please wait" dialog of popwindown.WaitDialog, under the names the album and editor screens use.
 */
public class WaitDialog extends com.jalridor.storganisertv.main.popwindown.WaitDialog {

    public WaitDialog(Activity context) {
        super(context);
    }

    public void startProgressDialog(String msg) {
        showDialog(msg, false);
    }

    public void stopProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
