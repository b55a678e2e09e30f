/*
 * Runs a prize wheel that spends one of the user's daily spins and adds the won coins to the
 * server balance. onCreate wires the play button, builds the twelve wheel segments and loads the
 * user's coins and spin count. The play button picks a weighted target segment and spins the wheel
 * to it. The wheel's selection listener sends the new totals through updateData, which then
 * reloads the counts. Coins and spins are sent as absolute values worked out from the last load,
 * so loadData must have answered before a spin.
 */
package com.zentetix.diamondtopup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentetix.diamondtopup.Ads.AdsSetup;
import com.zentetix.diamondtopup.method.NetworkQueue;
import com.zentetix.diamondtopup.method.UserMethod;
import com.zentetix.diamondtopup.spin.SpinItem;
import com.zentetix.diamondtopup.spin.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaySpin extends AppCompatActivity {
    /**
     * Segment order matters: the wheel reports a 1-based index, and the listener reads position
     * index - 1 of this list.
     */
    List<SpinItem> spinItemList = new ArrayList<>();
    WheelView wheelView;
    /**
     * Both counts come from loadData; until it answers they are 0, so the play button reports that
     * no spin is available.
     */
    int currentCoins, currentSpin;
    Button play;
    TextView spinTv;
    UserMethod method;
    String id;
    /**
     * Dismissed when loadData gets a "success" or "failed" status.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_spin);
        LinearLayout bannerAds = findViewById(R.id.banner_spin);
        AdsSetup.showBanner(bannerAds, this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait...");

        wheelView = findViewById(R.id.wheelView);
        play = findViewById(R.id.playBtn);
        spinTv = findViewById(R.id.spinCount);

        method = new UserMethod(this);
        HashMap<String, String> users = method.userDetails();
        id = users.get("id");

        clickListener();
        spinList();
        loadData();
    }

    /**
     * Builds the twelve segments in wheel order. Each text must parse as an integer, because the
     * listener converts the winning text to a coin amount. Repeated texts such as "15" and "5" are
     * fine, since selection goes by position.
     */
    private void spinList() {
        SpinItem s1 = new SpinItem();
        s1.text = "5";
        s1.color = 0xFF2196F3;
        spinItemList.add(s1);
        SpinItem s2 = new SpinItem();
        s2.text = "15";
        s2.color = 0xFF9C27B0;
        spinItemList.add(s2);
        SpinItem s3 = new SpinItem();
        s3.text = "40";
        s3.color = 0xFFFF5722;
        spinItemList.add(s3);
        SpinItem s4 = new SpinItem();
        s4.text = "20";
        s4.color = 0xFF3F51B5;
        spinItemList.add(s4);
        SpinItem s5 = new SpinItem();
        s5.text = "10";
        s5.color = 0xFF2196F3;
        spinItemList.add(s5);
        SpinItem s6 = new SpinItem();
        s6.text = "50";
        s6.color = 0xFF9C27B0;
        spinItemList.add(s6);
        SpinItem s7 = new SpinItem();
        s7.text = "30";
        s7.color = 0xFFFF5722;
        spinItemList.add(s7);
        SpinItem s8 = new SpinItem();
        s8.text = "0";
        s8.color = 0xFF3F51B5;
        spinItemList.add(s8);
        SpinItem s9 = new SpinItem();
        s9.text = "25";
        s9.color = 0xFF2196F3;
        spinItemList.add(s9);
        SpinItem s10 = new SpinItem();
        s10.text = "15";
        s10.color = 0xFF9C27B0;
        spinItemList.add(s10);
        SpinItem s11 = new SpinItem();
        s11.text = "5";
        s11.color = 0xFFFF5722;
        spinItemList.add(s11);
        SpinItem s12 = new SpinItem();
        s12.text = "70";
        s12.color = 0xFF3F51B5;
        spinItemList.add(s12);

        wheelView.setData(spinItemList);
        // Gives the wheel a random round count between 15 and 24 for its spin.
        wheelView.setRound(getRandCircleRound());
        wheelView.setLuckyRoundItemSelectedListener(new WheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Restores the play button to enabled and full opacity once the wheel has stopped.
                play.setEnabled(true);
                play.setAlpha(1);
                // Example: index 3 reads position 2, whose text is "40", so 40 coins are credited.
                String target = spinItemList.get(index - 1).text;
                updateData(Integer.parseInt(target));
                new AlertDialog.Builder(PlaySpin.this)
                        .setTitle(Integer.parseInt(target) + " coins wins")
                        .setMessage("coins added to your account")
                        .setCancelable(false)
                        .setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
    }

    private void clickListener() {
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentSpin is the server's remaining count as last loaded; below 1 the wheel
                // does not start.
                if (currentSpin <1){
                    Toast.makeText(PlaySpin.this, "spin not available", Toast.LENGTH_SHORT).show();
                }else {
                    // The target is chosen before the wheel moves, so the animation ends on the
                    // segment that decides the prize.
                    int index = getRandomIndex();
                    wheelView.startWheelWithTargetIndex(index);
                }

            }
        });
    }

    private int getRandomIndex() {
        Random random = new Random();
        // A draw from 0 to 31 indexes a 32-entry table in which each 1-based segment index appears
        // as many times as its weight. Index 1 ("5") takes n 0 to 3, a 4/32 chance, and index 12
        // ("70") has 1/32. Index 8 ("0") does not appear in the table.
        int n = random.nextInt(32);
        int target[] = {1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4,
                4, 4, 4, 5, 5, 5, 6, 6, 7, 7, 9, 9, 10, 11, 12};
        return target[n];
    }

    private int getRandCircleRound() {
        Random random = new Random();
        // nextInt(10) gives 0 to 9, so the result runs from 15 to 24.
        return random.nextInt(10) + 15;
    }

    public void back(View view) {
        finish();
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
                        progressDialog.dismiss();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);

                            // Each element overwrites both counts, so the last element wins; the
                            // label shows the raw string.
                            currentCoins = Integer.parseInt(data.getString("coins"));
                            currentSpin = Integer.parseInt(data.getString("spin"));
                            String spin = data.getString("spin");

                            spinTv.setText("Today spin remaining: " + spin);
                        }

                    } else if (status.equals("failed")) {
                        progressDialog.dismiss();
                        Toast.makeText(PlaySpin.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlaySpin.this, "Something went wrong", Toast.LENGTH_SHORT).show();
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

    private void updateData(int wonCoins) {
        // Both values are absolute. Example: 200 coins and 3 spins with a win of 40 send coins 240
        // and spin 2.
        int updateCoins = currentCoins + wonCoins;
        int updateSpin = currentSpin - 1;

        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apps/diamond_topup/spin_coins_update.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reloads so the next spin starts from the server's updated counts and the label
                // shows the new remaining number.
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlaySpin.this, "Coins not added, something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("spin", String.valueOf(updateSpin));
                map.put("coins", String.valueOf(updateCoins));
                return map;
            }
        };
        NetworkQueue.get(this).add(request);
    }
}
