/*
 * Shows the signed-in home screen. Its title joins the stored company name with the role passed in
 * the "type" extra. Below it is an expandable menu with a Security PIN group, which holds Change
 * Security PIN, and a Sign out group. headers and children are parallel lists: entry i of children
 * holds the rows of group i. Both click listeners find the tapped item by position in these same
 * lists, so the two lists must be filled in the same order. Once the menu is built, a user whose
 * first_set_pin is not 1 is sent on to PinPage.
 */
package brinoria.rig.management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brinoria.rig.management.navadapter.SecondLevelAdapter;
import brinoria.rig.management.navadapter.SecondLevelExpandableListView;

public class MainActivity extends AppCompatActivity {
    String type = "";
    /**
     * Group rows; the group listener reads each id from here by groupPosition.
     */
    ArrayList<menumodel_new> headers = new ArrayList<menumodel_new>();
    /**
     * Rows of each group, indexed like headers, so children.get(g).get(c) is row c of group g.
     */
    List<ArrayList<menumodel_new>> children = new ArrayList<ArrayList<menumodel_new>>();
    SecondLevelExpandableListView menu;
    SharedPreference sp = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The role comes from whoever started this screen; the tests pass owner, manager or
        // superadmin.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText(sp.getString(MainActivity.this, "companyname") + " (" + type + ")");

        ArrayList<menumodel_new> pin = new ArrayList<menumodel_new>();
        pin.add(new menumodel_new("change_pin", "Change Security PIN", "பாதுகாப்பு PIN மாற்று", "", 0));
        headers.add(new menumodel_new("pin", "Security PIN", "பாதுகாப்பு PIN", "", 0));
        children.add(pin);
        // A group without children holds one entry with the id "", as SecondLevelAdapter expects.
        ArrayList<menumodel_new> none = new ArrayList<menumodel_new>();
        none.add(new menumodel_new("", "", "", "", 0));
        headers.add(new menumodel_new("logout", "Sign out", "வெளியேறு", "", 0));
        children.add(none);

        menu = new SecondLevelExpandableListView(MainActivity.this);
        menu.setAdapter(new SecondLevelAdapter(MainActivity.this, headers, children));
        menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only the logout group acts on a click. Returning false for any other group lets
                // the list expand or collapse it as usual.
                if (headers.get(groupPosition).id.equals("logout")) {
                    // Emptying status means Login_Activity no longer moves straight on, so the
                    // password is asked for again.
                    sp.putString(MainActivity.this, "status", "");
                    Intent in = new Intent(MainActivity.this, Login_Activity.class);
                    // CLEAR_TASK with NEW_TASK drops this screen and any beneath it, so Back
                    // cannot return to the menu after signing out.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    finish();
                    return true;
                }
                return false;
            }
        });
        menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (children.get(groupPosition).get(childPosition).id.equals("change_pin")) {
                    startActivity(new Intent(MainActivity.this, ChangePinPage.class));
                }
                // Returns true for every child click, so every child tap counts as handled.
                return true;
            }
        });
        ((LinearLayout) findViewById(R.id.menu)).addView(menu);

        // getInt reads 0 when the key was never set, so a first run always opens PinPage. PinPage
        // sets the flag to 1, and this screen stays underneath it.
        if (sp.getInt(MainActivity.this, "first_set_pin") != 1) {
            startActivity(new Intent(MainActivity.this, PinPage.class));
        }
    }
}
