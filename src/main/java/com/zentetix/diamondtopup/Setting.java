/*
 * Lets the user delete their account after ticking a confirmation checkbox and accepting a dialog.
 * onCreate reads the session id, the delete view's click handler checks the checkbox first, and
 * only the YES button calls deleteAcc. deleteAcc posts the id and then calls the session's logOut.
 */
package com.zentetix.diamondtopup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

public class Setting extends AppCompatActivity {
    String id;
    TextView delete;
    CheckBox check;
    UserMethod method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        delete = findViewById(R.id.delete);
        check = findViewById(R.id.check);

        /*******SESSION MANAGER CLASS CALL*******/
        method = new UserMethod(this);
        HashMap<String, String> user = method.userDetails();
        // Read once here; getParams inside deleteAcc sends this field.
        id = user.get("id");

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs two steps: without the ticked checkbox only a toast appears and
                // no dialog opens.
                if (check.isChecked()) {
                    new AlertDialog.Builder(Setting.this)
                            .setTitle("Delete Account?")
                            .setMessage("Are you sure want to delete your account")
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // NO only closes the dialog, so no request is sent.
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteAcc();
                                }
                            }).show();
                }else {
                    Toast.makeText(Setting.this, "please click checkbox", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**********DELETE ACCOUNT*******/

    private void deleteAcc() {
        String url = "https://api.example/apps/diamond_topup/delete.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body becomes the toast text, and logOut runs for any successful
                // HTTP reply whatever that body says; on a network or HTTP error the session is
                // left as it is.
                Toast.makeText(Setting.this, response, Toast.LENGTH_SHORT).show();
                method.logOut();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Setting.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The id parameter is the only value sent to identify the account to delete.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }
        };

        RequestQueue queue = NetworkQueue.get(Setting.this);
        queue.add(request);
    }

    /**
     * Matches the (View) signature used by layout onClick attributes and closes the screen.
     */
    public void back(View view) {
        finish();
    }
}
