/*
 * Holds process-wide static state shared across screens: the user id, screen size, open
 * activities, the icon-id lookup, the log directory and the web host and endpoint.
 */
package common;

import android.app.Activity;
import android.widget.ImageView;

import com.jalridor.storganisertv.main.about.autosendmsg.AutoSendMessageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonField {

    public static AutoSendMessageActivity autoSendMessageActivity;
    //关联文件名字和id 关联icon和id
    public static HashMap<String, Integer> fileIconIds = new HashMap<String, Integer>();

    //屏幕宽高
    public static int deviceWidth;
    public static int deviceHeight;

    public static String idUser;

    public static int DATABASE_VERSION = 3;

    /**
     * Built once when CommonField first loads, from MyApplication.getContext(), so this class must
     * not be touched before MyApplication.onCreate assigns mContext, or this throws
     * NullPointerException.
     */
    public static String logPath = MyApplication.getContext().getExternalFilesDir(null) + File.separator + "storganisertv/log/";

    public static final ImageView.ScaleType FILE_ICON_SCALETYPE = ImageView.ScaleType.FIT_CENTER;

    public static List<Activity> mActivities = new ArrayList<Activity>();
    /**
     * endpoint below copies this value when the class initializes, so later changes to hostRoot do
     * not reach it; MyApplication.applySavedServer overwrites endpoint directly instead.
     */
    public static String hostRoot = "https://shop.vendor.example";
    /**
     * Set again from MyApplication.hostRoot by LoginActivity.initRestService, so it follows a host switch.
     */
    public static String endpoint = hostRoot+"/statichtml/bjmovie01/site/public";

}
