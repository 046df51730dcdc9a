/*
 * Signs a user in against a remote service and decides which screen follows. On start it reads
 * saved state: a "loged" status sends the user straight on, to PinLogin when a PIN has been set,
 * or otherwise to MainActivity with a type derived from the saved role. Without a saved session,
 * the login button calls load, which posts the credentials on a worker thread and copies the reply
 * into the activity's string fields. It then hands control back to the UI thread to save those
 * fields and route by role. The forgotten-password dialog follows the same pattern through
 * forget_password_load, and both requests share the status field, which the click handlers reset
 * before each call.
 */
package brinoria.rig.management;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {
    EditText username, password_edt;
    ImageView imgshow;
    TextView login_button, error_title, forget_password, mobile_no, email_txt, web_txt;
    /**
     * Filled by the worker thread and read on the UI thread once its handler fires; status also
     * serves as the success flag for both network calls.
     */
    String status = "", id = "", manager_id = "", role = "", companyname = "", company_id = "", ownerusername = "", password = "", ownername = "", usergroup = "", imgurl = "";
    Dialog d1;
    ProgressDialog pDialog;
    SharedPreference sp = new SharedPreference();
    /**
     * 0 means the password is masked and 1 means it is shown as plain text; it starts at 0.
     */
    int show_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A saved session is routed before the form is wired up; the role values and type extras
        // match those used after a fresh login.
        if (sp.getString(Login_Activity.this, "status").equals("loged")) {
            // A set PIN takes priority over role, because PinLogin performs the same role routing
            // once the PIN is checked.
            if (sp.getInt(Login_Activity.this, "set_pin") == 1) {
                startActivity(new Intent(this, PinLogin.class));
                finish();
            } else if (sp.getString(Login_Activity.this, "role").equals("admin")) {
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("type", "owner");
                startActivity(in);
                finish();
            } else if (sp.getString(Login_Activity.this, "role").equals("superadmin")) {
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("type", "superadmin");
                startActivity(in);
                finish();
            } else {
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("type", "manager");
                startActivity(in);
                finish();
            }

        }

        forget_password = (TextView) findViewById(R.id.forget_password);
        login_button = (TextView) findViewById(R.id.login_button);
        error_title = (TextView) findViewById(R.id.error_title);
        mobile_no = (TextView) findViewById(R.id.mobile_no);
        email_txt = (TextView) findViewById(R.id.brinoria_email);
        web_txt = (TextView) findViewById(R.id.brinoria_web);
        username = (EditText) findViewById(R.id.username);
        password_edt = (EditText) findViewById(R.id.password);

        imgshow=(ImageView)findViewById(R.id.imgshow);
        // Each tap switches the password field between masked and plain text.
        imgshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(show_flag==1) {
                    show_flag = 0;
                    imgshow.setImageResource(R.drawable.ic_eye_off_outline);
                    password_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//entered pass will be invisble
                    // Changing the input type can move the cursor, so it is placed back at the end
                    // of the entered text.
                    password_edt.setSelection(password_edt.getText().toString().length());
                }else {
                    show_flag = 1;
                    imgshow.setImageResource(R.drawable.ic_eye_outline);
                    password_edt.setInputType(InputType.TYPE_CLASS_TEXT);//entered pass will be visble
                    password_edt.setSelection(password_edt.getText().toString().length());
                }
            }
        });


        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_title.setVisibility(View.INVISIBLE);
                // Cleared so that a value left from an earlier attempt cannot count as success if
                // this request fails.
                status = "";
                // Sends the raw text of both fields; no length or empty check is made before the
                // request.
                load(username.getText().toString(), password_edt.getText().toString());
            }
        });

        mobile_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "+15550100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        email_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@service.example"));
                startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
            }
        });

        web_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.service.example"));
                startActivity(intent);
            }
        });

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full-screen translucent dialog asks for the mobile number. d1 is kept in a
                // field so the network callback can close it on success.
                d1 = new Dialog(Login_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);// Create custom dialog object
                d1.setContentView(R.layout.forget_alert);
                final EditText mobile_ = (EditText) d1.findViewById(R.id.username);
                TextView login = (TextView) d1.findViewById(R.id.login_button);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A request is sent only for exactly ten characters; anything else gets a
                        // toast and no request.
                        if (mobile_.getText().toString().length() == 10) {
                            status = "";
                            forget_password_load(mobile_.getText().toString());
                        } else {
                            Toast.makeText(Login_Activity.this, "Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d1.show();

            }
        });

        // Built once here and shared by both network calls; each call shows it before starting its
        // thread.
        pDialog = new ProgressDialog(Login_Activity.this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("loading...");
        // Not cancelable, so the spinner stays until a network callback dismisses it.
        pDialog.setCancelable(false);
    }

    /**
     * Posts the username and password with action "verify_login" and routes the user on success.
     * The spinner shows at once. The worker thread always ends by messaging the handler, whatever
     * failed, so the spinner is always dismissed. On success the parsed values are saved and
     * MainActivity is started with a type chosen from the role; otherwise only the error label is
     * shown.
     */
    public void load(final String username, final String password) {

        pDialog.show();
        // Created on the calling UI thread, so handleMessage runs on that thread's looper after
        // the worker's sendEmptyMessage.
        final Handler handler = new Handler() {//handler methord
            @Override
            public void handleMessage(Message msg) {
                Runnable r = new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        System.out.println("onPostExecute");
                        pDialog.dismiss();
                        // status is "success" only if the worker parsed a reply whose first
                        // element reported it; any network, read or parse failure leaves it empty.
                        if (status.equals("success")) {

                            sp.putString(Login_Activity.this, "id", id);
                            sp.putString(Login_Activity.this, "manager_id", manager_id);
                            sp.putString(Login_Activity.this, "role", role);
                            sp.putString(Login_Activity.this, "companyname", companyname);
                            sp.putString(Login_Activity.this, "company_id", company_id);
                            sp.putString(Login_Activity.this, "ownerusername", ownerusername);
                            sp.putString(Login_Activity.this, "ownername", ownername);
                            sp.putString(Login_Activity.this, "imgurl", imgurl);
                            sp.putString(Login_Activity.this, "usergroup", usergroup);
                            // Marks the session as logged in; both onCreate and PinLogin check
                            // this value.
                            sp.putString(Login_Activity.this, "status", "loged");
                            sp.putString(Login_Activity.this, "language", "tam");
                            // Saves the typed username, which PinLogin's forgotten-PIN dialog
                            // compares against.
                            sp.putString(Login_Activity.this, "username_login", username);

                            // The role is read back right after being saved, so it equals the role
                            // field taken from the reply.
                            if (sp.getString(Login_Activity.this, "role").equals("admin")) {
                                Intent in = new Intent(Login_Activity.this, MainActivity.class);
                                in.putExtra("type", "owner");
                                startActivity(in);
                                finish();
                            } else if (sp.getString(Login_Activity.this, "role").equals("superadmin")) {
                                Intent in = new Intent(Login_Activity.this, MainActivity.class);
                                in.putExtra("type", "superadmin");
                                startActivity(in);
                                finish();
                            } else {
                                Intent in = new Intent(Login_Activity.this, MainActivity.class);
                                in.putExtra("type", "manager");
                                startActivity(in);
                                finish();
                            }


                        } else {
                            error_title.setVisibility(View.VISIBLE);
                        }
                    }
                };
                Login_Activity.this.runOnUiThread(r);//run on ui thread
            }
        };
        // Network work runs off the UI thread; the fields it writes are read only after the
        // handler message arrives.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("feedback_update_thread starts");
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
                    params.add(new BasicNameValuePair("action", "verify_login"));
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("password", password));
                    InputStream is = null;
                    try {
                        HttpClient myClient = new DefaultHttpClient();
                        // The endpoint can be overridden by the rig.api system property; otherwise
                        // the built-in default is used.
                        HttpPost myConnection = new HttpPost(System.getProperty("rig.api", "https://service.example/rig/api/post_page.php"));
                        myConnection.setEntity(new UrlEncodedFormEntity(params));
                        HttpResponse myResponse = myClient.execute(myConnection);
                        is = myResponse.getEntity().getContent();
                    } catch (Exception e) {
                        // A failed connection leaves is null; the read below then throws and is
                        // swallowed, which leaves result null.
                        Log.e("log_tag", "Error in http connection" + e.toString());
                    }
                    String line="",result=null;
                    try {
                        // The reply is decoded as ISO-8859-1 through an 8-character buffer, and
                        // every line, including the last, gets a trailing newline.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        sb.append(reader.readLine() + "\n");
                        while ((line = reader.readLine()) != null)
                            sb.append(line + "\n");
                        is.close();
                        result = sb.toString();
                    } catch (Exception e) {
                    }
                    // Expects a JSON array whose first object carries a "status" key; a null or
                    // malformed result throws before any field is set.
                    try {
                        JSONArray jarray = new JSONArray(result);
                        System.out.println("Update===" + result);

                        if (jarray.getJSONObject(0).getString("status").equals("success")) {
                            // Every element is copied into the same fields, so with several
                            // elements the last one's values win. For example, a two-element array
                            // leaves id equal to the second element's id.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jb1 = jarray.getJSONObject(i);
                                status = jb1.getString("status");
                                id = jb1.getString("id");
                                manager_id = jb1.getString("manager_id");
                                role = jb1.getString("role");
                                companyname = jb1.getString("companyname");
                                company_id = jb1.getString("company_id");
                                ownerusername = jb1.getString("ownerusername");
                                ownername = jb1.getString("ownername");
                                imgurl = jb1.getString("image");
                                usergroup = jb1.getString("usergroup");
                            }
                        }
                    } catch (JSONException e) {
                    }
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }
                // Sent whether or not anything above failed, so the UI thread always gets control
                // back.
                handler.sendEmptyMessage(0);

            }
        };
        t.start();
    }

    /**
     * Posts the mobile number with action "forgot_mobile" to the same endpoint with "?from_app"
     * appended, using the same thread-and-handler pattern as load. Only the reply's status is
     * kept. On success the dialog is closed and a confirmation toast is shown; otherwise a toast
     * asks the user to contact their admin.
     */
    public void forget_password_load(final String mobile) {
        pDialog.show();
        final Handler handler = new Handler() {//handler methord
            @Override
            public void handleMessage(Message msg) {
                Runnable r = new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        System.out.println("onPostExecute");
                        pDialog.dismiss();
                        if (status.equals("success")) {
                            if (d1.isShowing()) {
                                d1.dismiss();
                            }
                            Toast.makeText(Login_Activity.this, "Password successfully Sent to your mobile number", Toast.LENGTH_SHORT).show();

                        } else {
                            // The dialog stays open on failure so the number can be edited and
                            // sent again.
                            Toast.makeText(Login_Activity.this, "Mobile Number is wrong, Please contact your admin", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                Login_Activity.this.runOnUiThread(r);//run on ui thread
            }
        };
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("feedback_update_thread starts");
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
                    params.add(new BasicNameValuePair("action", "forgot_mobile"));
                    params.add(new BasicNameValuePair("mobile", mobile));
                    InputStream is = null;
                    try {
                        HttpClient myClient = new DefaultHttpClient();
                        HttpPost myConnection = new HttpPost(System.getProperty("rig.api", "https://service.example/rig/api/post_page.php") + "?from_app");
                        myConnection.setEntity(new UrlEncodedFormEntity(params));
                        HttpResponse myResponse = myClient.execute(myConnection);
                        is = myResponse.getEntity().getContent();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error in http connection" + e.toString());
                    }
                    String line="",result=null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        sb.append(reader.readLine() + "\n");
                        while ((line = reader.readLine()) != null)
                            sb.append(line + "\n");
                        is.close();
                        result = sb.toString();
                    } catch (Exception e) {
                    }
                    try {
                        JSONArray jarray = new JSONArray(result);
                        System.out.println("Update===" + result);

                        // Uses the same parsing rule as load: the first element must report
                        // success, and status ends as the last element's status.
                        if (jarray.getJSONObject(0).getString("status").equals("success")) {
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jb1 = jarray.getJSONObject(i);
                                status = jb1.getString("status");

                            }
                        }
                    } catch (JSONException e) {
                    }
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }
                handler.sendEmptyMessage(0);

            }
        };
        t.start();
    }
}
