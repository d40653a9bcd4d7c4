/*
 * Keeps one user's login session and app settings in the private preferences file "WorkFlowPref",
 * behind string keys declared as constants. The constructor opens that file and one Editor, and
 * every put method stages its values on that shared editor and then calls commit, so the write is
 * on disk when the method returns. getUserDetails reads most string keys back into a fresh map,
 * and the smaller getters read single values with fixed defaults. isUserLoggedIn gates getUsername
 * and getPassword. logoutUser wipes the whole file, starts LoginActivity and finishes the tracked
 * activities.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalridor.storganisertv.main.login.LoginActivity;
import com.jalridor.storganisertv.main.login.entity.LoginResult;
import com.jalridor.storganisertv.main.login.entity.LoginResultBody;

import java.util.HashMap;

/**
 * All preference keys are public constants so that other classes can read entries out of the map
 * from getUserDetails. Each constant is also the stored key itself, so renaming a constant's value
 * orphans whatever was saved under the old string.
 */
public class SessionManager {

	public static final String KEY_USERNAME = "Username";
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_SESSIONID = "SessionId";

	public static final String KEY_FLOAT_POSITION = "floatposition";
	
	public static final String KEY_HEADER_TITLE = "HeaderTitle";
	public static final String KEY_TB_BG_COLOR = "TBBGColor";

	public static final String KEY_IDUSER = "IdUser";
	public static final String KEY_LOGINNAME = "USERNAME";
	public static final String KEY_BG_ICON = "bgIcon";
	public static final String KEY_STATUSMESSAGE = "statusmessage";
	public static final String KEY_HEADICON = "ICON";
	public static final String KEY_DOMAIN = "Domain";
	
	public static final String KEY_MOBILE = "Mobile";
	public static final String KEY_EMAIL = "Email";
	public static final String KEY_WECHAT = "Wechat";
	public static final String KEY_FACEBOOK = "Facebook";
	public static final String KEY_THEDATE = "TheDate";
	
	public static final String KEY_MODE = "mode";
	
	public static final String DFORM_CURRENT = "dform_current";
	
	public static final String KEY_FIRST_PAGE_URL = "firstPageUrl";
	public static final String KEY_ACTIVE_PAGE_URL = "activePageUrl";
	public static final String KEY_ASSIST_PAGE_URL = "assistPageUrl";
	public static final String KEY_SHOPPING_PAGE_URL = "shoppingPageUrl";
	public static final String KEY_BRANCH_PAGE_URL = "branchPageUrl";
	public static final String KEY_NEWEST_PAGE_URL = "newestPageUrl";
	public static final String KEY_MYSHOP_PAGE_URL = "myshopPageUrl";

	/**
	 * The literal "3" is used as the key exactly as written, both when putSessionInfo writes it
	 * and when getUserDetails reads it.
	 */
	public static final String KEY_SCOPEID = "3";
	public static final String KEY_PUBLISHEDNAME = "Publishedname";
	
	/**
	 * Name of the preferences file. logoutUser clears every key in this file, not only the login
	 * keys.
	 */
	private static final String PREFER_NAME = "WorkFlowPref";
	private static final String IS_USER_LOGIN = "IsUserLoggedIn";
	public static final String IS_SET_PASSWORD = "isSetPassWord";
	public static final String LOGIN_TO_URL = "loginToUrl";
	public static final String KEY_NOREAD_DRAFT_NUM = "noReadDraftNum";
	public static final String USER_LOGIN_SN = "userLoginSn";
	public static final String TIMESTAMP = "timestamp";
	public static final String GEOLOCID = "geolocId";
	public static final String GEOLOCUUID = "geolocUuid";

	public static final String ALL_NOTIFICATION = "all_notification";
	public static final String CHAT_NOTIFICATION = "chat_notification";
	public static final String FRIEND_REQUEST_NOTIFICATION = "friend_request_notification";
	public static final String ACCEPT_FRIEND_REQUEST_NOTIFICATION = "accept_friend_request_notification";
	public static final String SYS_NOTIFICATION = "sys_notification";
	public static final String NEWS_REMIND_NOTIFICATION = "news_remind_notification";
	
