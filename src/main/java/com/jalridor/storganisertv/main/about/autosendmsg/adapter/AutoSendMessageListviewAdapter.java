/*
 * Turns a mixed list of UserItem and SmsEmailResponse.SmsEmail objects into list rows, each
 * showing the recipient, the message and a coloured send status. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, then branches on the runtime type of the element. A
 * null list gives zero rows.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserItem;

import common.AndroidMethod;

import java.util.List;

/** 发送验证码的界面 用来显示验证码的发送状态
 */
public class AutoSendMessageListviewAdapter extends BaseAdapter {

	private Context context;
	private List<Object> list;
    /**
     * Holds the element being bound. It is only meaningful during a getView call.
     */
    private Object item;
	public AutoSendMessageListviewAdapter(Context context,
			List<Object> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		// Inflates the row and looks up its views only when no recycled view is passed in. Reused
		// rows take the cached holder from the tag.
		if (convertView == null) {
			view = View.inflate(context, R.layout.send_vercode_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mobile = view.findViewById(R.id.tv_mobile);
			viewHolder.tv_content = view
					.findViewById(R.id.tv_content);
			viewHolder.tv_result = view
					.findViewById(R.id.tv_result);
			viewHolder.project_name = view
					.findViewById(R.id.project_name);
			viewHolder.ll_project_name = view
					.findViewById(R.id.ll_project_name);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		item = list.get(position);
		if(item instanceof UserItem){
			UserItem userItem = (UserItem) list.get(position);
			String msgtype = userItem.msgtype;
			String pulldate = userItem.pulldate;
			String send_flag = userItem.send_flag;
			String project_name = userItem.project_name;
			
			// UserItem rows show the project line. The name is written only when it is non-empty.
			viewHolder.ll_project_name.setVisibility(View.VISIBLE);
			if(project_name!=null && project_name.length()>0){
				viewHolder.project_name.setText(project_name);
			}
			// msgtype "1" shows the email address. msgtype "2" shows "+" followed by countrycode
			// and mobilenum, so for example "44" and "123" give "+44123".
			if("1".equals(msgtype)){
				viewHolder.tv_mobile.setText(userItem.e_mail);
				viewHolder.tv_content.setText(userItem.msg);
			}else if("2".equals(msgtype)){
				viewHolder.tv_mobile.setText("+"+userItem.countrycode + userItem.mobilenum);
				viewHolder.tv_content.setText(userItem.msg);
			}
			// A null or empty flag shows blue "not sent" text. "0" shows the pull date in red and
			// "1" shows it in green. Any other flag value leaves tv_result as it was.
			if(send_flag!=null && !"".equals(send_flag)){
				if("0".equals(send_flag)){//发送失败
					viewHolder.tv_result.setTextColor(Color.RED);
					viewHolder.tv_result.setText(pulldate+"失败");
				}else if("1".equals(send_flag)){
					viewHolder.tv_result.setTextColor(Color.GREEN);
					viewHolder.tv_result.setText(pulldate+"成功");
				}
			}else{
				viewHolder.tv_result.setTextColor(Color.BLUE);
				viewHolder.tv_result.setText("未发送");
			}
			
		}else if(item instanceof SmsEmailResponse.SmsEmail){
			SmsEmailResponse.SmsEmail smsEmail = (SmsEmailResponse.SmsEmail) list.get(position);
			String mobileNum = smsEmail.getMobilenum();
			String countryCode = smsEmail.getCountrycode();
			String email = smsEmail.getE_mail();
			String msg = smsEmail.getMsg();
			String pullDate = smsEmail.getPulldate();
			String send_flag = smsEmail.getSend_flag();
			// SmsEmail rows hide the project line. The phone form is used when mobilenum passes
			// AndroidMethod.isNumeric; otherwise the email is shown, but only if it contains "@".
			viewHolder.ll_project_name.setVisibility(View.GONE);
			if(mobileNum!=null && AndroidMethod.isNumeric(mobileNum)){
				viewHolder.tv_mobile.setText("+"+countryCode + mobileNum);
			}else{
				if(email!=null && email.contains("@")){
					viewHolder.tv_mobile.setText(email);
				}
			}
			viewHolder.tv_content.setText(msg);
			if(send_flag!=null && !"".equals(send_flag)){
				if("0".equals(send_flag)){//发送失败
					viewHolder.tv_result.setTextColor(Color.RED);
					viewHolder.tv_result.setText(pullDate+"失败");
				}else if("1".equals(send_flag)){
					viewHolder.tv_result.setTextColor(Color.GREEN);
					viewHolder.tv_result.setText(pullDate+"成功");
				}
			}else{
				viewHolder.tv_result.setTextColor(Color.BLUE);
				viewHolder.tv_result.setText("未发送");
			}
			
		}
		return view;
	}

	/**
	 * Caches the five row views so that scrolling does not repeat findViewById for each row.
	 */
	class ViewHolder {
		public TextView tv_mobile;
		public TextView tv_content;
		public TextView tv_result;
		public TextView project_name;
		public LinearLayout ll_project_name;
	}

}
