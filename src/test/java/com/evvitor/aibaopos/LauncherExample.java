/*
 * Runs the app start inside Robolectric. start turns an intent into a set-up activity of the class
 * it names. signIn fills both fields, taps login and waits for a visible effect. show idles the
 * looper, draws the decor view into a bitmap and walks its views for texts. Each step depends on
 * the one before: the staff sign-in happens on the screen the shop sign-in left, and the main
 * activity comes from the intent the login activity started.
 */
package com.evvitor.aibaopos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.app.service.BindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.CloudServer;

/**
 * The app's start, with Robolectric as its host: starts the cloud-server stand-in, builds the
 * launcher activity from the manifest's launcher intent, signs in with the stand-in's shop account
 * and staff 1001, and saves each screen it reaches to target/launcher/*.png, printing its texts.
 * Run: mvn -B test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherExample {

    @Test
    public void start() throws Exception {
        CloudServer server = TestHelper.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: binding the takeaway service hands back its binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BindService.class),
                Robolectric.buildService(BindService.class).create().get().onBind(null));

        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest, so
        // the test starts wherever the app itself would.
        Activity login = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(login, "1-login");
        signIn(login, "shop01", "888888");
        show(login, "2-staff-login");
        signIn(login, "1001", "123456");
        // After the staff sign-in the login activity has started the next screen;
        // getNextStartedActivity returns that intent, and it is built like the first.
        Activity main = start(shadowOf(login).getNextStartedActivity());
        show(main, "3-work");
        main.findViewById(R.id.llBottomTabTab1).performClick();
        show(main, "4-report");
        main.findViewById(R.id.llBottomTabTab2).performClick();
        show(main, "5-me");
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class named by the intent's component and checks that it is an Activity; setup
        // then runs it through its lifecycle up to resumed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types account and password, taps 登录 and waits for the sign-in to answer. */
    private static void signIn(Activity a, String account, String password) throws Exception {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // Moves the clock a second forward so the tap does not count as coming too soon after an
        // earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(R.id.btn_login).performClick();
        // Read after the tap. The wait ends once the activity finishes or the account field no
        // longer shows this text, which covers the move from shop to staff sign-in. If neither
        // happens, it returns after TestHelper.await's 5 s without failing.
        String before = ((EditText) a.findViewById(R.id.et_account)).getText().toString();
        TestHelper.await(() -> a.isFinishing()
                || !before.equals(((EditText) a.findViewById(R.id.et_account)).getText().toString()));
    }

    /** Saves the screen to a PNG and prints its texts. */
    private static void show(Activity a, String name) throws Exception {
        // Runs the pending main-looper work, so the drawing reflects what the last step posted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // 720 × 1280 px is the configured w360dp-h640dp at xhdpi's density of 2, so the screen is
        // laid out and drawn at its full size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File file = new File("target/launcher/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("[" + name + "] " + file + "\n" + texts);
    }

    /**
     * Depth-first walk. Each visible TextView, including EditTexts and Buttons, adds its text, or
     * its hint when the text is empty. A view that is not VISIBLE skips its whole subtree.
     */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.append("  ").append(s).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