	public static final String MSG_ASSISTANT = "msg_assistant";
	public static final String FILE_ASSISTANT = "file_assistant";
	public static final String XM_MOBILE = "xm_mobile";
	public static final String XM_TIME = "xm_time";
	public static final String XM_MOBILE_NEW = "xm_mobile_new";
	public static final String XM_TIME_NEW = "xm_time_new";
	
	public static final String XMPP_DOMAIN = "xmppDomain";
	public static final String XMPP_HOST = "xmppHost";
	public static final String XMPP_PASSWORD = "xmppPassword";
	public static final String XMPP_PORT = "xmppPort";
	public static final String XMPP_USERNAME = "xmppUsername";

	public static final String KEY_DEVICEWIDTH = "devicewidth";
	public static final String KEY_DEVICEHEIGHT = "deviceheight";
	
	public static final String KEY_SHARE_FCODE = "share_fcode";
	
	public static final String PROVINCE_ID = "province_id";
	public static final String DISTRICT_ID = "district_id";
	public static final String CITY_ID = "city_id";
	public static final String CUR_CITY = "cur_city";
	public static final String CUR_WATER = "cur_water";
	public static final String CUR_ELECTRIC = "cur_electirc";
	public static final String CUR_GAS = "cur_gas";
	public static final String CUR_CITY_ZJ = "cur_city_zj";
	public static final String CUR_CITY_URL = "cur_city_url";

	public static final String ME_INFO = "me_info";
	public static final String ME_TAG = "me_tag";
	public static final String TABBAR_DATE = "tabbar_date";
	public static final String TABBAR_SEQUENCE = "tabbar_sequence";
	
	public static final String KEY_GETUICLIENTID = "getuiClientid";
	public static final String KEY_XMPP_ACTIVE = "xmpp_active";
	
	public static final String CUR_NOW_TIME = "cur_now_time";
	
	public static final String PLAY_LIST_ROTATE = "play_list_rotate";
	
	public static final String WIDGET_MONTHPROVIDER_ENENT_NO = "widget_monthprovider_event_no";
	
	public static final String DOODLE_COLOR = "doodle_color";
	public static final String COLORDIALOG_COLOR = "colordialog_color";
	public static final String DFORM_L_ROTATE = "dform_l_rotate";
	public static final String DFORM_P_ROTATE = "dform_p_rotate";
	
