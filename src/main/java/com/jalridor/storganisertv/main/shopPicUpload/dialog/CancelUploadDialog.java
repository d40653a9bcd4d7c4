/*
 * Confirmation dialog with an empty title and the given message, built wholly through
 * DeleteManageDialog's constructor.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dialog;

import android.app.Activity;

/**
 * 放弃待上传文件的确认框: 只有一条消息的 DeleteManageDialog.
 * OnConfirmListener, setOnConfirmListener 和 showDialog 都继承自 DeleteManageDialog.
 */
public class CancelUploadDialog extends DeleteManageDialog {
    public CancelUploadDialog(Activity ctx, String msg) {
        super(ctx, "", msg);
    }
}
