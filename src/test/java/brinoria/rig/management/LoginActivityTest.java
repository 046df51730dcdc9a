/*
 * Robolectric tests of Login_Activity: sign-in by role, a wrong password, skipping ahead for a
 * user already signed in, the password eye icon, the contact links and forgot password. Before
 * each test a local HTTP server is started from stubs/users.csv, and rig.api is set to its URL.
 * After each test the server is stopped. Sign-in and forgot-password posts run off the main
 * thread, so a test clicks and then calls waitForPost before checking results. The static helpers
 * waitForPost and nextType are also used by the other test classes.
 */
package brinoria.rig.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    HttpServer api;
    SharedPreference sp = new SharedPreference();

    @Before
    public void startApi() throws Exception {
        // Port 0 lets the system choose a free port, and ApiServer.url reads back the port
        // actually bound.
        api = ApiServer.start(0, Paths.get("stubs", "users.csv"));
        System.setProperty("rig.api", ApiServer.url(api));
    }

    @After
    public void stopApi() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        api.stop(0);
    }

    Login_Activity open() {
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(Login_Activity.class).setup().get();
    }

    /** Lets the app's post thread finish and its answer reach the screen. */
    static void waitForPost(Login_Activity activity) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, so it gives up after about ten seconds. Each round
        // idles the main looper so the posted answer can run, and running it is what hides
        // pDialog. If the dialog is not showing, the loop ends at once.
        for (int i = 0; i < 200 && activity.pDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String nextType(android.app.Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue, so
        // repeated calls walk through the started screens in order. It returns null when none is
        // left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next.getStringExtra("type");
    }

    @Test
    public void signInOpensMainActivityByRoleAndStoresTheUser() throws Exception {
        // Each row holds a username, a password and the role expected as the "type" extra. The
        // first two must match a row of stubs/users.csv.
        String[][] users = {{"owner", "owner123", "owner"}, {"super", "super123", "superadmin"}, {"manager", "manager123", "manager"}};
        for (String[] user : users) {
            // A stored "loged" status makes Login_Activity start MainActivity by itself (see the
            // test below), so it is cleared for each user in turn.
            sp.putString(RuntimeEnvironment.getApplication(), "status", "");
            Login_Activity activity = open();
            activity.username.setText(user[0]);
            activity.password_edt.setText(user[1]);
            activity.login_button.performClick();
            waitForPost(activity);
            assertEquals(user[2], nextType(activity, MainActivity.class));
            // A successful sign-in stores the status and the user's details that later screens
            // read.
            assertEquals("loged", sp.getString(activity, "status"));
            assertEquals(user[0], sp.getString(activity, "username_login"));
            assertEquals("tam", sp.getString(activity, "language"));
            assertEquals("Delta Rigs", sp.getString(activity, "companyname"));
            assertEquals(user[0] + ".png", sp.getString(activity, "imgurl"));
        }
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        Login_Activity activity = open();
        activity.username.setText("owner");
        activity.password_edt.setText("wrong");
        activity.login_button.performClick();
        waitForPost(activity);
        assertEquals(View.VISIBLE, activity.error_title.getVisibility());
        // A failed sign-in starts no screen and leaves status empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", sp.getString(activity, "status"));
    }

    @Test
    public void signedInUserGoesOnToPinLoginOrMainActivity() {
        Login_Activity activity = open();
        // With no stored status, opening the login screen starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // These values go to the shared preferences file, so the next open() sees them.
        sp.putString(activity, "status", "loged");
        sp.putString(activity, "role", "superadmin");
        assertEquals("superadmin", nextType(open(), MainActivity.class));
        // Once set_pin is 1, a signed-in user is sent to PinLogin instead of MainActivity.
        sp.putInt(activity, "set_pin", 1);
        nextType(open(), PinLogin.class);
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        Login_Activity activity = open();
        activity.imgshow.performClick();
        // The first click shows the password as plain text and switches to the open-eye icon; the
        // second click restores both.
        assertEquals(InputType.TYPE_CLASS_TEXT, activity.password_edt.getInputType());
        assertEquals(R.drawable.ic_eye_outline, shadowOf(activity.imgshow.getDrawable()).getCreatedFromResId());
        activity.imgshow.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.password_edt.getInputType());
        assertEquals(R.drawable.ic_eye_off_outline, shadowOf(activity.imgshow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactLinksDialMailAndBrowse() {
        Login_Activity activity = open();
        activity.mobile_no.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        activity.email_txt.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email link opens through a chooser, so the mailto intent sits inside its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@service.example", mail.getDataString());
        activity.web_txt.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.service.example", web.getDataString());
    }

    @Test
    public void forgotPasswordSendsToAKnownMobileOnly() throws Exception {
        Login_Activity activity = open();
        activity.forget_password.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mobile = dialog.findViewById(R.id.username);
        TextView send = dialog.findViewById(R.id.login_button);

        // "90000" is rejected on the device before any post, so its toast is checked without
        // waitForPost.
        mobile.setText("90000");
        send.performClick();
        assertEquals("Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());

        // A well-formed number with no matching user gets the failed reply.
        mobile.setText("9999999999");
        send.performClick();
        waitForPost(activity);
        assertEquals("Mobile Number is wrong, Please contact your admin", ShadowToast.getTextOfLatestToast());

        // This number must be a user's mobile in stubs/users.csv. The server prints the password
        // to the console instead of texting it.
        mobile.setText("9000000003");
        send.performClick();
        waitForPost(activity);
        assertEquals("Password successfully Sent to your mobile number", ShadowToast.getTextOfLatestToast());
        // The dialog is closed only after a successful send.
        assertEquals(false, dialog.isShowing());
    }
}
