/*
 * Shows the signed-in user's referral code and lets them copy it. onCreate reads the user id from
 * the UserMethod session, then loadData posts that id and writes the returned code into both
 * codeTv and the referCode field. The copy button later reads that same field. The progress dialog
 * opens before the request and is dismissed in each handled outcome.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ReferActivity extends AppCompatActivity {
    TextView codeTv;
    /**
     * referCode is assigned only by the response handler; id comes from the session in onCreate
     * and is what getParams sends.
     */
    String referCode,id;
    Button copyBtn;
    ProgressDialog progressDialog;
    UserMethod method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        codeTv = findViewById(R.id.codeTv);
        copyBtn = findViewById(R.id.copyBtn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");

        /*******SESSION MANAGER CLASS CALL*******/
        method = new UserMethod(this);
        HashMap<String, String> user = method.userDetails();
        // id has to be set before loadData runs, because getParams reads this field when Volley
        // builds the request body.
        id = user.get("id");

        loadData();

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever referCode holds at click time, so before the first successful
                // reply it has not yet been assigned.
                ClipData clip = ClipData.newPlainText("text", referCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ReferActivity.this, "code Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**************GET REFER CODE*****************/
    private void loadData() {
        progressDialog.show();
        String url = "https://api.example/apps/diamond_topup/view.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The data array is read before status is compared, so a reply without it
                    // throws and goes to the catch branch for both success and failed.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (status.equals("success")){
                        progressDialog.dismiss();
                        // Each entry overwrites referCode and the text, so with several entries
                        // the last one is shown; an empty array leaves both untouched.
                        for (int a=0; a<jsonArray.length(); a++){
                            JSONObject obj =jsonArray.getJSONObject(a);
                            referCode = obj.getString("refer_code");
                            codeTv.setText(referCode);
                        }
                    }else if (status.equals("failed")){
                        progressDialog.dismiss();
                        Toast.makeText(ReferActivity.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON and missing keys both end here with the same generic message.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ReferActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ReferActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }
        };

        // Adding the request starts it asynchronously; loadData returns before any callback runs.
        RequestQueue queue = NetworkQueue.get(ReferActivity.this);
        queue.add(request);
    }

    /**
     * Has the public void (View) shape that a layout onClick attribute needs, and simply closes
     * the screen.
     */
    public void back(View view) {
        finish();
    }
}
