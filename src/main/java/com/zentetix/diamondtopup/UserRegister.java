/*
 * Sign-up screen that checks the form fields in a fixed order, derives a refer code from the
 * email, and posts the details with the device's ANDROID_ID to a registration endpoint through the
 * queue from NetworkQueue. A non-cancelable progress dialog covers the request, and every reply or
 * error dismisses it. The text reply decides the outcome: success opens the login screen and
 * closes this one, while other replies leave the form open with a toast.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentetix.diamondtopup.method.NetworkQueue;
import com.zentetix.diamondtopup.method.UserMethod;

import java.util.HashMap;
import java.util.Map;

public class UserRegister extends AppCompatActivity {

    TextView login;
    EditText name, email, phone, password, rePassword;
    Button register;

    private String deviceId;
    UserMethod method;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);

        method = new UserMethod(this);
        // Read once at creation and sent as device_id with every registration attempt from this
        // screen.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // Not cancelable, so the user cannot close it while the request runs; the response and
        // error listeners are what dismiss it.
        pd = new ProgressDialog(this);
        pd.setTitle("Register Processing...");
        pd.setCancelable(false);

        name = findViewById(R.id.createName);
        email = findViewById(R.id.createEmail);
        phone = findViewById(R.id.createPhone);
        password = findViewById(R.id.createPass);
        rePassword = findViewById(R.id.retypePass);
        register = findViewById(R.id.registerBtn);
        login = findViewById(R.id.loginGo);

        listener();
    }
    private void listener() {

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserRegister.this, UserLogin.class));
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String i_name = name.getText().toString();
                String i_email = email.getText().toString();
                String i_phone = phone.getText().toString();
                String i_pass = password.getText().toString();
                String i_re_pass = rePassword.getText().toString();


                // Checks stop at the first problem, which gets an error message and focus; nothing
                // is sent until every check passes. Inputs are not trimmed, so a field of only
                // spaces counts as filled.
                if (i_name.isEmpty()){
                    name.setError("please input name");
                    name.requestFocus();
                }
                else if (i_email.isEmpty()){
                    email.setError("please input email");
                    email.requestFocus();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(i_email).matches()){
                    email.setError("please input valid email");
                    email.requestFocus();
                }
                else if (i_phone.isEmpty()){
                    phone.setError("please input phone");
                    phone.requestFocus();
                }
                else if (i_pass.isEmpty()){
                    password.setError("please input password");
                    password.requestFocus();
                }
                else if (i_re_pass.isEmpty()){
                    rePassword.setError("retype password");
                    rePassword.requestFocus();
                }
                else if (!i_pass.equals(i_re_pass)){
                    rePassword.setError("password not matching");
                    rePassword.requestFocus();
                }else{
                    // refer code is the email's local part without dots
                    String localPart = i_email.substring(0,i_email.lastIndexOf("@"));
                    String referCode = localPart.replace(".","");

                    createAccount(i_name, i_email, i_phone, i_pass, referCode);
                }




            }
        });
    }

    /**
     * Parameters are final because the anonymous getParams below reads them when Volley builds the
     * request body.
     */
    private void createAccount(final String name, final String email, final String phone, final String password, final String referCode) {
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/apps/diamond_topup/reg.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies are matched exactly and case-sensitively, and the branches are
                // independent checks on the same text. Any reply but "success" or "Already"
                // counts as failed, so the dialog never stays open.
                if (response.equals("success")) {
                    pd.dismiss();
                    Toast.makeText(UserRegister.this, "Registration successful", Toast.LENGTH_SHORT).show();
                    // finish closes this form, so going back from the login screen does not return
                    // to it.
                    startActivity(new Intent(UserRegister.this, UserLogin.class));
                    finish();
                }
                if(!response.equals("success") && !response.equals("Already")){
                    pd.dismiss();
                    Toast.makeText(UserRegister.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                if(response.equals("Already")){
                    pd.dismiss();
                    Toast.makeText(UserRegister.this, "already have an account", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Shows Volley's error message text, covering network failures and non-success
                // HTTP statuses.
                Toast.makeText(UserRegister.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("email", email);
                params.put("phone", phone);
                params.put("password", password);
                params.put("refer_code", referCode);
                params.put("device_id", deviceId);
                return params;

            }
        };
        // Requests go through the queue returned by NetworkQueue for this context.
        RequestQueue requestQueue = NetworkQueue.get(this);
        requestQueue.add(request);
    }
}
