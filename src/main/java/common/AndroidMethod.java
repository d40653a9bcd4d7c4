/*
 * Static helpers shared across the app's screens, with no instance state of their own. They read
 * device facts such as network, Wi-Fi, memory, screen size and version. They also prepare web
 * views and their session cookies, format server times, locate and open files, decode bitmaps and
 * send mail. The cookie session comes from SessionManager and the screen size goes into
 * CommonField. The app context and main activity come from MyApplication, so those must be set
 * before the helpers that read them run.
 */
package common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.popwindown.SettingPopupWindow;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AndroidMethod {

    /** Marks the app's web views and requests for the server, as LoginActivity does. */
    private static final String APP_USER_AGENT = "HTTP_USER_AGENT HM_APP_TYPE/HD-STORGANISER";
    /** The session cookie that the web pages read. */
    private static final String SESSION_COOKIE = "PHPSESSID";

    /**
     * getActiveNetworkInfo is null when there is no default network, which counts as disconnected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Locale tag sent as sessionlanguage and Accept-Language, e.g. "zh-CN". */
    public static String getCurrentLanguage(Context context) {
        // Uses the configuration's primary locale; toLanguageTag joins the parts with a hyphen,
        // unlike the underscore of Locale.toString.
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    /**
     * A new map on each call, so callers may add their own headers to it.
     */
    public static Map<String, String> getLanguageHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", getCurrentLanguage(context));
        return headers;
    }

    public static void setWebViewUA(Context context, WebView webView) {
        // Appends the marker to the engine's own agent string rather than replacing it, so the
        // server still sees the browser part.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + APP_USER_AGENT);
    }

    /**
     * Returns the manifest's versionName string, or "" when the package lookup fails.
     */
    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * className must be fully qualified because it is compared with ComponentName.getClassName;
     * the loop stops at the first match.
     */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** SSID of the connected Wi-Fi, null when there is none. */
    public static String getWifiId(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // The platform reports UNKNOWN_SSID when not connected or when the SSID is withheld, and
        // both cases count as no Wi-Fi here.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        // getSSID wraps a readable name in quote characters, which are removed so the bare name is
        // returned.
        return ssid.replace("\"", "");
    }

    /** IPv4 address in the LAN: the Wi-Fi one, else that of any other interface (e.g. Ethernet); null if none. */
    public static String getDeviceIp(Context context) {
        WifiInfo info = wifiInfo(context);
        // getIpAddress is 0 when Wi-Fi has no address, which sends the lookup on to the interface
        // scan.
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip != 0) {
            // The int holds the first octet in its low byte, so 0x0100A8C0 prints as 192.168.0.1.
            return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        try {
            // Takes the first non-loopback IPv4 address in the order the system lists interfaces;
            // IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static WifiInfo wifiInfo(Context context) {
        // Fetched through the application context so the WifiManager does not hold on to an
        // activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * Fills a fresh MemoryInfo; availMem and lowMemory describe the whole device, not this
     * process.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Writes the current display size in pixels into shared CommonField statics; readers see the
     * size from the last call, so it must run again when the display size changes.
     */
    public static void setScreenSizeToGloble(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        CommonField.deviceWidth = dm.widthPixels;
        CommonField.deviceHeight = dm.heightPixels;
    }

    /**
     * Delegates so that this class and the image editor convert density-independent pixels the
     * same way.
     */
    public static int dip2px(Context context, float dp) {
        return MyIMGEditActivity.dip2px(context, dp);
    }

    /**
     * Colours the status bar: color is a colour value, or a colour resource when isColorRes;
     * darkIcons asks for dark status-bar icons (API 23+).
     */
    public static void setStatusBar(Activity activity, boolean darkIcons, boolean isColorRes, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(isColorRes ? ContextCompat.getColor(activity, color) : color);
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so other UI flags set earlier on
            // the decor view are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Puts the stored session into the platform WebView's cookies for url. */
    public static void synCookies(Context context, String url) {
        // With no stored session nothing is written, and any cookie already in the store stays.
        String cookie = sessionCookie(context);
        if (cookie == null) return;
        android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie(url, cookie);
        // flush writes the cookie to storage now instead of waiting for the engine's periodic
        // sync.
        cm.flush();
    }

    /** Puts the stored session into the X5 WebView's cookies for url. */
    public static void synCookiesTBS(Context context, String url) {
        // Same steps as synCookies, but for the X5 engine, which keeps a cookie store of its own.
        String cookie = sessionCookie(context);
        if (cookie == null) return;
        com.tencent.smtt.sdk.CookieManager cm = com.tencent.smtt.sdk.CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie(url, cookie);
        cm.flush();
    }

    private static String sessionCookie(Context context) {
        String sessionId = new SessionManager(context).getUserDetails().get(SessionManager.KEY_SESSIONID);
        // Builds a single name=value pair such as PHPSESSID=abc123; null when no session id is
        // stored.
        return sessionId == null ? null : SESSION_COOKIE + "=" + sessionId;
    }

    /** Clears the cookies of both web engines: all of them for mode 0, else the session cookies only. */
    public static void clearCookies(Context context, int mode) {
        // The two engines keep separate stores, so each one is cleared.
        com.tencent.smtt.sdk.CookieManager x5 = com.tencent.smtt.sdk.CookieManager.getInstance();
        android.webkit.CookieManager system = android.webkit.CookieManager.getInstance();
        if (mode == 0) {
            x5.removeAllCookie();
            // A null callback means the removal runs without reporting when it finishes.
            system.removeAllCookies(null);
        } else {
            x5.removeSessionCookie();
            system.removeSessionCookies(null);
        }
        // Flushed so the removal persists even if the process ends soon after.
        x5.flush();
        system.flush();
    }

    /** Wires the "more" popup: ll_one logs out, ll_two checks for a new version, ll_about opens About. */
    public static void popWindownClick(SettingPopupWindow popupWindow) {
        popupWindow.setOnMyListener(new SettingPopupWindow.OnMyListener() {
            @Override
            public void onViewClick(View v) {
                // The main activity is read when a row is tapped, not when the listener is set, so
                // the current instance is used; taps on other ids do nothing.
                MainActivity main = MyApplication.mainActivity;
                int id = v.getId();
                if (id == R.id.ll_one) {
                    main.clickLogout();
                } else if (id == R.id.ll_two) {
                    main.getNewVersion(false);
                } else if (id == R.id.ll_about) {
                    main.clickAbout();
                }
            }
        });
    }

    /** True while less than a minute has passed since date. */
    public static boolean isOneMinute(Date date) {
        // A date in the future gives a negative difference and so also counts as within the
        // minute; null gives false.
        return date != null && System.currentTimeMillis() - date.getTime() < 60 * 1000;
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" as a short local date and time (the year only when not this year). */
    public static String getTimeStr2(Context context, String time) {
        Date date = parseTime(time);
        // Text that does not parse is shown as received.
        if (date == null) return time;
        // DateUtils formats in the device's locale and time zone and leaves out the year when it
        // is the current one.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * True only for a parseable time already past; unparseable text counts as not overdue.
     */
    public static boolean isOverdue(String time) {
        Date date = parseTime(time);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    private static Date parseTime(String time) {
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps parsing the same whatever the device language, and the text is read
            // in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isNumeric(String str) {
        // Matches ASCII digits only, at least one; an empty string, a sign or a decimal point all
        // give false.
        return str.matches("[0-9]+");
    }

    /** The app's private external directory, without a trailing slash. */
    public static String getPrivateDir2() {
        return MyApplication.mContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** The extension of a file name, without the dot; "" when there is none. */
    public static String getFilePrefix(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "a.b/c" gives "". Also "x.tar.gz"
        // gives "gz", and "name." gives "".
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
    }

    /** Local copy of an album video: hmc/video/&lt;sn&gt;.mp4 by the url's sn parameter, else by its file name. */
    public static String getSnFilename(String wffilename, String url) {
        // For a url ending in "?sn=42&t=1", the name is 42.mp4: the text after the first "sn=" up
        // to the next "&".
        String name = url != null && url.contains("sn=") ? url.split("sn=")[1].split("&")[0] + ".mp4" : wffilename;
        return Environment.getExternalStorageDirectory() + "/hmc/video/" + name;
    }

    /** Deletes the files in a directory under external storage, e.g. "hmc/crop". */
    public static void deleteFilesInDir(String dir) {
        // listFiles is null when the directory is missing or unreadable, which ends the call with
        // nothing deleted.
        File[] files = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            // Subdirectories and their contents stay, and a failed delete is ignored.
            if (f.isFile()) f.delete();
        }
    }

    /** Shows the icon of a file type, chosen by extension (CommonField.fileIconIds). */
    public static void setFileIcon(ImageView imageView, String suffix) {
        Map<String, Integer> icons = CommonField.fileIconIds;
        // The shared map is filled on the first call only; later calls reuse it.
        if (icons.isEmpty()) {
            icons.put("doc", R.drawable.file_icon_word);
            icons.put("docx", R.drawable.file_icon_word);
            icons.put("xls", R.drawable.file_icon_excel);
            icons.put("xlsx", R.drawable.file_icon_excel);
            icons.put("ppt", R.drawable.file_icon_ppt);
            icons.put("pptx", R.drawable.file_icon_ppt);
            icons.put("pdf", R.drawable.file_icon_pdf);
        }
        // The suffix is lowercased, so "PDF" finds the pdf icon; a null or unknown suffix falls
        // back to file_icon_other.
        Integer id = suffix == null ? null : icons.get(suffix.toLowerCase());
        imageView.setScaleType(CommonField.FILE_ICON_SCALETYPE);
        imageView.setImageResource(id != null ? id : R.drawable.file_icon_other);
    }

    /** Opens a local file in an app that views its type. */
    public static void openFile(Context context, String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFilePrefix(path).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared in the manifest, and the path must
        // lie under one of its roots, or getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                type == null ? "*/*" : type);
        // Lets the chosen app read the content uri without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The untitled chooser always asks which app to use; NEW_TASK lets a non-activity context
        // start it.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A mutable ARGB_8888 bitmap of the whole file; null when it cannot be decoded. */
    public static Bitmap getBitmapFromPath(String path) {
        // A width and height of 0 skip sampling, so the image decodes at full size.
        return getOptimisedDiskBitmap(path, 0, 0);
    }

    /** Decodes a file sampled down by powers of two while it stays at least width x height (no sampling for 0). */
    public static Bitmap getOptimisedDiskBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still covers the target. A 4000x3000 file with
        // a 1000x700 target goes 1, 2, 4, then stops because 4000/8 is below 1000, so it decodes
        // at 1000x750.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Mutable so callers can draw on the result; ARGB_8888 keeps full colour and alpha.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Rotation in degrees recorded in a picture's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as normal; flipped or transposed orientations also give 0, since
            // only plain rotations are matched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as unrotated.
            e.printStackTrace();
        }
        return 0;
    }

    /** Starts a raw sound, looping until the caller pauses it. */
    public static MediaPlayer playSound(Context context, int rawRes) {
        // The caller owns the returned player and must stop and release it, because looping means
        // it never ends on its own.
        MediaPlayer mp = MediaPlayer.create(context, rawRes);
        mp.setLooping(true);
        mp.start();
        return mp;
    }

    /**
     * Sends a mail over SMTP with the server and sender of res/values/mail.xml; attachment may be null.
     * Blocks until sent; true on success.
     */
    public static boolean sendEmailNew(String to, String subject, String body, File attachment) {
        Resources res = MyApplication.mContext.getResources();
        Properties props = new Properties();
        props.put("mail.smtp.host", res.getString(R.string.mail_smtp_host));
        props.put("mail.smtp.port", String.valueOf(res.getInteger(R.integer.mail_smtp_port)));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(res.getString(R.string.mail_sender)));
            // InternetAddress.parse accepts a comma-separated list, so to may name several
            // recipients; a malformed list throws and yields false.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            // UTF-8 for both subject and body so text outside ASCII arrives intact.
            message.setSubject(subject, "UTF-8");
            if (attachment == null) {
                message.setText(body, "UTF-8");
            } else {
                MimeBodyPart text = new MimeBodyPart();
                text.setText(body, "UTF-8");
                MimeBodyPart file = new MimeBodyPart();
                file.attachFile(attachment);
                // The body text comes first, then the file, in a multipart/mixed message.
                message.setContent(new MimeMultipart(text, file));
            }
            // Transport.send connects and sends on the calling thread, which on Android must not
            // be the main thread.
            Transport.send(message);
            return true;
        } catch (MessagingException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
