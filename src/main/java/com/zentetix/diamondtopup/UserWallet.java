/*
 * Wallet screen that looks up the stored user id through UserMethod, posts it to a view endpoint,
 * and shows the coin count and name from the JSON reply. The reply must hold a status string and a
 * data array; parsing runs inside one try block, so a malformed reply ends in a toast.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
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

public class UserWallet extends AppCompatActivity {

    TextView coinTv, nameTv;
    UserMethod method;
    String id;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_wallet);

        method = new UserMethod(this);
        HashMap<String, String> user = method.userDetails();
        id = user.get("id");
        // No setCancelable call here, so this dialog keeps the default and the user can close it.
        pd = new ProgressDialog(this);
        pd.setTitle("Please wait...");
        coinTv = findViewById(R.id.coinTv);
        nameTv = findViewById(R.id.nameView);

        loadData();
    }
    private void loadData() {
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/apps/diamond_topup/view.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // "data" is read before status is compared, so a reply without it goes
                    // straight to the catch block, which reports it.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(status.equals("success")){
                        pd.dismiss();
                        // Each element overwrites both views, so with several elements the last
                        // one shows; an empty array leaves the views as they were.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String coin = object.getString("coins");
                            String name = object.getString("name");
                            coinTv.setText(coin);
                            nameTv.setText("Welcome : "+name);
                        }
                    }
                    else if(status.equals("failed")){
                        pd.dismiss();
                        Toast.makeText(UserWallet.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Reached also when an element lacks coins or name; earlier elements may
                    // already be on screen by then.
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(UserWallet.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors get the same generic message as parse failures.
                pd.dismiss();
                Toast.makeText(UserWallet.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The id comes from userDetails at creation and is sent as the only form field.
                params.put("id", id);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkQueue.get(this);
        requestQueue.add(request);


    }
    public void back(View view) {
        finish();
    }
}
