/*
 * Gates entry to the quiz by the user's daily quiz allowance kept on the server. onCreate loads
 * the remaining count, which loadData stores in quiz and shows in quizTv. The start button refuses
 * when the count is below 1. Otherwise it opens PlayQuiz and calls updateQuizData, which sends the
 * decremented count and then reloads it.
 */
package com.zentetix.diamondtopup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class QuizPermission extends AppCompatActivity {

    ImageButton start;
    UserMethod method;
    String id;
    /**
     * Remaining quiz plays as last loaded; it is 0 until loadData answers, so an early tap shows
     * the limit message.
     */
    int quiz;
    TextView quizTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_permission);

        method = new UserMethod(this);
        HashMap<String, String> users = method.userDetails();
        id = users.get("id");

        // Called before quizTv is found, but Volley delivers the response later on the main
        // thread, by which time onCreate has assigned the view.
        loadData();

        start = findViewById(R.id.start);
        quizTv = findViewById(R.id.quizCount);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quiz < 1) {
                    Toast.makeText(QuizPermission.this, "Today Quiz limit finished try again tomorrow", Toast.LENGTH_SHORT).show();
                } else {
                    // PlayQuiz opens without waiting for the decrement; the count is sent at the
                    // same time.
                    startActivity(new Intent(QuizPermission.this, PlayQuiz.class));
                    updateQuizData();
                }
            }
        });
    }

    private void loadData() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apps/diamond_topup/view.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    JSONArray array = object.getJSONArray("data");

                    if (status.equals("success")) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);


                            // The parsed value drives the start check, while the label shows the
                            // string exactly as received.
                            quiz = Integer.parseInt(data.getString("quiz"));
                            String quizCount = data.getString("quiz");

                            quizTv.setText("Today quiz remaining: " + quizCount);
                        }

                    } else if (status.equals("failed")) {
                        Toast.makeText(QuizPermission.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QuizPermission.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }
        };
        NetworkQueue.get(this).add(request);
    }

    private void updateQuizData() {
        // Absolute new count: for example, 3 remaining sends 2.
        int updateQuizCount = quiz - 1;

        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apps/diamond_topup/update_quiz.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reloads so quiz and the label reflect the server's stored count before the next
                // tap.
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("quiz", String.valueOf(updateQuizCount));
                return map;
            }
        };
        NetworkQueue.get(this).add(request);
    }
}
