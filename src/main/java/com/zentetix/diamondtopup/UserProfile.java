/*
 * Shows the signed-in user's name and email and links to account settings. onCreate takes id and
 * email from the UserMethod session. loadData then posts the id and writes the server's name and
 * email into the text views. click wires the buttons: the delete entry opens Setting, and the
 * other three only show a coming-soon toast.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class UserProfile extends AppCompatActivity {
    TextView nameTv, emailTv, deleteBtn;
    TextView updateProfile, changePass, changePic;
    /**
     * The screen shows the email returned by the server, not this session copy.
     */
    String email, id;
    UserMethod method;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        nameTv = findViewById(R.id.nameTv);
        emailTv = findViewById(R.id.emailTv);
        deleteBtn = findViewById(R.id.deleteBtn);
        changePic = findViewById(R.id.changePic);
        updateProfile = findViewById(R.id.updatePro);
        changePass = findViewById(R.id.changePass);
        /*******SESSION MANAGER CLASS CALL*******/
        method = new UserMethod(this);
        HashMap<String, String> user = method.userDetails();
        // id has to be set before loadData runs, since getParams reads it when the request body is
        // built.
        id = user.get("id");
        email = user.get("email");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");

        loadData();
        click();
    }

    private void click() {
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Setting rather than deleting directly, so deletion still goes through that
                // screen's checkbox and confirmation dialog.
                startActivity(new Intent(UserProfile.this, Setting.class));
            }
        });
        changePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(UserProfile.this, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        });
        updateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(UserProfile.this, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        });
        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(UserProfile.this, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadData() {
        progressDialog.show();
        String url = "https://api.example/apps/diamond_topup/view.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // data is read before status, so a reply without the array lands in the catch
                    // branch whatever its status.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (status.equals("success")){
                        progressDialog.dismiss();
                        // Each entry overwrites both views, so the last one wins; an empty array
                        // leaves the text the layout already had.
                        for (int a=0; a<jsonArray.length(); a++){
                            JSONObject obj =jsonArray.getJSONObject(a);
                            String name = obj.getString("name");
                            String emailR = obj.getString("email");
                            // the address is required in the response but not shown
                            obj.getString("address");

                            nameTv.setText(name);
                            emailTv.setText(emailR);
                        }
                    }else if (status.equals("failed")){
                        progressDialog.dismiss();
                        Toast.makeText(UserProfile.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed body gives the same generic toast.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(UserProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(UserProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // id is the only parameter; ReferActivity sends the same request and reads
                // refer_code from the reply instead.
                map.put("id", id);
                return map;
            }
        };

        // The request is queued asynchronously, so the views keep their layout text until the
        // reply arrives.
        RequestQueue queue = NetworkQueue.get(UserProfile.this);
        queue.add(request);
    }
}
