/*
 * Robolectric tests of MainActivity's title, menu labels, arrows and clicks. The setup step stores
 * a signed-in user with first_set_pin 1, so opening MainActivity does not start PinPage. open()
 * passes owner as the "type" extra.
 */
package brinoria.rig.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    SharedPreference sp = new SharedPreference();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        sp.putString(app, "status", "loged");
        sp.putString(app, "companyname", "Delta Rigs");
        sp.putString(app, "language", "tam");
        sp.putInt(app, "first_set_pin", 1);
    }

    MainActivity open() {
        Intent in = new Intent(app, MainActivity.class).putExtra("type", "owner");
        return Robolectric.buildActivity(MainActivity.class, in).setup().get();
    }

    static ImageView arrow(ExpandableListAdapter adapter, int group, boolean expanded, MainActivity activity) {
        // Builds a fresh group view with no view to reuse and returns its image_second arrow.
        return adapter.getGroupView(group, expanded, null, activity.menu).findViewById(R.id.image_second);
    }

    @Test
    public void menuOpensChangePinAndSignsOut() {
        MainActivity activity = open();
        assertEquals("Delta Rigs (owner)", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.menu.expandGroup(0);
        // Positions count across the whole flat list. With group 0 expanded, position 0 is the PIN
        // group, 1 is its change_pin child and 2 is the logout group.
        activity.menu.performItemClick(null, 1, 0);
        LoginActivityTest.nextType(activity, ChangePinPage.class);
        activity.menu.performItemClick(null, 2, 1);
        // Signing out starts Login_Activity after ChangePinPage in the started queue, and clears
        // status.
        LoginActivityTest.nextType(activity, Login_Activity.class);
        assertEquals("", sp.getString(app, "status"));
    }

    @Test
    public void userWithoutPinIsSentToPinPage() {
        // Overrides the setup value, so MainActivity starts PinPage as soon as it opens.
        sp.putInt(app, "first_set_pin", 0);
        LoginActivityTest.nextType(open(), PinPage.class);
    }

    @Test
    public void menuLabelsFollowTheStoredLanguage() {
        ExpandableListAdapter adapter = open().menu.getExpandableListAdapter();
        assertEquals("பாதுகாப்பு PIN", adapter.getGroup(0));
        assertEquals("பாதுகாப்பு PIN மாற்று", adapter.getChild(0, 0));
        // The same adapter gives English text after the change, so labels are read from the stored
        // language each time they are asked for.
        sp.putString(app, "language", "eng");
        assertEquals("Security PIN", adapter.getGroup(0));
        assertEquals("Change Security PIN", adapter.getChild(0, 0));
    }

    @Test
    public void menuArrowsShowUpDownOrNone() {
        MainActivity activity = open();
        ExpandableListAdapter adapter = activity.menu.getExpandableListAdapter();
        assertEquals(R.drawable.menu_up, shadowOf(arrow(adapter, 0, true, activity).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.menu_down, shadowOf(arrow(adapter, 0, false, activity).getDrawable()).getCreatedFromResId());
        // The logout group has no arrow image and reports no children, even though its list holds
        // one entry with the id "".
        assertNull(arrow(adapter, 1, false, activity).getDrawable());
        assertEquals(0, adapter.getChildrenCount(1));
    }
}
