/*
 * Builds a settings screen with three controls that are saved in Preference stores: a switch that
 * turns message sending on or off, a radio group that picks company or version messages, and a
 * practice-mode switch that rewrites the server root. onCreate loads the strings and creates the
 * Preference objects in switchButtonAndRadioGroup before practiceModel and the network receiver
 * read pf. Toggling practice mode updates MyApplication.hostRoot and opens a confirm dialog. Its
 * confirm logs the user out and closes the screen, and its cancel flips the switch. A connectivity
 * receiver, registered once, starts the main activity's service when the network is up and both
 * send flags are "1".
 */
package com.jalridor.storganisertv.main.about;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.KnowDialog;
import com.jalridor.storganisertv.main.popwindown.PromptDialog;
import com.jalridor.storganisertv.main.popwindown.RecordLoginLogutDialog;

import common.AndroidMethod;
import common.MyApplication;
import common.Preference;
import common.SessionManager;

public class AboutActivity extends Activity implements View.OnClickListener{

	private LinearLayout title_linner;
	private LinearLayout back_actionBar;
	private String about_str;
	private String close_practice_str;
	private SwitchButton sb_practice;
	private LinearLayout ll_record;
	private RecordLoginLogutDialog dialog;
	private String know_ok;
	
	private SwitchButton sb ;
	private Preference pf;
	private RadioGroup rg_frontpaper;
	private RadioButton rb_company;
	private RadioButton rb_ver;
	private Preference pf_type;
	private String sendMsg;
	private String open_practice_str;
	private String sendMsgOpen;
	private Preference pf_open;
	private String str_sure_logout;
	PromptDialog promptDialog;

    IntentFilter mFilter = new IntentFilter();
    /**
     * Rereads both flags from storage on every broadcast. The switch handlers write pf without
     * updating the sendMsg field, so the in-memory copy can be stale.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			sendMsg = pf.getString("sendMsg");
			sendMsgOpen = pf_open.getString("sendMsgOpen");
	        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
	        	
	            boolean isNetworkConnected = AndroidMethod.isNetworkConnected(context);

	            if("1".equals(sendMsg) && "1".equals(sendMsgOpen)){
	            	if(isNetworkConnected){//开发者开启后台服务，此时用户开启了短信、邮件的推送功能且网络正常
	            		if(MyApplication.mainActivity!=null){
	            			MyApplication.mainActivity.startService();
	            		}
	            	}
	            }
	            }
			}
    };
    
    /**
     * Set after the first registerReceiver so that setnet never registers twice and onDestroy
     * knows whether there is anything to unregister.
     */
    private boolean isRegisterSetnet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title_linner = findViewById(R.id.title_linner);
		title_linner.setVisibility(View.GONE);

