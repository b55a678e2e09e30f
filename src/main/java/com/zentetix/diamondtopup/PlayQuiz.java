/*
 * Runs one 15-question multiple-choice round and credits one coin per correct answer to the user's
 * server balance. onCreate starts loading the balance, copies quizData into mutable lists and
 * shows the first question. showNextQuiz draws a question and checkAnswer grades the chosen
 * option. The OK button of the answer dialog either advances to the next question or, after the
 * last one, shows the results and calls updateCoins. The server takes an absolute coin total, so
 * updateCoins must know the loaded balance. If the balance has not arrived yet, the earned count
 * waits in pendingCoins until loadData replays it.
 */
package com.zentetix.diamondtopup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayQuiz extends AppCompatActivity {

    /**
     * Questions per round, compared with quizCount in the dialog's OK handler. It must stay at or
     * below the number of rows in quizData (59), because each question removes its row and
     * Random.nextInt throws on an empty list.
     */
    private static final int QUIZ_COUNT = 15;

    RadioButton option1, option2, option3, option4;
    RadioGroup radioGroup;
    TextView score, coins, question, quizNo;
    LinearLayout quizCon, resultCon, bannerADs;

    /**
     * Text of the correct option for the question on screen, compared by exact string equality
     * with the clicked button's text.
     */
    private String rightAnswer;
    /**
     * quizCount is the 1-based number of the question on screen; rightAnswerCount becomes the
     * coins earned for the round.
     */
    private int rightAnswerCount = 0, quizCount = 1;
    UserMethod method;
    String id;
    /**
     * Server balance as last read by loadData; updateCoins adds the round's coins to it to build
     * the total it sends.
     */
    int currentCoins;
    // The balance has loaded; until then a finished round's coins wait in pendingCoins.
    boolean coinsLoaded;
    /**
     * A value of -1 means nothing is waiting; 0 is a real value (a round with no correct answers)
     * and is still replayed.
     */
    int pendingCoins = -1;

    /**
     * Mutable copy of quizData; showNextQuiz removes each row once asked, so no question repeats
     * within a round.
     */
    ArrayList<ArrayList<String>> quizArray = new ArrayList<>();

    /**
     * Each row holds the question at index 0, the correct answer at index 1 and three wrong
     * answers after it. Every row needs exactly five strings, because onCreate copies indexes 0 to
     * 4.
     */
    String quizData[][] = {{" China -", "Beijing", "jakarta", "manila", "stockLand"},
            {"India -", "New Delhi", "Thailand", "manila", "Italy"},
            {"Bangladesh -", "dhaka", "islamabad", "Afghanistan", "Rom"},
            {"Russia-", "Moscow", "jakarta", "manila", "stockLand"},
            {"Japan-", "Tokyo", "Azerbaijan", "Serbia", "Kuwait"},
            {"332+128 =", "460", "470", "465", "475"},
            {"what is color Robby?", "Red", "Green", "Black" , "Yellow"},
            {"Big country in world -", "Russia","Unite state ","Canada" , "India"},
            {"576/12 =", "48", "58", "38" , "28"},
            {"the average salinity of sea water is ", "3.5%", "3%", "2.5%", "2%"},
            {"380/80 =", "4.75", "4.85", "4.65", "4.55"},
            {"Tetraethyl lead is used as", "petrol additive", "pain killer", "fire extinguisher", "mosquito repellent"},
            {"Bromine is a","red liquid","Black solid","colourless gas" , "highly inflammable gas"},
            {"18x12 =", "216", "226", "206" , "236"},
            {"best famous real estate Game", "Pubg", "Free Fire","Call of Duty" , "Legends Mobile"},
            {"320-131 =", "189", "179", "169","149"},
            {"which is the best friends", "Dog","Cat","cow", "fox"},
            {"Life not is bed-", "of roses", "of big", "of small" , "of happy"},
            {"70+143 =", "213", "223", "233" , "216"},
            {"How many notes are there in a musical scale?", "7", "9", "8", "6"},
            {"What temperature centigrade does water boil at?", "100 degrees centigrade", "80 degrees centigrade", "90 degrees centigrade", "95 degrees centigrade"},
            {"What company is also the name of one of the longest rivers in the world?", "Amazon", "shopify", "aliexpress" , "ubay"},
            {"What in the animal kingdom is a doe?", "A female deer", "male deer", "A both deer" , "A women deer"},
            {"What is the tallest mountain in the world?", "Mount Everest", "Mount Hills","Mount Stone","East Everest"},
            {"How many centimetres in a metre", "100", "90", "95" ,"85"},
            {"What language is spoken in Norway?", "C", "B","F","K"},
            {"What is the busiest airport in Britain called?", "London Heathrow", "France Heathrow", "Italy Heathrow", "British Heathrow"},
            {"Who is next in line to the British throne after Queen Elizabeth ", "Prince Charles", "Prince Hally", "Prince ali jabeth", "Prince Victoria"},
            {"What number is a baker's dozen?", "13", "15", "11" , "17"},
            {"Who is the Special in the Lego Movie?", "Emmet Brickowski", "met Brickowski", "Jomet Brickowski" , "Emet Brickowski"},
            {"What colour are most buses in London?", "Red", "Green", "Blue" , "Navy"},
            {"What's the name of the talking snowman in Disney's Frozen?", "Olaf", "Ochap","closeUp","Taleb"},
            {"What do the wheel's on the bus do in the song?", "Go round and round", "Go round", "Go around", "Go round and around"},
            {"What is taller, an elephant or a giraffe?", "A giraffe", "A giffer", "A joser", "A Party"},
            {"Who are Harry Potter's two best friends?", "Ron Weasley and Hermione Granger", "Ron Weasley", "Hermione Granger" , "Ron Granger"},
            {"What’s the name of the cowboy in Toy Story?", "Woody", "Doody", "Foody" , "Roody"},
            {"How many planets are in our solar system?", "Eight", "Seven", "Nine", "Four"},
            {"How many players are in a football team?", "11 players", "10 players" , "9 players", "13 players"},
            {"How many zeros are there in one thousand?", "Three", "Two", "Four" ,"Five"},
            {"What band was Harry Styles in before his solo career?", "One Direction", "Two Direction", "Four Direction", "Three Direction"},
            {"What kind of food is Penne?", "Pasta", "Nasta", "Fasta","Tomata"},
            {"Which Disney Princess called Gus and Jaq friends?", "Cinderella", "Ginderella", "Binderella", "Kinderella"},
            {"Who is the president of the United States?", "Donald Trump", "Donald Putin", "Donald modi" , "Donald Hitlar"},
            {"What sport did David Beckham play?", "Football", "Cricket", "Hocky" , "Busket ball"},
            {"Who killed Tony Stark’s parents?", "The Winter Soldier", "The evening Soilder", "The afternoon Soilder", "The night Soilder"},
            {"What Top Gun character is Captain America’s cat named after?", "Goose", "Korg", "Cat", "parod"},
            {"Director Taika Waititi also played which comedic Thor: Ragnarok character?", "Korg", "Joku", "Lasma", "Wicky"},
            {"Natasha Romanova is the real name of which superhero?", "Black Widow", "Red Widow", "White Widow", "Blue Widow"},
            {"What year was the very first model of the iPhone released?", "2007", "2003", "2006", "2008"},
            {"What is often seen as the smallest unit of memory?", "kilobyte", "kilo", "kilometer", "kiloword"},
            {"Is Java a type of OS?", "No", "Yes", "OS and Android", "Apple and Android"},
            {"Who is often called the father of the computer?", "Charles Babbage", "Guptils", "Charles Father", "Abraham"},
            {"What does “HTTP” stand for?", "HyperText Transfer Protocol", "HigherText Transfer Protocol", "HyperText Translate Protocol", "HyperText Transfer Provider"},
            {"Which email service is owned by Microsoft?", " Hotmail", "Gmail", "Email", "Yahoo"},
            {"Google Chrome, Safari, Firefox, and Explorer are different types of what?", "Web browsers", "Web Search", "Web Mail", "Web signal"},
            {"What was Twitter’s original name?", "twttr", "twitt", "twinkle", "ttwr"},
            {"How many molecules of oxygen does ozone have?", "Three", "Two", "Four", "Five"},
            {"What is the symbol for potassium?", "K", "B", "L","F"},
            {"How many Lord of the Rings films are there?", "Three", "Eight", "Seven" ,"Five"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_quiz);

        method = new UserMethod(this);
        HashMap<String, String> users = method.userDetails();
        id = users.get("id");

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);

        question = findViewById(R.id.questions);
        quizNo = findViewById(R.id.quizNo);
        radioGroup = findViewById(R.id.radioGroup);

        quizCon = findViewById(R.id.quizContainer);
        resultCon = findViewById(R.id.resultContainer);
        score = findViewById(R.id.score);
        coins = findViewById(R.id.coin);
        bannerADs = findViewById(R.id.banner_quiz);

        // Started before the quiz is built so the balance is likely loaded by the end of the
        // round; the response arrives later, on the main thread.
        loadData();
        AdsSetup.showBanner(bannerADs, this);
        AdsSetup.LoadInterstitial(this);

        // Rows are copied into ArrayLists because showNextQuiz removes elements from both the row
        // and the outer list, which fixed-size arrays can't do.
        for (int i = 0; i < quizData.length; i++) {
            ArrayList<String> tempArray = new ArrayList<>();
            tempArray.add(quizData[i][0]);
            tempArray.add(quizData[i][1]);
            tempArray.add(quizData[i][2]);
            tempArray.add(quizData[i][3]);
            tempArray.add(quizData[i][4]);

            quizArray.add(tempArray);
        }
        showNextQuiz();
    }

    private void showNextQuiz() {
        quizNo.setText(quizCount + ".");
        Random random = new Random();
        // Picks any remaining row; the bound shrinks by one per question, from 59 down to 45 by
        // the fifteenth.
        int randomIndex = random.nextInt(quizArray.size());
        ArrayList<String> quiz = quizArray.get(randomIndex);
        question.setText(quiz.get(0));
        // The answer is read before the question is removed and the list shuffled; afterwards
        // index 1 no longer holds it.
        rightAnswer = quiz.get(1);

        // After this removal the row holds just the four options, so the shuffle decides which
        // radio button shows the correct one.
        quiz.remove(0);

        Collections.shuffle(quiz);

        option1.setText(quiz.get(0));
        option2.setText(quiz.get(1));
        option3.setText(quiz.get(2));
        option4.setText(quiz.get(3));

        // Removes the row by position; randomIndex is still valid because quizArray has not
        // changed since it was drawn.
        quizArray.remove(randomIndex);
    }

    public void checkAnswer(View view) {
        String title;
        // The clicked view is looked up again by id and read as a Button, which a RadioButton is;
        // only its text matters for grading.
        Button answerBtn = findViewById(view.getId());
        String btnText = answerBtn.getText().toString();

        if (btnText.equals(rightAnswer)) {
            title = "Correct";
            rightAnswerCount++;
            // The check is cleared in both branches so no option stays selected when the next
            // question fills the same buttons.
            radioGroup.clearCheck();
        } else {
            title = "Wrong";
            radioGroup.clearCheck();

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage("Answer : " + rightAnswer);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // quizCount starts at 1, so this branch runs on the OK after the fifteenth answer;
                // every earlier OK increments the count and draws another question.
                if (quizCount == QUIZ_COUNT) {
                    resultCon.setVisibility(View.VISIBLE);
                    quizCon.setVisibility(View.GONE);
                    // One coin per correct answer: for example, 9 correct out of 15 shows 9 coins,
                    // and updateCoins is called with 9.
                    coins.setText("Total earning coins: " + rightAnswerCount);
                    score.setText("total questions: " + QUIZ_COUNT);
                    updateCoins(rightAnswerCount);
                    AdsSetup.showIntersAds(PlayQuiz.this);
                } else {
                    quizCount++;
                    showNextQuiz();

                }

            }
        });
        // A non-cancelable dialog forces every answer through OK, so quizCount always advances and
        // the round always reaches its end.
        builder.setCancelable(false);
        builder.show();


    }

    private void loadData() {
        // Posts the user id and reads the balance from the "coins" field of each element of
        // "data".
        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apps/diamond_topup/view.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // "data" is read before the status is checked, so a response without it goes
                    // to the catch and shows no toast, even when the status is "failed".
                    JSONArray array = object.getJSONArray("data");

                    if (status.equals("success")) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);

                            // Each element overwrites the balance, so with several elements the
                            // last one wins.
                            currentCoins = Integer.parseInt(data.getString("coins"));
                            coinsLoaded = true;
                        }
                        // The pending count is cleared before the replay. The successful update
                        // calls loadData again, and without the reset that reload would send the
                        // same coins a second time.
                        if (coinsLoaded && pendingCoins >= 0) {
                            int count = pendingCoins;
                            pendingCoins = -1;
                            updateCoins(count);
                        }

                    } else if (status.equals("failed")) {
                        Toast.makeText(PlayQuiz.this, "Invalid user", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure any pendingCoins value stays set and nothing retries the
                // load, so those coins are not sent.
                Toast.makeText(PlayQuiz.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Volley sends this map as POST form fields.
                map.put("id", id);
                return map;
            }
        };
        NetworkQueue.get(this).add(request);
    }

    /**
     * Sends the new total rather than an increment, which is why an unloaded balance defers the
     * call through pendingCoins and loadData.
     */
    private void updateCoins(int count) {
        if (!coinsLoaded) {
            // Load the balance first, so that the update adds to it and does not replace it.
            pendingCoins = count;
            loadData();
            return;
        }
        // Example: a loaded balance of 120 and 9 correct answers sends 129.
        int updateCoins = currentCoins + count;

        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apps/diamond_topup/coins_update.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reloads so currentCoins holds the new total; a later update would otherwise add
                // to the old base.
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlayQuiz.this, "Coins not added, something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("coins", String.valueOf(updateCoins));
                return map;
            }
        };
        NetworkQueue.get(this).add(request);
    }
}
