/*
 * Robolectric tests of the quiz gate and of a full quiz round, run against the backend from
 * TestBackend. The gate test sets the day's quiz count on the backend, then checks the screen's
 * count, the start button and the stored count together. The round tests answer all fifteen
 * questions with play, which reads the right answers from the activity's own quizData, and then
 * check the result screen and the coins saved on the backend.
 */
package com.zentetix.diamondtopup;

import static com.zentetix.diamondtopup.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The quiz gate with its daily count, and a quiz played to its result. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void gateShowsCountStartsQuizAndStopsAtZero() throws Exception {
        String id = TestBackend.signIn("Di", "di@mail.example");
        // The remaining count is set to 1 so that one start uses it up and the second start meets
        // zero.
        TestBackend.post("update_quiz.php", "id", id, "quiz", "1");
        QuizPermission gate = Robolectric.buildActivity(QuizPermission.class).setup().get();
        TextView count = gate.findViewById(R.id.quizCount);
        // The count arrives from the backend, so the label is polled until it shows the value just
        // set.
        waitFor(() -> "Today quiz remaining: 1".equals(count.getText().toString()));

        gate.findViewById(R.id.start).performClick();
        assertEquals(PlayQuiz.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // Starting the quiz lowers the count both on screen and in the stored account, from 1 to
        // 0.
        waitFor(() -> "Today quiz remaining: 0".equals(count.getText().toString()));
        assertEquals("0", TestBackend.account(id).getString("quiz"));

        gate.findViewById(R.id.start).performClick();
        assertEquals("Today Quiz limit finished try again tomorrow", ShadowToast.getTextOfLatestToast());
        // null means no screen was started after the refusal.
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void fifteenAnswersShowResultAndAddRightOnesToCoins() throws Exception {
        String id = TestBackend.signIn("Ed", "ed@mail.example");
        TestBackend.post("coins_update.php", "id", id, "coins", "7");
        PlayQuiz quiz = Robolectric.buildActivity(PlayQuiz.class).setup().get();
        // currentCoins is polled so the round starts only after the balance of 7 has loaded.
        waitFor(() -> quiz.currentCoins == 7);
        LinearLayout banner = quiz.findViewById(R.id.banner_quiz);
        // The banner layout's first child must be the ad view the screen added.
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);

        play(quiz);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.resultContainer).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.quizContainer).getVisibility());
        // Ten right answers of fifteen give 10, one coin per right answer, and the stored balance
        // becomes 7 + 10 = 17.
        assertEquals("Total earning coins: 10", ((TextView) quiz.findViewById(R.id.coin)).getText().toString());
        waitFor(() -> "17".equals(TestBackend.account(id).getString("coins")));
    }

    @Test
    public void roundAddsToTheBalanceThatFailedToLoadAtStart() throws Exception {
        String id = TestBackend.signIn("Fay", "fay@mail.example");
        TestBackend.post("coins_update.php", "id", id, "coins", "7");
        // Every request sent while offline fails, including the first balance load, which the
        // toast shows. The finally block restores the connection even if the wait times out, so
        // later tests and TestBackend.post still reach the backend.
        SSLSocketFactory online = TestBackend.offline();
        PlayQuiz quiz;
        try {
            quiz = Robolectric.buildActivity(PlayQuiz.class).setup().get();
            waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestBackend.online(online);
        }
        play(quiz);
        // Even though the start-up load failed, the saved balance must end at 7 + 10 = 17, not 10.
        waitFor(() -> "17".equals(TestBackend.account(id).getString("coins")));
    }

    /** Answers the 15 questions, the first 10 of them rightly. */
    private static void play(PlayQuiz quiz) {
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int n = 1; n <= 15; n++) {
            // The number label shows the current question as 1. to 15., so a skipped or repeated
            // question fails here.
            assertEquals(n + ".", ((TextView) quiz.findViewById(R.id.quizNo)).getText().toString());
            String right = rightAnswer(quiz, ((TextView) quiz.findViewById(R.id.questions)).getText().toString());
            boolean answerRight = n <= 10;
            for (int option : options) {
                RadioButton button = quiz.findViewById(option);
                // For a right answer this clicks the option equal to the stored answer; for a
                // wrong one it clicks the first option that differs from it.
                if (button.getText().toString().equals(right) == answerRight) {
                    button.performClick();
                    break;
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Each click shows a dialog titled by the outcome; its positive button moves on.
            assertEquals(answerRight ? "Correct" : "Wrong", shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the pending main-thread work, so the next question is on
            // screen before the loop reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each row of quizData holds the question at 0 and the right answer at 1; an unknown question
     * fails the test rather than answering at random.
     */
    private static String rightAnswer(PlayQuiz quiz, String question) {
        for (String[] row : quiz.quizData) {
            if (row[0].equals(question)) {
                return row[1];
            }
        }
        throw new AssertionError("no such question: " + question);
    }
}
