/*
 * Runs as a JUnit test so Robolectric can host the app without a device. start looks up the
 * launcher activity from the manifest instead of naming it, and shows its screen. With -Dusername
 * set, it also signs in and shows whatever screen comes next. show and print walk the window's
 * views depth-first and print each visible text.
 */
package brinoria.rig.management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: mvn -q test -Dtest=StartApp [-Dusername=… -Dpassword=…]
 * Starts the API stand-in on loopback, points rig.api at it, opens the launcher activity under
 * Robolectric and prints the texts on its screen; given a username, it signs in and prints the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer api = ApiServer.start(0, Paths.get("stubs", "users.csv"));
        System.setProperty("rig.api", ApiServer.url(api));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the MAIN/LAUNCHER intent within this package to the launcher activity's class
        // name.
        String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        show(activity);
        // Signs in only when a username is given and the launcher screen is Login_Activity.
        if (System.getProperty("username") != null && activity instanceof Login_Activity) {
            Login_Activity login = (Login_Activity) activity;
            login.username.setText(System.getProperty("username"));
            // A missing password is sent as an empty string.
            login.password_edt.setText(System.getProperty("password", ""));
            login.login_button.performClick();
            LoginActivityTest.waitForPost(login);
            Intent next = shadowOf(login).getNextStartedActivity();
            // If sign-in started nothing, the login screen is printed again so its error shows.
            // Otherwise the started screen is built from the same intent, so extras such as "type"
            // reach it.
            show(next == null ? login : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        api.stop(0);
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // A hidden view is skipped along with everything inside it, whether it is INVISIBLE or
        // GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one. An empty field prints its hint in
        // brackets, and a filled one prints its text through the next branch.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Recurses into children in layout order, so the texts print top to bottom as
            // declared.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
