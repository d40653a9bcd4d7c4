/*
 * Shows the sent records from the local database, and lets the user set the send intervals and
 * switch the background send task on or off. While the screen is resumed, the refresh runnable
 * reloads the list every 5 seconds; onPause removes it. Three Preference stores hold the state:
 * the on/off flag, the intervals together with the enterprise pid, and the send type. A send type
 * of "1" lists smsEmail rows and hides the pid field; any other value lists userItem rows. The
 * activity registers itself in CommonField while alive, so other code can call initAllTime.
 */
package com.jalridor.storganisertv.main.about.autosendmsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.autosendmsg.adapter.AutoSendMessageListviewAdapter;
import com.jalridor.storganisertv.main.about.autosendmsg.dialog.ContentSureCancelTaskDialog;
import com.jalridor.storganisertv.main.about.autosendmsg.dialog.SetTimeWindow;
import com.jalridor.storganisertv.main.db.DataBaseHelper;

import common.CommonField;
import common.MyApplication;
import common.Preference;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发信息页面：显示已发信息及发送状态，设置发送间隔，开启或关闭后台发送任务
 */
public class AutoSendMessageActivity extends Activity implements View.OnClickListener {

	private Preference pf_open, pf_time, pf_type;
	private TextView tv_time;
	private EditText et_pid;
	private Button bt_task;
	private SetTimeWindow setTimeWindow;
	/**
	 * Passed to the adapter in onCreate. initList clears and refills this same list, then calls
	 * notifyDataSetChanged.
	 */
	private List<Object> list = new ArrayList<Object>();
	private AutoSendMessageListviewAdapter adapter;

	private Handler handler = new Handler();
	//定时刷新发送状态
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			initList();
			// Re-posts itself, so the reload repeats every 5000 ms until onPause removes the
			// callback.
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_send_message);
		// Cleared in onDestroy, so code outside this screen reaches it only while it exists.
		CommonField.autoSendMessageActivity = this;
		pf_open = new Preference(this, "sendMsgOpen");
		pf_time = new Preference(this, "savetime");
		pf_type = new Preference(this, "sendType");

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.bt_set_time).setOnClickListener(this);
		tv_time = findViewById(R.id.tv_time);
		et_pid = findViewById(R.id.et_pid);
		// The pid lives in the interval store, under the key enterprise_pid.
		et_pid.setText(pf_time.getString("enterprise_pid"));
		bt_task = findViewById(R.id.bt_task);
		bt_task.setOnClickListener(this);
		adapter = new AutoSendMessageListviewAdapter(this, list);
		((ListView) findViewById(R.id.lv_msg)).setAdapter(adapter);

		showTaskState();
		showTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//验证码不需要企业pid
		et_pid.setVisibility("1".equals(pf_type.getString("sendType")) ? View.GONE : View.VISIBLE);
		// The send type is re-read on every resume, not only in onCreate, before the periodic
		// reload starts at once.
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonField.autoSendMessageActivity = null;
	}

	/**
	 * 发送间隔保存后调用：刷新显示并让运行中的服务重新读取
	 */
	public void initAllTime() {
		showTime();
		// Only a running service is told to re-read; otherwise the new values are only shown.
		if (MyApplication.deskService != null) {
			try {
				// A NumberFormatException here means a stored interval is not an integer. It
				// becomes a toast instead of ending the screen.
				MyApplication.deskService.initAllTime();
			} catch (NumberFormatException e) {
				Toast.makeText(this, "时间请填写整数", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getTime(String key) {
		String time = pf_time.getString(key);
		// A key that was never saved falls back to SetTimeWindow.time_str, so the label always has
		// a value.
		return time == null ? SetTimeWindow.time_str : time;
	}

	private void showTime() {
		tv_time.setText("获取间隔" + getTime("download_time") + "秒，短信间隔" + getTime("send_msg_time")
				+ "秒，邮件间隔" + getTime("send_email_time") + "秒");
	}

	private boolean isOpen() {
		// Open only when the stored flag is exactly "1"; a missing value counts as closed.
		return "1".equals(pf_open.getString("sendMsgOpen"));
	}

	private void showTaskState() {
		bt_task.setText(isOpen() ? "关闭发送任务" : "开启发送任务");
	}

	private void initList() {
		list.clear();
		try {
			DataBaseHelper helper = DataBaseHelper.getInstance(this);
			if ("1".equals(pf_type.getString("sendType"))) {
				list.addAll(helper.getsmsEmailDao().queryForAll());
			} else {
				list.addAll(helper.getuserItemDao().queryForAll());
			}
		} catch (SQLException e) {
			// On a database error the list stays empty, because it was cleared above, and the view
			// is still refreshed.
			e.printStackTrace();
		}
		Collections.reverse(list);//最新的在前
		adapter.notifyDataSetChanged();
	}

	private void switchTask(boolean open) {
		// The pid in the text box is saved on every switch, whether opening or closing, before the
		// service is started or stopped.
		pf_time.putString("enterprise_pid", et_pid.getText().toString().trim());
		pf_open.putString("sendMsgOpen", open ? "1" : "0");
		// With no main activity, only the flag and the button text change; the service is neither
		// started nor stopped here.
		if (MyApplication.mainActivity != null) {
			if (open) {
				MyApplication.mainActivity.startService();
			} else {
				MyApplication.mainActivity.stopService();
			}
		}
		showTaskState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_set_time:
			// The popup is built once and reused. Its dismiss listener refreshes the interval
			// label.
			if (setTimeWindow == null) {
				setTimeWindow = new SetTimeWindow(this);
				setTimeWindow.setOnMyListener(new SetTimeWindow.OnMyListener() {
					@Override
					public void onDismiss() {
						showTime();
					}
				});
			}
			setTimeWindow.showPopupWindow(v);
			break;
		case R.id.bt_task:
			// Captured before the dialog opens; confirming applies the opposite of this value.
			final boolean open = isOpen();
			ContentSureCancelTaskDialog dialog = new ContentSureCancelTaskDialog(this, getString(R.string.sure),
					getString(R.string.action_cancel), open ? "确定关闭发送任务？" : "确定开启发送任务？");
			dialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
				@Override
				public void confirm() {
					switchTask(!open);
				}
			});
			dialog.showDialog();
			break;
		}
	}
}
