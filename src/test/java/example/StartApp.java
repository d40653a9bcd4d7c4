package example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.StandIn;

/**
 * The start command (README "Run the app"), outside the normal test run: starts the app on the stand-in server under
 * Robolectric, prints the login screen's texts and saves it as target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Stand-in server: " + StandIn.pointApp(RuntimeEnvironment.getApplication()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and making it visible. This
        // lays out the decor view, which gives it a size to draw and makes isShown() true for the
        // checks in print.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ImageView qr = login.findViewById(R.id.iv_er);
        // The QR image is filled by the app's own network threads. waitFor runs the main looper
        // until it appears, or fails after 15 s.
        StandIn.waitFor(() -> qr.getDrawable() != null);

        View screen = login.getWindow().getDecorView();
        System.out.println("Screen texts:");
        print(screen);
        // The bitmap takes the laid-out size of the decor view. With the configured 960x540 dp at
        // xhdpi (2x), that is 1920x1080 pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory. FileOutputStream throws if the
        // target folder does not exist.
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, printing parents before children. A view that isn't shown
     * returns at once, so its whole subtree is skipped. Buttons are TextViews too, so their labels
     * print.
     */
    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // An empty EditText prints its hint in brackets instead, so empty fields still show on
            // the list.
            if (text.length() == 0 && v instanceof EditText) text = "[" + ((EditText) v).getHint() + "]";
            if (text.length() > 0) System.out.println("  " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
