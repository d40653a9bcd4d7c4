/*
 * Handles clicks in the note dialog by view id, using the adapter's shared dialog and its context.
 * Cancel and iv close the dialog, and any other id does nothing. Save needs a network: it sends
 * the edited text through setCollectElem, and the dialog is closed by the adapter's handler once
 * the reply's status is 0.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;

import common.AndroidMethod;

class SaveMarkClickListener implements View.OnClickListener {

	private final CollectListAdapter adapter;
	private final EditText etMark;
	private final ElementEntity elementEntity;

	SaveMarkClickListener(CollectListAdapter adapter, EditText etMark, ElementEntity entity) {
		super();
		this.adapter = adapter;
		this.etMark = etMark;
		this.elementEntity = entity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
			case R.id.iv:

				adapter.dialog.cancel();
				break;
			case R.id.tv_save:
				if(AndroidMethod.isNetworkConnected(this.adapter.context)){
					// Taken from the field when Save is clicked, so the last edit is what gets
					// sent.
					String mark = "" + etMark.getText();
					adapter.setCollectElem(this.elementEntity, mark);

				}else{
					Toast.makeText(this.adapter.context,
							this.adapter.context.getString(R.string.bad_net),
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

}
