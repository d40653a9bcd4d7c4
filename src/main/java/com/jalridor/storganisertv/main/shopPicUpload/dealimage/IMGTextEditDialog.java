/*
 * Collects one text sticker. The palette's checked colour tints the text field as it changes, and
 * the done button passes the trimmed text with that colour to the callback. Both buttons close the
 * dialog, and empty or blank text closes it with no callback.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGText;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGColorGroup;

/**
 * 全屏输入文字贴纸: 文字框和一排颜色, 完成时把非空文字交给 callback
 */
public class IMGTextEditDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    IMGColorGroup mColorGroup;
    private EditText mEditText;
    private Callback mCallback;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mCallback = callback;
        setContentView(R.layout.dialog_img_text_edit);
        mEditText = findViewById(R.id.et_text);
        mColorGroup = findViewById(R.id.cg_text_colors);
        // The palette is built and its red default checked before the listener is attached.
        mColorGroup.setAll();
        mColorGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        findViewById(R.id.tv_text_done).setOnClickListener(this);
    }

    /**
     * 每次打开清空文字; 调用方在 show 之后才设定颜色, 所以文字颜色稍后再取
     */
    @Override
    protected void onStart() {
        super.onStart();
        mEditText.setText("");
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after the caller has had a chance to set the colour following
                // show.
                mEditText.setTextColor(mColorGroup.getCheckColor());
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only user picks reach here; setCheckColor detaches the listener, which is why onStart
        // reads the colour itself.
        mEditText.setTextColor(mColorGroup.getCheckColor());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_text_done) {
            // Example: "  hi " becomes "hi"; text of only spaces becomes empty and is not passed
            // on.
            String text = mEditText.getText().toString().trim();
            if (text.length() > 0) {
                mCallback.onText(new IMGText(text, mColorGroup.getCheckColor()));
            }
        }
        // Both done and cancel close the dialog; a later show clears the text again in onStart.
        dismiss();
    }

    public interface Callback {
        void onText(IMGText text);
    }
}
