/*
 * Sets a four-character security PIN for the first time and then continues into the app. The click
 * handler requires both fields to have length 4 and to match. It then stores the PIN under "pin"
 * and sets the "set_pin" and "first_set_pin" flags to 1. The set_pin flag makes Login_Activity
 * send later launches to PinLogin. When a session is saved, MainActivity is started with a type
 * derived from the saved role.
 */
package brinoria.rig.management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class PinPage extends AppCompatActivity {

    EditText confirm_pin, new_pin;
    TextView login_button, error_title;
    SharedPreference sp = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pin_acitivity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        login_button = (TextView) findViewById(R.id.login_button);
        error_title = (TextView) findViewById(R.id.error_title);
        new_pin = (EditText) findViewById(R.id.username);
        confirm_pin = (EditText) findViewById(R.id.password);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_title.setVisibility(View.INVISIBLE);
                // The length check comes first, so two differing three-character entries such as
                // "123" and "124" report "Enter Security PIN" rather than the mismatch message.
                if (new_pin.getText().toString().length() == 4 && confirm_pin.getText().toString().length() == 4) {
                    if (new_pin.getText().toString().equals(confirm_pin.getText().toString())) {
                        sp.putString(PinPage.this, "pin", new_pin.getText().toString());
                        sp.putInt(PinPage.this, "set_pin", 1);
                        sp.putInt(PinPage.this, "first_set_pin", 1);
                        // Without a saved "loged" status, the PIN is stored but the screen stays
                        // open.
                        if (sp.getString(PinPage.this, "status").equals("loged")) {

                            if (sp.getString(PinPage.this, "role").equals("admin")) {
                                Intent in = new Intent(PinPage.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                                // MainActivity cannot return to this screen.
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                in.putExtra("type", "owner");
                                startActivity(in);
                                finish();
                            } else if (sp.getString(PinPage.this, "role").equals("superadmin")) {
                                Intent in = new Intent(PinPage.this, MainActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                in.putExtra("type", "superadmin");
                                startActivity(in);
                                finish();
                            } else {
                                Intent in = new Intent(PinPage.this, MainActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                in.putExtra("type", "manager");
                                startActivity(in);
                                finish();
                            }
                        }
                    } else {
                        error_title.setText("Enter Correct Security PIN");
                        error_title.setVisibility(View.VISIBLE);
                    }
                } else {
                    error_title.setText("Enter Security PIN");
                    error_title.setVisibility(View.VISIBLE);
                }


            }
        });

    }
}
