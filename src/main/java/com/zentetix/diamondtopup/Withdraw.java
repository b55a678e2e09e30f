/*
 * Withdrawal form that checks the email and game id fields in order and, once both pass, calls
 * withdraw, which shows a fixed not-enough-coins toast and sends no request.
 */
package com.zentetix.diamondtopup;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Withdraw extends AppCompatActivity {

    EditText email, gameId;
    Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw);
        email = findViewById(R.id.emailR);
        gameId = findViewById(R.id.gameId);
        btn = findViewById(R.id.requestBtn);

        listener();
    }

    private void listener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String i_email = email.getText().toString();
                String i_gameId = gameId.getText().toString();

                // The first failing check sets an error and focus on its field and stops; inputs
                // are not trimmed, so whitespace-only text passes the empty checks but not the
                // email pattern.
                if (i_email.isEmpty()){
                    email.setError("please input email");
                    email.requestFocus();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(i_email).matches()){
                    email.setError("please input valid email");
                    email.requestFocus();
                }
                else if (i_gameId.isEmpty()){
                    gameId.setError("please input gameID");
                    gameId.requestFocus();
                }else{
                    withdraw(i_email, i_gameId);
                }


            }
        });
    }

    private void withdraw(String i_email, String i_gameId) {
        Toast.makeText(this, "not enough coins", Toast.LENGTH_SHORT).show();
    }
}
