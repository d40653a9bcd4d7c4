/*
 * Lazily starts a single StandInServer for the test JVM and exposes its root URL. It also points
 * the app at that server by writing the app's own saved settings, then pumps the main looper while
 * background work completes. The usual order is pointApp, then building LoginActivity, then
 * waitFor on a condition that the app's network callbacks make true. login follows that same order
 * through the password form.
 */
package testsupport;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.LoginActivity;

import common.MyApplication;
import common.Preference;
import common.SessionManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/** Test support: the stand-in server, started once per test JVM, and the app pointed at it as a user would. */
public final class StandIn {

    /**
     * These fields stay null until the first root() call. After that they last for the life of the
     * JVM and are never stopped here.
     */
    private static StandInServer server;
    private static String root;

    private StandIn() {
    }

    /** The stand-in's root URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String root() {
        if (root == null) {
            try {
                // Port 0 picks a free port. server is assigned in the same step, which pointApp
                // depends on when it calls secureRoot().
                root = (server = new StandInServer()).start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return root;
    }

    /**
     * Saves the app's own server settings (file "sendMsg"): "practice", which LoginActivity reads, and the roots that
     * stand for the fixed service and practice hosts and the beta download; then applies them as a new process of the
     * app does at its start.
     */
    public static String pointApp(Context context) {
        Preference pf = new Preference(context, "sendMsg");
        // The root() calls come before server is used below, so the server is guaranteed to be
        // started by the time secureRoot() is read.
        pf.putString("practice", root());
        pf.putString("serviceRoot", root());
        pf.putString("practiceRoot", root() + "/practice");
        pf.putString("betaUrl", server.secureRoot() + MyApplication.endpoint + "/file.php?sn=apk");
        // Only this call puts the saved values into effect, so it must come after every putString.
        MyApplication.applySavedServer(context);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // its roots are of an earlier test's files
        return root();
    }

    /** Runs the main looper until the condition holds, while the app's network threads work; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before each idle, so a condition that already holds returns
        // without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-thread tasks posted by network threads, such as download callbacks.
            // The sleep then gives those threads time to advance, so the condition is rechecked
            // about every 20 ms.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** When the login screen's current QR code was shown (null: never, which ends its poll); the code lasts a minute from then. */
    public static void qrShownAt(Activity login, Date shown) {
        // The field name has to match LoginActivity's. If it doesn't exist, ReflectionHelpers
        // throws at run time.
        ReflectionHelpers.setField(login, "temp_date", shown);
    }

    /** Logs in with the password form of LoginActivity, as a user does, and returns the stored session. */
    public static SessionManager login(Context context, String user, String password) {
        pointApp(context);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        // The click starts an asynchronous login. The session is stored only after the network
        // reply is handled on the main thread, which is why waitFor follows.
        login.findViewById(R.id.ll_login).performClick();
        // A new SessionManager over the same context reads the stored session that the login
        // wrote.
        SessionManager session = new SessionManager(context);
        waitFor(session::isUserLoggedIn);
        return session;
    }
}
