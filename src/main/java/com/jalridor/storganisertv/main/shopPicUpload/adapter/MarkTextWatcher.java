/*
 * Swaps two save views as the note text changes: text that differs from the original note msg
 * shows saveView and hides savePressedView, and matching text reverses this.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class MarkTextWatcher implements TextWatcher {
	private final CollectListAdapter adapter;
	private final String msg;
	private final TextView saveView;
	private final TextView savePressedView;
	MarkTextWatcher(CollectListAdapter collectListAdapter, String msg, TextView tvSave, TextView tvSavePressed) {
		adapter= collectListAdapter;
		this.msg = msg;
		saveView = tvSave;
		savePressedView= tvSavePressed;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// e.g. with original "abc", typing "abcd" shows saveView, and deleting back to "abc" hides
		// it again.
		if (!(""+s.toString()).equals(msg)){
			saveView.setVisibility(View.VISIBLE);
			savePressedView.setVisibility(View.GONE);
		}else{
			saveView.setVisibility(View.GONE);
			savePressedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