		initString();
		TextView textView_title = findViewById(R.id.textView_title);
		textView_title.setText(about_str);
		back_actionBar = findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);
		ll_record = findViewById(R.id.ll_record);
		ll_record.setOnClickListener(this);
		switchButtonAndRadioGroup();
		practiceModel();
		initDialog();
		setnet();
	}
	
	/**
	 * Adds the connectivity action to mFilter and registers mReceiver for it unless the flag says
	 * this is already done.
	 */
	private void setnet() {
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if(isRegisterSetnet){
            return;
        }else{
            registerReceiver(mReceiver, mFilter);
            isRegisterSetnet=true;
        }
		
	}

	private void practiceModel() {
		sb_practice = findViewById(R.id.sb_practice);
		String practice = pf.getString("practice");
		// "practice" holds the server's root URL, as the login screen reads it. The switch is on
		// while it is the practice host; off goes back to the saved host, or to the service host.
		boolean isPractice = practice!=null && practice.contains(MyApplication.ROOT_PRACTICE_URL);
		// Worked cases: if the stored value contains the practice host, otherHost is
		// ROOT_SERVICE_URL. If another host is stored, that host is kept, so switching practice
		// off restores it. If nothing is stored, the service host is used.
		final String otherHost = isPractice || practice==null ? MyApplication.ROOT_SERVICE_URL : practice;
		if (isPractice) {
			sb_practice.setChecked(true);
		} else {
			sb_practice.setChecked(false);
		}
		sb_practice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
				    		// The new host is saved and set on MyApplication before the dialog
				    		// opens, so a confirmed logout already runs against the new root.
				    		pf.putString("practice",
				    				MyApplication.ROOT_PRACTICE_URL);//练习模式
				    		MyApplication.hostRoot = MyApplication.ROOT_PRACTICE_URL;
				    		str_sure_logout = open_practice_str;
						} else {
							pf.putString("practice",
									otherHost);//非练习模式
							MyApplication.hostRoot = otherHost;
							str_sure_logout = close_practice_str;
						}
						promptDialog.showDialog(str_sure_logout, PromptDialog.DialogType.TYPE_CONFIRM);
					}
				});
	}

	/**
	 * Must run before the title is set and before any dialog text is chosen, because those read
	 * these fields.
	 */
	private void initString(){
		about_str = getString(R.string.about);
		close_practice_str = getString(R.string.close_practice);
		open_practice_str = getString(R.string.open_practice);
		know_ok = getString(R.string.know_ok);
	}
	private void switchButtonAndRadioGroup() {
		sb = findViewById(R.id.sb);
		// The three stores are created here and reused by the receiver, practiceModel and both
		// listeners, so this method must run first.
		pf = new Preference(this, "sendMsg");
		pf_type = new Preference(this, "sendType");
		pf_open = new Preference(this, "sendMsgOpen");
		sendMsgOpen = pf_open.getString("sendMsgOpen");
		sendMsg = pf.getString("sendMsg");
		// Only null or "0" leaves sending off. For example, "1" or any other stored value shows
		// the switch as on.
		if (!("0".equals(sendMsg)) && sendMsg!=null) {
			sb.setChecked(true);
		} else {
			sb.setChecked(false);
		}

		//判断发送的是公司账号的短信还是版本号的短信
		rg_frontpaper = findViewById(R.id.rg_frontpaper);
		rb_company = findViewById(R.id.rb_company);
		rb_ver = findViewById(R.id.rb_ver);
		String sendType = pf_type.getString("sendType");
		// Same rule as above: null or "0" selects the company button, and anything else selects
		// the version button.
		if (!("0".equals(sendType)) && sendType!=null) {
			rg_frontpaper.check(R.id.rb_ver);
		} else {
			rg_frontpaper.check(R.id.rb_company);
		}
		
		// Listeners are attached only after the saved state has been restored with check() and
		// setChecked. This keeps the restore from writing preferences back or starting the
		// service.
		doneRadioGroup();
		if(sb.isChecked()){
			rg_frontpaper.setVisibility(View.VISIBLE);
		}else{
			rg_frontpaper.setVisibility(View.GONE);
		}
		doneSwitchButton();

	}
	
	/**
	 * Stores "0" for company and "1" for version. When sendMsgOpen is "1", it also passes the same
	 * flag to deskService, if one exists, so a running sender switches type.
	 */
	private void doneRadioGroup(){
		rg_frontpaper
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				String sendFlag = "0";
				if(checkedId==R.id.rb_company){
			    	pf_type.putString("sendType",
			    			"0");//公司的
				}else{
			    	pf_type.putString("sendType",
			    			"1");//版本的
			    	sendFlag = "1";
				}
				if("1".equals(sendMsgOpen)){//开启了后台短信发送
					if(checkedId==R.id.rb_company){
					}else{
						sendFlag = "1";
					}
					if(MyApplication.deskService!=null){
						MyApplication.deskService.changeCompanySmsOrVerSms(sendFlag);
					}
				}
			}
		});

	}
	
	/**
	 * Switching on stores "1" and starts the service only when sendMsgOpen is "1"; otherwise it
	 * shows an info dialog instead. Switching off stores "0" and always stops the service. Both
	 * paths show or hide the radio group and pass the same flag to leftFragment.
	 */
	private void doneSwitchButton(){
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
		    		pf.putString("sendMsg",
		    				"1");//开启短信发送服务
		    		if("1".equals(sendMsgOpen)){//是否选择开启了发送消息任务的设置
			    		if(MyApplication.mainActivity!=null){
			    			MyApplication.mainActivity.startService();
			    		}
		    		}else{
		    			showPromptDialog("\u8bf7\u53bb\u53d1\u4fe1\u606f\u9875\u9762\u8bbe\u7f6e\u76f8\u5173\u6570\u636e");
		    		}
		    		
					rg_frontpaper.setVisibility(View.VISIBLE);
					if(MyApplication.leftFragment!=null){
						MyApplication.leftFragment.addOrRemoveSendMsg("1");
					}

				} else {
					pf.putString("sendMsg",
							"0");
		    		if(MyApplication.mainActivity!=null){
		    			MyApplication.mainActivity.stopService();
		    		}
					
					rg_frontpaper.setVisibility(View.GONE);
					if(MyApplication.leftFragment!=null){
						MyApplication.leftFragment.addOrRemoveSendMsg("0");
					}

				}
			}
		});
	}

	/**
	 * Opens a one-button KnowDialog labelled with know_ok, whose button only dismisses it.
	 */
	private void showPromptDialog(String msg){
		final KnowDialog knowDialog = new KnowDialog(AboutActivity.this, msg, know_ok);
		knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
			
			@Override
			public void confirm() {
				knowDialog.dismiss();
			}
		});
		knowDialog.showDialog();
	}
	/**
	 * The record dialog's confirm does nothing, and its cancel closes it. The prompt dialog starts
	 * with empty text because practiceModel supplies the message on each toggle.
	 */
	private void initDialog() {
		dialog = new RecordLoginLogutDialog(this);
		dialog.setOnConfirmListener(new RecordLoginLogutDialog.OnConfirmListener() {
			
			@Override
			public void confirm() {
				
			}
		});
		dialog.setOnCancelListener(new RecordLoginLogutDialog.OnCancelListener() {
			
			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
		promptDialog = new PromptDialog(this, "");
		promptDialog.setOnListener(new PromptDialog.OnListener() {
			
			@Override
			public void confirm(int from) {
				// Logs a "5" entry through the main activity, then clears the session id and
				// cookies, logs out through SessionManager and closes this screen.
				MyApplication.mainActivity.insertDataFromLogout("5", "");
				MyApplication.sessionId = null;
				AndroidMethod.clearCookies(MyApplication.mainActivity, 0);
				SessionManager sm = new SessionManager(AboutActivity.this);
				sm.logoutUser(false);
				finish();
			}
			
			@Override
			public void cancel() {
			 // Moves the switch back to its position before the toggle. The host already saved in
			 // the practice listener is not restored here.
			 if(sb_practice.isChecked()){
				 sb_practice.setChecked(false);
			 }else{
				 sb_practice.setChecked(true);
			 }
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards this call.
		if (isRegisterSetnet)
			unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back bar closes the screen, and the record row opens the record dialog.
		switch (v.getId()) {
			case R.id.back_actionBar:
				finish();
				break;
			case R.id.ll_record:
				dialog.showDialog();
				break;
		}
		
	}

}
