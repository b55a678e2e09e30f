/*
 * Signs a user in by email and password. listener wires the register and forgot-password links to
 * their screens and validates the login form. Only input that passes every check reaches
 * userLogin, which posts the credentials. On success it stores name, email and id through
 * UserMethod, then opens MainActivity and finishes.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends AppCompatActivity {
    TextView createAcc,forgotPass;
    EditText email,password;
    Button login;
    UserMethod method;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        dialog = new ProgressDialog(this);
        dialog.setTitle("Login processing...");
        // Non-cancelable, so the user can't dismiss it while the request is in flight; only the
        // callbacks close it.
        dialog.setCancelable(false);

        method = new UserMethod(this);
        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPass);
        login = findViewById(R.id.loginBtn);
        createAcc = findViewById(R.id.registerGo);
        forgotPass = findViewById(R.id.forgotPass);
        Toast.makeText(this, "Login now", Toast.LENGTH_SHORT).show();
        listener();
    }

    private void listener() {
        createAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserLogin.this, UserRegister.class));
            }
        });
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserLogin.this, ResetPassword.class));
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*******CHECK VALIDATION********/
                String emailR, passwordR;
                emailR = email.getText().toString();
                passwordR = password.getText().toString();

                if (emailR.isEmpty()){
                    email.setError("please input email");
                    email.requestFocus();
                }else if (!Patterns.EMAIL_ADDRESS.matcher(emailR).matches()){
                    email.setError("please input valid email");
                    email.requestFocus();
                }else if (passwordR.isEmpty()){
                    password.setError("please input password");
                    password.requestFocus();
                }else {
                    userLogin(emailR,passwordR);
                }
            }
        });
    }

    private void userLogin(String emailR, String passwordR) {
        dialog.show();
        String url = "https://api.example/apps/diamond_topup/login.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The data array is read before status is checked, so a reply lacking it
                    // throws and shows the generic message even when status is failed.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (status.equals("success")) {
                        dialog.dismiss();
                        // Each entry is stored with userSessionMethod and then starts
                        // MainActivity; an empty array only dismisses the dialog, with no sign-in
                        // and no message.
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject object = jsonArray.getJSONObject(a);
                            String name = object.getString("name");
                            // These locals shadow the email field; they are plain strings from the
                            // reply, not the input views.
                            String email = object.getString("email");
                            String id = object.getString("id");

                            // The session is saved before the next screen is launched, so it is in
                            // place when that screen starts.
                            method.userSessionMethod(name, email, id);
                            Toast.makeText(UserLogin.this, "Login success", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UserLogin.this, MainActivity.class);
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so pressing
                            // back from MainActivity does not return here.
                            finish();
                        }
                    } else if (status.equals("failed")){
                        dialog.dismiss();
                        Toast.makeText(UserLogin.this, "Invalid email or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(UserLogin.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Unlike the JSON branch, this shows Volley's own error message rather than fixed
                // text.
                Toast.makeText(UserLogin.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // The captured arguments are the already-validated values from the click handler,
                // sent as form fields in the POST body.
                map.put("email",emailR);
                map.put("password",passwordR);
                return map;
            }
        };
        // Uses the application context here, while the other screens pass the activity itself to
        // NetworkQueue.get.
        RequestQueue queue = NetworkQueue.get(getApplicationContext());
        queue.add(request);
    }
}
