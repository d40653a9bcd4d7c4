package testsupport;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.LoginActivity;

import common.Preference;
import common.SessionManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stubserver.StandInServer;

/** Test support: the stand-in server, started once per test JVM, and the app pointed at it as a user would. */
public final class StandIn {

    private static String root;

    private StandIn() {
    }

    /** The stand-in's root URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String root() {
        if (root == null) {
            try {
                root = new StandInServer().start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return root;
    }

    /** Saves the app's own server setting (file "sendMsg", key "practice"), which LoginActivity reads. */
    public static String pointApp(Context context) {
        new Preference(context, "sendMsg").putString("practice", root());
        return root();
    }

    /** Runs the main looper until the condition holds, while the app's network threads work; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in with the password form of LoginActivity, as a user does, and returns the stored session. */
    public static SessionManager login(Context context, String user, String password) {
        pointApp(context);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        SessionManager session = new SessionManager(context);
        waitFor(session::isUserLoggedIn);
        return session;
    }
}