	// Shared Preferences
	SharedPreferences pref;
	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Constructor
	public SessionManager(Context context) {
		// If opening the preferences throws, pref and editor stay null. getUserDetails and setMute
		// test for null, but every other method uses them directly, so callers need a successful
		// construction first.
		try {
			this.context = context;
			pref = context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
			// This single editor is shared by all writes. Staged edits stay pending until some
			// method calls commit, and that commit also writes anything other methods left staged.
			editor = pref.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create login session
	 * */
	public void createUserLoginSession(String user_name, String password, LoginResult response) {
		// Storing login value as TRUE
		editor.putBoolean(IS_USER_LOGIN, true);

		// Storing name in pref
		editor.putString(KEY_USERNAME, user_name);
		// The password is not kept: the saved session id is what a later start uses.
		editor.remove(KEY_PASSWORD);
		// This call sits outside any try block. If getOther() is null, it throws before commit,
		// and the login flag and username already staged stay pending in the shared editor until
		// the next commit elsewhere writes them.
		editor.putString(KEY_SESSIONID, response.getOther().getSession_id());
		
		// Each optional user field gets its own try block, so one failing getter (for example a
		// null user) skips only that field. The value saved under that key by an earlier login is
		// then left as it was.
		try {
			editor.putString(KEY_IDUSER, response.getOther().getUser().getId_user());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_LOGINNAME, response.getOther().getUser().getLoginname());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_HEADICON, response.getOther().getUser().getIcon());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_BG_ICON, response.getOther().getUser().getBgIcon());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_PUBLISHEDNAME, response.getOther().getUser().getPublishedname());
		} catch (Exception e) {
		}

		// commit changes
		editor.commit();
	}
	
	/**
	 * Second login path: it takes an already known session id and user object. Unlike the other
	 * overload, it does not touch KEY_PASSWORD, so any earlier password entry survives.
	 * getUsername() runs outside the try blocks, so a null loginUSer throws before commit.
	 */
	public void createUserLoginSession(String mSessionid, LoginResultBody.LoginUser loginUSer) {
		// Storing login value as TRUE
		editor.putBoolean(IS_USER_LOGIN, true);

		// Storing name in pref
		editor.putString(KEY_USERNAME, loginUSer.getUsername());
		editor.putString(KEY_SESSIONID, mSessionid);
		
		try {
			editor.putString(KEY_IDUSER, loginUSer.getId_user());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_LOGINNAME, loginUSer.getLoginname());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_HEADICON, loginUSer.getIcon());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_BG_ICON, loginUSer.getBgIcon());
		} catch (Exception e) {
		}
		try {
			editor.putString(KEY_PUBLISHEDNAME, loginUSer.getPublishedname());
		} catch (Exception e) {
		}

		// commit changes
		editor.commit();
	}
	
	/**
	 * All five XMPP values are stored as strings, the port included. getUserDetails returns them
	 * under the same keys.
	 */
	public void putXmpploginInfo(String mXmppDomain, String mXmppHost, String mXmppPort, String mXmppUserName, String mXmppPwd) {
		
		editor.putString(XMPP_DOMAIN, mXmppDomain);
		editor.putString(XMPP_HOST, mXmppHost);
		editor.putString(XMPP_PASSWORD, mXmppPwd);
		editor.putString(XMPP_PORT, mXmppPort);
		editor.putString(XMPP_USERNAME, mXmppUserName);

		// commit changes
		editor.commit();
	}
	
	/**
	 * Width and height are stored as strings and come back through getUserDetails, not through a
	 * typed getter.
	 */
	public void putOtherInfo(String width, String height) {

		editor.putString(KEY_DEVICEHEIGHT, height);
		editor.putString(KEY_DEVICEWIDTH, width);

		// commit changes
		editor.commit();
	}
	
	public void putTabbarInfo(String date, String sequence) {

		editor.putString(TABBAR_DATE, date);
		editor.putString(TABBAR_SEQUENCE, sequence);

		// commit changes
		editor.commit();
	}

	// setting session info
	public void putSessionInfo(String type, String value) {
		// Each supported key is tested in turn and written only on an exact, case-sensitive match.
		// An unknown type stages nothing, but commit still runs. A null type throws on the first
		// equals call.
		if (type.equals(KEY_SESSIONID)) {
			editor.putString(KEY_SESSIONID, value);
		}
		if (type.equals(DFORM_CURRENT)) {
			editor.putString(DFORM_CURRENT, value);
		}
		if (type.equals(KEY_HEADICON)) {
			editor.putString(KEY_HEADICON, value);
		}
		if (type.equals(KEY_LOGINNAME)) {
			editor.putString(KEY_LOGINNAME, value);
		}
		if (type.equals(KEY_STATUSMESSAGE)) {
			editor.putString(KEY_STATUSMESSAGE, value);
		}
		if (type.equals(KEY_BG_ICON)) {
			editor.putString(KEY_BG_ICON, value);
		}
		if (type.equals(KEY_EMAIL)) {
			editor.putString(KEY_EMAIL, value);
		}
		if (type.equals(KEY_MOBILE)) {
			editor.putString(KEY_MOBILE, value);
		}
		if (type.equals(KEY_WECHAT)) {
			editor.putString(KEY_WECHAT, value);
		}
		if (type.equals(KEY_FACEBOOK)) {
			editor.putString(KEY_FACEBOOK, value);
		}
		if (type.equals(KEY_THEDATE)) {
			editor.putString(KEY_THEDATE, value);
		}
		// KEY_SCOPEID is the literal "3", so putSessionInfo("3", v) is how this entry gets
		// written.
		if (type.equals(KEY_SCOPEID)) {
			editor.putString(KEY_SCOPEID, value);
		}
		if (type.equals(CUR_CITY_URL)) {
			editor.putString(CUR_CITY_URL, value);
		}
		if (type.equals(WIDGET_MONTHPROVIDER_ENENT_NO)) {
			editor.putString(WIDGET_MONTHPROVIDER_ENENT_NO, value);
		}
		if (type.equals(KEY_SHARE_FCODE)) {
			editor.putString(KEY_SHARE_FCODE, value);
		}
		if (type.equals(PROVINCE_ID)) {
			editor.putString(PROVINCE_ID, value);
		}
		if (type.equals(DISTRICT_ID)) {
			editor.putString(DISTRICT_ID, value);
		}
		if (type.equals(CITY_ID)) {
			editor.putString(CITY_ID, value);
		}
		if (type.equals(CUR_CITY)) {
			editor.putString(CUR_CITY, value);
		}
		if (type.equals(CUR_WATER)) {
			editor.putString(CUR_WATER, value);
		}
		if (type.equals(CUR_ELECTRIC)) {
			editor.putString(CUR_ELECTRIC, value);
		}
		if (type.equals(CUR_GAS)) {
			editor.putString(CUR_GAS, value);
		}
		if (type.equals(CUR_CITY_ZJ)) {
			editor.putString(CUR_CITY_ZJ, value);
		}
		
		if (type.equals(KEY_FLOAT_POSITION)) {
			editor.putString(KEY_FLOAT_POSITION, value);
		}
		if (type.equals(KEY_MODE)) {
			editor.putString(KEY_MODE, value);
		}
		if (type.equals(KEY_DOMAIN)) {
			editor.putString(KEY_DOMAIN, value);
		}
		if (type.equals(DOODLE_COLOR)) {
			editor.putString(DOODLE_COLOR, value);
		}
		if (type.equals(COLORDIALOG_COLOR)) {
			editor.putString(COLORDIALOG_COLOR, value);
		}
		if (type.equals(ME_INFO)) {
			editor.putString(ME_INFO, value);
		}
		if (type.equals(ME_TAG)) {
			editor.putString(ME_TAG, value);
		}
		if (type.equals(TABBAR_DATE)) {
			editor.putString(TABBAR_DATE, value);
		}
		if (type.equals(TABBAR_SEQUENCE)) {
			editor.putString(TABBAR_SEQUENCE, value);
		}
		if (type.equals(KEY_GETUICLIENTID)) {
			editor.putString(KEY_GETUICLIENTID, value);
		}
		if (type.equals(KEY_XMPP_ACTIVE)) {
			// This key alone is stored as a boolean: only the exact string "true" gives true, so
			// "True" or "1" store false. A null value throws. Read it back with getXmppActive,
			// since getUserDetails does not include it.
			if (value.equals("true"))
				editor.putBoolean(KEY_XMPP_ACTIVE, true);
			else 
				editor.putBoolean(KEY_XMPP_ACTIVE, false);
		}
		if (type.equals(MSG_ASSISTANT)) {
			editor.putString(MSG_ASSISTANT, value);
		}
		if (type.equals(FILE_ASSISTANT)) {
			editor.putString(FILE_ASSISTANT, value);
		}
		if (type.equals(XM_MOBILE)) {
			editor.putString(XM_MOBILE, value);
		}
		if (type.equals(XM_TIME)) {
			editor.putString(XM_TIME, value);
		}
		if (type.equals(XM_MOBILE_NEW)) {
			editor.putString(XM_MOBILE_NEW, value);
		}
		if (type.equals(XM_TIME_NEW)) {
			editor.putString(XM_TIME_NEW, value);
		}
		// commit changes
		editor.commit();
	}
	
	/**
	 * Only CUR_NOW_TIME is accepted. Any other type just commits whatever is already pending.
	 */
	public void putNowTimeToSession(String type, long value) {

		if (type.equals(CUR_NOW_TIME)) {
			editor.putLong(CUR_NOW_TIME, value);
		}

		// commit changes
		editor.commit();
	}
	
	/**
	 * The type argument is ignored: the method always reads CUR_NOW_TIME, and returns 0 if nothing
	 * has been stored.
	 */
	public long getNowTimeFromSession(String type) {
		return pref.getLong(CUR_NOW_TIME, 0);
	}
	
	/**
	 * The type here is a short page name, not a key constant. For example "shoppingPage" writes
	 * KEY_SHOPPING_PAGE_URL ("shoppingPageUrl"). A name that matches nothing stores nothing.
	 */
	public void putUrlToSession(String url, String type) {
		if (type.equals("firstPage")) {
			editor.putString(KEY_FIRST_PAGE_URL, url);
		}
		if (type.equals("assistPage")) {
			editor.putString(KEY_ASSIST_PAGE_URL, url);
		}
		if (type.equals("shoppingPage")) {
			editor.putString(KEY_SHOPPING_PAGE_URL, url);
		}
		if (type.equals("branchPage")) {
			editor.putString(KEY_BRANCH_PAGE_URL, url);
		}
		if (type.equals("newestPage")) {
			editor.putString(KEY_NEWEST_PAGE_URL, url);
		}
		if (type.equals("activePage")) {
			editor.putString(KEY_ACTIVE_PAGE_URL, url);
		}
		if (type.equals("myshopPage")) {
			editor.putString(KEY_MYSHOP_PAGE_URL, url);
		}
		// commit returns false if the write to disk failed. That result is only logged here, at
		// error level under the tag "float", and is not returned to the caller.
		boolean value = editor.commit();
		Log.e("float", "putUrlToSession---- " + url + "          \t" + value);
	}
	
	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// Returns null only when the constructor failed to open the preferences. Otherwise it
		// builds a new snapshot map on each call, so later puts do not change a map already
		// returned.
		if (pref != null)
		{
			// Absent keys map to null, except the two entries that have explicit defaults further
			// down. All reads use getString, so each of these keys must hold a string.
			// IS_SET_PASSWORD is stored as "1" or "0" for that reason.
			HashMap<String, String> user = new HashMap<String, String>();
			user.put(KEY_DOMAIN, pref.getString(KEY_DOMAIN, null));
			user.put(DFORM_CURRENT, pref.getString(DFORM_CURRENT, null));
			// user name
			user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
			user.put(KEY_PUBLISHEDNAME, pref.getString(KEY_PUBLISHEDNAME, null));
			// password
			user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
			user.put(KEY_TB_BG_COLOR, pref.getString(KEY_TB_BG_COLOR, null));
			user.put(KEY_HEADER_TITLE, pref.getString(KEY_HEADER_TITLE, null));
			// session
			user.put(KEY_SESSIONID, pref.getString(KEY_SESSIONID, null));
			user.put(KEY_IDUSER, pref.getString(KEY_IDUSER, null));
			user.put(KEY_LOGINNAME, pref.getString(KEY_LOGINNAME, null));
			user.put(KEY_STATUSMESSAGE, pref.getString(KEY_STATUSMESSAGE, null));
			user.put(KEY_HEADICON, pref.getString(KEY_HEADICON, null));
			user.put(KEY_BG_ICON, pref.getString(KEY_BG_ICON, null));
			
			user.put(XMPP_DOMAIN, pref.getString(XMPP_DOMAIN, null));
			user.put(XMPP_HOST, pref.getString(XMPP_HOST, null));
			user.put(XMPP_PASSWORD, pref.getString(XMPP_PASSWORD, null));
			user.put(XMPP_PORT, pref.getString(XMPP_PORT, null));
			user.put(XMPP_USERNAME, pref.getString(XMPP_USERNAME, null));
			
			user.put(KEY_DEVICEWIDTH, pref.getString(KEY_DEVICEWIDTH, null));
			user.put(KEY_DEVICEHEIGHT, pref.getString(KEY_DEVICEHEIGHT, null));
			user.put(IS_SET_PASSWORD, pref.getString(IS_SET_PASSWORD, null));
			user.put(LOGIN_TO_URL, pref.getString(LOGIN_TO_URL, null));
			user.put(KEY_NOREAD_DRAFT_NUM, pref.getString(KEY_NOREAD_DRAFT_NUM, null));
			user.put(USER_LOGIN_SN, pref.getString(USER_LOGIN_SN, null));
			user.put(TIMESTAMP, pref.getString(TIMESTAMP, null));
			
			user.put(GEOLOCID, pref.getString(GEOLOCID, null));
			user.put(GEOLOCUUID, pref.getString(GEOLOCUUID, null));
			
			user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
			user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
			user.put(KEY_WECHAT, pref.getString(KEY_WECHAT, null));
			user.put(KEY_FACEBOOK, pref.getString(KEY_FACEBOOK, null));
			user.put(KEY_THEDATE, pref.getString(KEY_THEDATE, null));
			user.put(KEY_SCOPEID, pref.getString(KEY_SCOPEID, null));
			
			user.put(ALL_NOTIFICATION, pref.getString(ALL_NOTIFICATION, null));
			user.put(CHAT_NOTIFICATION, pref.getString(CHAT_NOTIFICATION, null));
			user.put(FRIEND_REQUEST_NOTIFICATION, pref.getString(FRIEND_REQUEST_NOTIFICATION, null));
			user.put(ACCEPT_FRIEND_REQUEST_NOTIFICATION, pref.getString(ACCEPT_FRIEND_REQUEST_NOTIFICATION, null));
			user.put(SYS_NOTIFICATION, pref.getString(SYS_NOTIFICATION, null));
			user.put(NEWS_REMIND_NOTIFICATION, pref.getString(NEWS_REMIND_NOTIFICATION, null));		
			
			user.put(MSG_ASSISTANT, pref.getString(MSG_ASSISTANT, null));
			user.put(FILE_ASSISTANT, pref.getString(FILE_ASSISTANT, null));
			
			user.put(PROVINCE_ID, pref.getString(PROVINCE_ID, null));
			user.put(DISTRICT_ID, pref.getString(DISTRICT_ID, null));
			user.put(CITY_ID, pref.getString(CITY_ID, null));
			user.put(KEY_SHARE_FCODE, pref.getString(KEY_SHARE_FCODE, null));
			user.put(CUR_CITY_URL, pref.getString(CUR_CITY_URL, null));
			user.put(CUR_CITY, pref.getString(CUR_CITY, null));
			user.put(CUR_WATER, pref.getString(CUR_WATER, null));
			user.put(CUR_ELECTRIC, pref.getString(CUR_ELECTRIC, null));
			user.put(CUR_GAS, pref.getString(CUR_GAS, null));
			user.put(CUR_CITY_ZJ, pref.getString(CUR_CITY_ZJ, null));
			
			user.put(KEY_FLOAT_POSITION, pref.getString(KEY_FLOAT_POSITION, null));
			
			user.put(KEY_FIRST_PAGE_URL, pref.getString(KEY_FIRST_PAGE_URL, null));
			user.put(KEY_ASSIST_PAGE_URL, pref.getString(KEY_ASSIST_PAGE_URL, null));
			user.put(KEY_NEWEST_PAGE_URL, pref.getString(KEY_NEWEST_PAGE_URL, null));
			user.put(KEY_BRANCH_PAGE_URL, pref.getString(KEY_BRANCH_PAGE_URL, null));
			user.put(KEY_SHOPPING_PAGE_URL, pref.getString(KEY_SHOPPING_PAGE_URL, null));
			user.put(KEY_ACTIVE_PAGE_URL, pref.getString(KEY_ACTIVE_PAGE_URL, null));
			user.put(KEY_MYSHOP_PAGE_URL, pref.getString(KEY_MYSHOP_PAGE_URL, null));
			
			user.put(KEY_MODE, pref.getString(KEY_MODE, null));
			
			user.put(DOODLE_COLOR, pref.getString(DOODLE_COLOR, null));
			// Default colour string returned when no colour dialog value has been saved yet.
			user.put(COLORDIALOG_COLOR, pref.getString(COLORDIALOG_COLOR, "#3a87ad"));
			
			user.put(ME_INFO, pref.getString(ME_INFO, null));
			user.put(ME_TAG, pref.getString(ME_TAG, null));
			
			user.put(TABBAR_DATE, pref.getString(TABBAR_DATE, null));
			user.put(TABBAR_SEQUENCE, pref.getString(TABBAR_SEQUENCE, null));
			
			user.put(XM_MOBILE, pref.getString(XM_MOBILE, null));
			user.put(XM_TIME, pref.getString(XM_TIME, null));
			
			user.put(XM_MOBILE_NEW, pref.getString(XM_MOBILE_NEW, null));
			user.put(XM_TIME_NEW, pref.getString(XM_TIME_NEW, null));
			
			// Defaults to "2" when no value has been stored under this key.
			user.put(WIDGET_MONTHPROVIDER_ENENT_NO, pref.getString(WIDGET_MONTHPROVIDER_ENENT_NO, "2"));

			// return user
			return user;
		}
		else
			return null;
	}
	
	/**
	 * Writes the same key that putSessionInfo(KEY_GETUICLIENTID, value) writes, so either path can
	 * be used. getGetuiCLientID returns null until one of them has run.
	 */
	public void putGetuiCLientID(String GetuiCLientID) {
		
		editor.putString(KEY_GETUICLIENTID, GetuiCLientID);
		
		editor.commit();
	}

	/**
	 * Direct boolean form of the KEY_XMPP_ACTIVE branch in putSessionInfo. The stored value is a
	 * boolean, so it must be read with getXmppActive.
	 */
	public void putXmppActive(boolean active) {
		
		editor.putBoolean(KEY_XMPP_ACTIVE, active);
		
		editor.commit();
	}
	
	public String getGetuiCLientID() {
		return pref.getString(KEY_GETUICLIENTID, null);
	}
	
	public boolean getXmppActive() {
		return pref.getBoolean(KEY_XMPP_ACTIVE, false);
	}

	public void putDform_P_rotate(int rotate) {

		editor.putInt(DFORM_P_ROTATE, rotate);

		// commit changes
		editor.commit();
	}
	
	/**
	 * Get stored session data
	 * */
	public int getDform_P_rotate() {
		// Returns 90 when no rotation has been saved, while the landscape and play-list rotations
		// default to 0.
		return pref.getInt(DFORM_P_ROTATE, 90);
	}

	/**
	 * Rotation stored as an int, read back by getPlayListRotate with a default of 0.
	 */
	public void putPlayListRotate(int rotate) {

		editor.putInt(PLAY_LIST_ROTATE, rotate);

		// commit changes
		editor.commit();
	}
	
	public void putDform_L_rotate(int rotate) {

		editor.putInt(DFORM_L_ROTATE, rotate);

		// commit changes
		editor.commit();
	}
	
	/**
	 * Get stored session data
	 * */
	public int getPlayListRotate() {
		// Returns 0 when nothing has been saved yet.
		return pref.getInt(PLAY_LIST_ROTATE, 0);
	}
	
	/**
	 * Get stored session data
	 * */
	public int getDform_L_rotate() {
		return pref.getInt(DFORM_L_ROTATE, 0);
	}
	
	/**
	 * Get stored session data
	 * */
	public String getUsername() {
		// Checks the login flag first, so the result is null after logout even if a username key
		// somehow remained. It builds the whole details map just to read one entry.
		if (isUserLoggedIn()) {
			HashMap<String, String> user = getUserDetails();

			// return user name
			return user.get(KEY_USERNAME);
		}
		else
			return null;
	}
	
	/**
	 * Get stored session data
	 * */
	public String getPassword() {
		// The first createUserLoginSession overload removes KEY_PASSWORD, so after that login this
		// returns null unless some other code has written the key since.
		if (isUserLoggedIn()) {
			HashMap<String, String> user = getUserDetails();

			// return password
			return user.get(KEY_PASSWORD);
		}
		else 
			return null;
		
	}

	/**
	 * Clear session details
	 * */
	public void
			logoutUser(Boolean multiLogin) {
		// Clearing all data from Shared Preferences
		editor.clear();
		// clear() combined with commit removes every key in the file, including device size, XMPP
		// settings, rotations and notification choices, not just the session entries.
		editor.commit();

		// After logout redirect user to Login Activity
		Intent i = new Intent(context, LoginActivity.class);
		// The multiLogin Boolean is unboxed here, so passing null throws. The "multilogin" extra
		// is added only when the value is true.
		if(multiLogin) i.putExtra("multilogin", multiLogin);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
		// an application context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Staring Login Activity
		context.startActivity(i);
		
		// Finishes every activity registered in CommonField.mActivities. A failure on one is
		// ignored so the rest still finish, and the list is emptied afterwards.
		for (int index = 0; index  < CommonField.mActivities.size(); index ++) {
			try {
				CommonField.mActivities.get(index).finish();
			} catch (Exception e) {
			}
		}
		CommonField.mActivities.clear();
		// Any exception here is swallowed, including when MyApplication.mainActivity is null.
		try {
			MyApplication.mainActivity.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isUserLoggedIn() {
		// False when nothing is stored, so a fresh install or a file cleared by logoutUser counts
		// as logged out.
		return pref.getBoolean(IS_USER_LOGIN, false);
	}
	
	/**
	 * Stored as the strings "1" or "0", not as a boolean, so that getUserDetails can return it
	 * with getString. A null argument throws when it is unboxed.
	 */
	public void setIsSetPasswordToSession(Boolean isSetPassWord) {
		if (isSetPassWord) {
			editor.putString(IS_SET_PASSWORD, "1");
		} else {
			editor.putString(IS_SET_PASSWORD, "0");
		}
		editor.commit();
	}
	
	/**
	 * A null or blank URL is skipped, so the previous LOGIN_TO_URL stays. Commit still runs.
	 */
	public void setLoginToUrlToSession(String url) {
		if (url != null && url.trim().length() > 0) {
			editor.putString(LOGIN_TO_URL, url);
		}
		editor.commit();
	}
	
	/**
	 * Unlike the login URL setter, a null or blank name overwrites the stored value with an empty
	 * string instead of keeping the old one.
	 */
	public void setPublishednameToSession(String publishedname) {
		if (publishedname != null && publishedname.trim().length() > 0) {
			editor.putString(KEY_PUBLISHEDNAME, publishedname);
		} else {
			editor.putString(KEY_PUBLISHEDNAME, "");
		}
		editor.commit();
	}
	
	/**
	 * Each id is checked on its own: a blank geoId with a valid geoUuid updates only GEOLOCUUID.
	 */
	public void putGeoIdToSession(String geoId, String geoUuid) {
		if (geoId != null && geoId.trim().length() > 0) {
			editor.putString(GEOLOCID, geoId);
		}
		if (geoUuid != null && geoUuid.trim().length() > 0) {
			editor.putString(GEOLOCUUID, geoUuid);
		}
		editor.commit();
	}
	
	/**
	 * Stored as given, a null included. getUserDetails returns it under KEY_NOREAD_DRAFT_NUM.
	 */
	public void setNoReadDraftNumToSession(String draftNUm) {
		editor.putString(KEY_NOREAD_DRAFT_NUM, draftNUm);
		editor.commit();
	}
	
	/**
	 * Stores both strings under USER_LOGIN_SN and TIMESTAMP in one commit, so the two values are
	 * written together.
	 */
	public void doneMD5toSession(String md5, String timestamp) {
		editor.putString(USER_LOGIN_SN, md5);
		editor.putString(TIMESTAMP, timestamp);
		editor.commit();
	}
	
	public void setMute(String type, String value) {
		// A null type, or an editor left null by a failed constructor, skips both the writes and
		// the commit. A type that matches none of the six keys still commits.
		if (type != null && editor != null) {
			if (type.equals(ALL_NOTIFICATION)) {
				editor.putString(ALL_NOTIFICATION, value);
			}
			if (type.equals(CHAT_NOTIFICATION)) {
				editor.putString(CHAT_NOTIFICATION, value);
			}
			if (type.equals(FRIEND_REQUEST_NOTIFICATION)) {
				editor.putString(FRIEND_REQUEST_NOTIFICATION, value);
			}
			if (type.equals(ACCEPT_FRIEND_REQUEST_NOTIFICATION)) {
				editor.putString(ACCEPT_FRIEND_REQUEST_NOTIFICATION, value);
			}
			if (type.equals(SYS_NOTIFICATION)) {
				editor.putString(SYS_NOTIFICATION, value);
			}
			if (type.equals(NEWS_REMIND_NOTIFICATION)) {
				editor.putString(NEWS_REMIND_NOTIFICATION, value);
			}
			editor.commit();
		}
	}
}
