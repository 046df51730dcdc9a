/*
 * Lets a user replace the stored four-character security PIN after proving they know the current
 * one. The single click handler checks three things in order: the current PIN against the "pin"
 * value read through SharedPreference, both new entries having length 4, and the two entries
 * matching. Only when all three pass is the new PIN written back under the same key and the screen
 * closed. Each failed check shows its own message in the error label.
 */
package brinoria.rig.management;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePinPage extends AppCompatActivity {

    /**
     * The new and confirm fields are bound to the layout's username and password ids.
     */
    EditText confirm_pin_change, new_pin_change,current_pin_change;
    TextView login_button_change, error_title_change;
    SharedPreference sp = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_pin_acitivity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        login_button_change = (TextView) findViewById(R.id.login_button);
        error_title_change = (TextView) findViewById(R.id.error_title);
        new_pin_change = (EditText) findViewById(R.id.username);
        confirm_pin_change = (EditText) findViewById(R.id.password);
        current_pin_change=(EditText)findViewById(R.id.current_pin);

        login_button_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any earlier message so that only the result of this attempt is shown.
                error_title_change.setVisibility(View.INVISIBLE);
                if(current_pin_change.getText().toString().equals(sp.getString(ChangePinPage.this, "pin"))){
                    // Only the character count is checked, not the content. For example, with
                    // stored "1234", current "1234" and new "567", this check fails and shows the
                    // new-PIN message even if the confirm field also holds "567".
                    if (new_pin_change.getText().toString().length() == 4 && confirm_pin_change.getText().toString().length() == 4) {
                        if (new_pin_change.getText().toString().equals(confirm_pin_change.getText().toString())) {
                            // Overwrites the same "pin" key that PinLogin compares against, so the
                            // next PIN login needs the new value.
                            sp.putString(ChangePinPage.this, "pin", new_pin_change.getText().toString());
                            Toast.makeText(ChangePinPage.this, "Security PIN successfully changed", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            error_title_change.setText("Enter Correct New Security PIN");
                            error_title_change.setVisibility(View.VISIBLE);
                        }
                    } else {
                        error_title_change.setText("Enter New Security PIN");
                        error_title_change.setVisibility(View.VISIBLE);
                    }
                }else {
                    error_title_change.setText("Your current Security PIN is worng");
                    error_title_change.setVisibility(View.VISIBLE);
                }


            }
        });

    }
}
