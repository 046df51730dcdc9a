/*
 * Unlocks the app with the locally stored PIN and offers a way out when the PIN is forgotten. A
 * correct PIN, together with a saved "loged" status, starts MainActivity with a type derived from
 * the saved role, using the same mapping as Login_Activity. The forgotten-PIN dialog asks for the
 * username saved at the last successful login. A match clears the saved status and first_set_pin
 * and sends the user back to Login_Activity, whose start-up check then shows the credential form
 * instead of redirecting.
 */
package brinoria.rig.management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PinLogin extends AppCompatActivity {

    EditText pin;
    TextView login_button, error_title, forget_password;
    Dialog d1;

    SharedPreference sp = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pin_login);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        forget_password = (TextView) findViewById(R.id.forget_password);
        login_button = (TextView) findViewById(R.id.login_button);
        error_title = (TextView) findViewById(R.id.error_title);
        // The PIN is entered in the layout's username field.
        pin = (EditText) findViewById(R.id.username);


        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_title.setVisibility(View.INVISIBLE);
                // A plain string comparison against the "pin" key written by PinPage or
                // ChangePinPage.
                if (pin.getText().toString().equals(sp.getString(PinLogin.this, "pin"))) {
                    // If the PIN matches but no session is saved, nothing happens and the screen
                    // stays open.
                    if (sp.getString(PinLogin.this, "status").equals("loged")) {
                        if (sp.getString(PinLogin.this, "role").equals("admin")) {
                            Intent in = new Intent(PinLogin.this, MainActivity.class);
                            in.putExtra("type", "owner");
                            startActivity(in);
                            finish();
                        } else if (sp.getString(PinLogin.this, "role").equals("superadmin")) {
                            Intent in = new Intent(PinLogin.this, MainActivity.class);
                            in.putExtra("type", "superadmin");
                            startActivity(in);
                            finish();
                        } else {
                            Intent in = new Intent(PinLogin.this, MainActivity.class);
                            in.putExtra("type", "manager");
                            startActivity(in);
                            finish();
                        }
                    }
                } else {
                    error_title.setText("Enter Correct PIN");
                    error_title.setVisibility(View.VISIBLE);
                }

            }
        });
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d1 = new Dialog(PinLogin.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);// Create custom dialog object
                d1.setContentView(R.layout.forget_alert);
                final EditText username_ = (EditText) d1.findViewById(R.id.username);
                TextView login = (TextView) d1.findViewById(R.id.login_button);
                TextView title_text = (TextView) d1.findViewById(R.id.title);
                title_text.setText("Forgot Security PIN");
                // The shared forget_alert layout is reused, so its title, input type and hint are
                // changed here to ask for a username rather than a mobile number.
                username_.setInputType(InputType.TYPE_CLASS_TEXT);
                username_.setHint("Enter UserName");
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compared with "username_login", which Login_Activity stores after a
                        // successful server login; the check is made only against local storage.
                        if (username_.getText().toString().equals(sp.getString(PinLogin.this, "username_login"))) {
                            d1.dismiss();
                            // Clearing status is what stops Login_Activity from redirecting
                            // straight back here.
                            sp.putString(PinLogin.this, "status", "");
                            sp.putInt(PinLogin.this, "first_set_pin", 0);
                            Intent in = new Intent(PinLogin.this, Login_Activity.class);
                            startActivity(in);
                            finish();
                        } else {
                            Toast.makeText(PinLogin.this, "You are entered wrong UserName", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d1.show();

            }
        });

    }
}
