/*
 * Robolectric tests of the three PIN screens: PinLogin signs in by PIN, PinPage sets a first PIN
 * and ChangePinPage replaces it. The setup step stores a signed-in manager, the role and username
 * the screens pass on or compare with. The PIN itself is kept as text under "pin". The set_pin and
 * first_set_pin flags decide which screen Login_Activity and MainActivity open next. Errors are
 * read from each screen's error_title view.
 */
package brinoria.rig.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    SharedPreference sp = new SharedPreference();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInManager() {
        sp.putString(app, "status", "loged");
        sp.putString(app, "role", "manager");
        sp.putString(app, "username_login", "manager");
    }

    static String error(Activity activity) {
        // All three screens must have an error_title TextView in their layout.
        return ((TextView) activity.findViewById(R.id.error_title)).getText().toString();
    }

    @Test
    public void pinLoginOpensMainActivityWithTheStoredPinOnly() {
        sp.putString(app, "pin", "1234");
        PinLogin activity = Robolectric.buildActivity(PinLogin.class).setup().get();
        activity.pin.setText("9999");
        activity.login_button.performClick();
        // A wrong PIN shows the error and starts nothing.
        assertEquals("Enter Correct PIN", error(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.pin.setText("1234");
        activity.login_button.performClick();
        // The stored role reaches MainActivity as the "type" extra.
        assertEquals("manager", LoginActivityTest.nextType(activity, MainActivity.class));
    }

    @Test
    public void forgotPinSignsOutSoThePasswordComesBeforePinPage() {
        // Set to 1 first, so the test can see forgot PIN reset it to 0.
        sp.putInt(app, "first_set_pin", 1);
        PinLogin activity = Robolectric.buildActivity(PinLogin.class).setup().get();
        activity.forget_password.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.username);
        // "owner" differs from the stored username_login "manager", so the dialog refuses it with
        // a toast.
        name.setText("owner");
        dialog.findViewById(R.id.login_button).performClick();
        assertEquals("You are entered wrong UserName", ShadowToast.getTextOfLatestToast());
        name.setText("manager");
        dialog.findViewById(R.id.login_button).performClick();
        LoginActivityTest.nextType(activity, Login_Activity.class);
        assertEquals("", sp.getString(app, "status"));
        // With status empty and first_set_pin 0, the next password sign-in leads through
        // MainActivity to PinPage again.
        assertEquals(0, sp.getInt(app, "first_set_pin"));
    }

    @Test
    public void setPinStoresTwoEqualFourDigitEntries() {
        PinPage activity = Robolectric.buildActivity(PinPage.class).setup().get();
        // Two equal two-digit entries still fail, because the length check comes before the match
        // check.
        activity.new_pin.setText("12");
        activity.confirm_pin.setText("12");
        activity.login_button.performClick();
        assertEquals("Enter Security PIN", error(activity));
        activity.confirm_pin.setText("1235");
        activity.new_pin.setText("1234");
        activity.login_button.performClick();
        assertEquals("Enter Correct Security PIN", error(activity));
        // A failed attempt leaves set_pin unset, which reads as 0.
        assertEquals(0, sp.getInt(app, "set_pin"));
        activity.confirm_pin.setText("1234");
        activity.login_button.performClick();
        assertEquals("manager", LoginActivityTest.nextType(activity, MainActivity.class));
        assertEquals("1234", sp.getString(app, "pin"));
        assertEquals(1, sp.getInt(app, "set_pin"));
        // One successful save sets both flags. set_pin sends later sign-ins to PinLogin, and
        // first_set_pin stops MainActivity opening PinPage.
        assertEquals(1, sp.getInt(app, "first_set_pin"));
    }

    @Test
    public void changePinChecksTheCurrentPinAndTheNewEntries() {
        sp.putString(app, "pin", "1234");
        ChangePinPage activity = Robolectric.buildActivity(ChangePinPage.class).setup().get();
        // Each row gives the current, new and confirm entries and the error expected. The rows
        // fail, in turn, the current-PIN check, the four-digit check and the match check.
        String[][] wrong = {{"1111", "5678", "5678", "Your current Security PIN is worng"},
                {"1234", "567", "567", "Enter New Security PIN"}, {"1234", "5678", "5679", "Enter Correct New Security PIN"}};
        for (String[] entry : wrong) {
            activity.current_pin_change.setText(entry[0]);
            activity.new_pin_change.setText(entry[1]);
            activity.confirm_pin_change.setText(entry[2]);
            activity.login_button_change.performClick();
            assertEquals(entry[3], error(activity));
            // The stored PIN is unchanged after each failed attempt.
            assertEquals("1234", sp.getString(app, "pin"));
        }
        // The last row left the current entry at 1234 and the new entry at 5678, so only the
        // confirm entry needs changing.
        activity.confirm_pin_change.setText("5678");
        activity.login_button_change.performClick();
        assertEquals("Security PIN successfully changed", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", sp.getString(app, "pin"));
        // A successful change finishes this screen, so the screen that started it is shown again.
        assertTrue(activity.isFinishing());
    }
}
