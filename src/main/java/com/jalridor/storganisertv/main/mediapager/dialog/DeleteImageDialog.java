/*
 * Reuses DeleteManageDialog with a photo-specific title and message, both read from string
 * resources through the given context when the dialog is built.
 */
package com.jalridor.storganisertv.main.mediapager.dialog;

import android.content.Context;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.DeleteManageDialog;

/**
 * Asks before a picture of the pager is deleted; the confirm listener does the delete.
 */
public class DeleteImageDialog extends DeleteManageDialog {

    public DeleteImageDialog(Context context) {
        super(context, context.getString(R.string.delete_photo), context.getString(R.string.sure_delete_photo));
    }
}
