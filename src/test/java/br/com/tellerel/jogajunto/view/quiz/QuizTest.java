/*
 * Robolectric tests of the monthly quiz, run on the device helper from AppTest, whose @Before logs
 * out both the user and the quiz controller before this class's setUp starts the device. Two tests
 * drive the screens: they log in, open the quiz from the side menu and read or feed the
 * QuizFragment held in R.id.holder. The others build the pieces straight from JSON with Gson: the
 * QuizController singleton's answer bookkeeping, QuizAnswerLayout in answering and review modes,
 * and QuizAdapter's choice of footer from dated results.
 */
package br.com.tellerel.jogajunto.view.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessResponseModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizResponseModel;
import br.com.tellerel.jogajunto.util.quiz.QuizAnswerLayout;
import br.com.tellerel.jogajunto.util.typeface.CustomTypefaceSpan;
import br.com.tellerel.jogajunto.view.MainActivity;
import br.com.tellerel.jogajunto.view.adapter.quiz.QuizAdapter;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/** The month's quiz, its sending and its graded result. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTest {
    private static final Gson GSON = new Gson();
    /**
     * Two questions: the first takes a single answer (options 11 and 12), the second takes several
     * (21 and 22), so tests can check both selection rules.
     */
    private static final String QUESTIONS = "[{\"id\":1,\"multiplyAnswers\":false,\"question\":\"q1\",\"answers\":[{\"id\":11,\"answer\":\"a\"},{\"id\":12,\"answer\":\"b\"}]},"
            + "{\"id\":2,\"multiplyAnswers\":true,\"question\":\"q2\",\"answers\":[{\"id\":21,\"answer\":\"c\"},{\"id\":22,\"answer\":\"d\"}]}]";

    @Before
    public void setUp() throws Exception {
        // JUnit runs AppTest's @Before first, so both controllers are logged out before the device
        // starts.
        device.start();
    }

    private QuizFragment openQuiz() {
        login("bruno@jogajunto.com.br", "vendedor1");
        device.click("iconMenu");
        device.click("Quiz");
        // The cast holds only if the menu click left a MainActivity on show with a QuizFragment in
        // R.id.holder.
        return (QuizFragment) ((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.holder);
    }

    /**
     * Local time with no zone, in the shape used for DataReferencia. Calendar clamps the day, so
     * one month before March 31 gives the last day of February.
     */
    private static String dateMonthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime());
    }

    /**
     * getSpans returns every span that overlaps the range, so the first span must also start and
     * end exactly on the given bounds.
     */
    private static void assertBold(CharSequence text, int start, int end) {
        CustomTypefaceSpan[] spans = ((Spanned) text).getSpans(start, end, CustomTypefaceSpan.class);
        assertTrue(spans.length > 0);
        assertEquals(start, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(end, ((Spanned) text).getSpanEnd(spans[0]));
    }

    @Test
    public void answeredQuizIsSentAndComesBackGradedAndReadOnly() {
        QuizFragment quiz = openQuiz();
        String month = new SimpleDateFormat("MMMM", Locale.getDefault()).format(Calendar.getInstance().getTime());
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        CharSequence intro = quiz.mTextQuizDescription.getText();
        // The month name is expected at offset 152, and the year 4 characters after the month
        // ends. For a 4-letter month the month spans 152 to 156 and the year 160 to 164.
        assertEquals(month, intro.subSequence(152, 152 + month.length()).toString());
        assertBold(intro, 152, 152 + month.length());
        assertBold(intro, 156 + month.length(), 156 + month.length() + year.length());

        device.click("btnStartQuiz");
        device.scroll();
        // Sending with nothing answered must raise the "Quiz incompleto" dialog; back dismisses it
        // before the answers are ticked.
        device.click("btnSendQuiz");
        assertTrue(device.texts().contains("Quiz incompleto"));
        device.back();

        for (int option : new int[]{1, 4, 5, 7}) device.click("answerOptionCheckBox#" + option);
        device.scroll();
        device.click("btnSendQuiz");
        device.click("Sim");

        device.scroll();
        assertTrue(device.texts().contains("67%"));
        TextView description = (TextView) device.find("textAssertivenessDesc");
        // "Seu desempenho em " is 18 characters and " de " is 4. For a 4-letter month the month
        // spans 18 to 22 and the year 26 to 30.
        assertEquals("Seu desempenho em " + month + " de " + year, description.getText().toString());
        assertBold(description.getText(), 18, 18 + month.length());
        assertBold(description.getText(), 22 + month.length(), 22 + month.length() + year.length());
        // Once graded, the quiz is shown for review: the check boxes are disabled and each option
        // is marked right or wrong.
        assertFalse(device.find("answerOptionCheckBox#1").isEnabled());
        assertTrue(device.texts().contains("Incorreta"));
    }

    @Test
    public void noQuestionsShowTheNoQuizMessage() {
        QuizFragment quiz = openQuiz();
        // Loads an empty question list and empty results directly, without waiting for a network
        // reply.
        quiz.quizInfoLoaded(new Pair<>(GSON.fromJson("{\"question\":[]}", QuizResponseModel.class),
                GSON.fromJson("{\"AssertividadeQuiz\":[]}", QuizAssertivenessResponseModel.class)));
        device.click("btnStartQuiz");
        assertTrue(device.texts().contains("Não há quiz disponível este mês."));

        // a tap on the message asks again, and this time the quiz is there
        device.click("errorLayout");
        // Tapping the error layout reloads the quiz; after that the spinner must be hidden and the
        // list filled.
        assertEquals(View.GONE, quiz.mLoadingLayout.getVisibility());
        assertEquals(4, quiz.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void quizControllerKeepsTheAnswersAndTheirPostModel() {
        ArrayList<QuizQuestionModel> questions = new ArrayList<>(Arrays.asList(GSON.fromJson(QUESTIONS, QuizQuestionModel[].class)));
        // The singleton keeps its answers across tests in the same process. AppTest calls its
        // logout before each test.
        QuizController quiz = QuizController.INSTANCE;
        quiz.saveAnswer(2, 21, true);
        quiz.saveAnswer(2, 22, true);
        // Question 2 has both answers, but question 1 has none yet, so the quiz is incomplete.
        assertFalse(quiz.answeredWholeQuiz(questions));
        quiz.saveAnswer(1, 11, false);
        quiz.saveAnswer(1, 12, false);
        // Question 1 takes one answer, so saving 12 replaces 11.
        assertFalse(quiz.hasSelectedAnswer(1, 11));
        assertTrue(quiz.answeredWholeQuiz(questions));
        quiz.removeAnswer(1, 12);
        assertFalse(quiz.hasSelectedAnswer(1, 12));
        // Removing question 1's only answer makes the quiz incomplete again, although the answers
        // map still shows the quiz as started.
        assertFalse(quiz.answeredWholeQuiz(questions));
        assertTrue(quiz.hasStartedQuiz());
        // Question 1 stays in the post model with an empty answers list after its answer is
        // removed. The two entries for question 2 serialize with selected and correct false.
        assertEquals("{\"id\":0,\"questions\":[{\"id\":1,\"answers\":[]},{\"id\":2,\"answers\":[{\"id\":21,\"selected\":false,\"correct\":false},{\"id\":22,\"selected\":false,\"correct\":false}]}]}",
                GSON.toJson(quiz.getQuizPostModel()));
    }

    @Test
    public void singleAnswerQuestionsKeepOneOptionAndReviewsAreReadOnly() {
        QuizQuestionModel[] questions = GSON.fromJson(QUESTIONS, QuizQuestionModel[].class);
        QuizAnswerLayout single = new QuizAnswerLayout(device.current());
        // A null graded question puts the layout in answering mode.
        single.setupQuestions(0, null, questions[0], 2);
        ((CheckBox) single.getChildAt(0).findViewById(R.id.answerOptionCheckBox)).performClick();
        ((CheckBox) single.getChildAt(1).findViewById(R.id.answerOptionCheckBox)).performClick();
        // Ticking the second option of a single-answer question unticks the first and moves the
        // saved answer to 12.
        assertFalse(((CheckBox) single.getChildAt(0).findViewById(R.id.answerOptionCheckBox)).isChecked());
        assertFalse(QuizController.INSTANCE.hasSelectedAnswer(1, 11));
        assertTrue(QuizController.INSTANCE.hasSelectedAnswer(1, 12));

        // Both options were selected, but only 21 is correct.
        QuizQuestionModel graded = GSON.fromJson("{\"id\":2,\"answers\":[{\"id\":21,\"selected\":true,\"correct\":true},{\"id\":22,\"selected\":true,\"correct\":false}]}", QuizQuestionModel.class);
        QuizAnswerLayout review = new QuizAnswerLayout(device.current());
        review.setupQuestions(1, graded, questions[1], 2);
        CheckBox right = review.getChildAt(0).findViewById(R.id.answerOptionCheckBox);
        CheckBox wrong = review.getChildAt(1).findViewById(R.id.answerOptionCheckBox);
        // In review only the correct option shows as checked, even though 22 was also selected.
        assertTrue(right.isChecked());
        assertFalse(wrong.isChecked());
        assertFalse(right.isEnabled() || wrong.isEnabled());
        assertEquals("Correta", ((TextView) review.getChildAt(0).findViewById(R.id.textAnswerCorrectIncorrect)).getText().toString());
        assertEquals("Incorreta", ((TextView) review.getChildAt(1).findViewById(R.id.textAnswerCorrectIncorrect)).getText().toString());
    }

    @Test
    public void footerIsThisMonthsResultOrTheSendButton() {
        QuizResponseModel quiz = GSON.fromJson("{\"question\":" + QUESTIONS + "}", QuizResponseModel.class);
        // The results are out of order on purpose: two months ago, this month, one month ago.
        QuizAssertivenessResponseModel results = GSON.fromJson("{\"AssertividadeQuiz\":["
                + "{\"Assertividade\":50,\"DataReferencia\":\"" + dateMonthsAgo(2) + "\"},"
                + "{\"Assertividade\":90,\"DataReferencia\":\"" + dateMonthsAgo(0) + "\"},"
                + "{\"Assertividade\":70,\"DataReferencia\":\"" + dateMonthsAgo(1) + "\"}]}", QuizAssertivenessResponseModel.class);
        // getSortedQuizResults puts the newest first: 90, then 70, then 50.
        assertEquals(90, results.getSortedQuizResults().get(0).getAssertiveness());
        assertEquals(50, results.getSortedQuizResults().get(2).getAssertiveness());

        QuizAdapter thisMonth = new QuizAdapter.Builder().with(device.current()).setSource(quiz, results).build();
        assertEquals(3, thisMonth.getItemCount());
        assertEquals(0, thisMonth.getItemViewType(1));
        // A result dated this month makes the last position, 2, take view type 1 instead of the
        // send footer.
        assertEquals(1, thisMonth.getItemViewType(2));

        // last month's result, or this month's of a year ago, leaves the quiz to be sent
        QuizAdapter toSend = null;
        // A 12-month-old result shares the month but not the year, so matching needs both. Either
        // case leaves view type 2, the send footer.
        for (int monthsAgo : new int[]{1, 12}) {
            QuizAssertivenessResponseModel older = GSON.fromJson("{\"AssertividadeQuiz\":[{\"DataReferencia\":\"" + dateMonthsAgo(monthsAgo) + "\"}]}", QuizAssertivenessResponseModel.class);
            toSend = new QuizAdapter.Builder().with(device.current()).setSource(quiz, older).build();
            assertEquals(2, toSend.getItemViewType(2));
        }
        // A bare FrameLayout is enough as a parent when inflating the footer holder for type 2.
        RecyclerView.ViewHolder footer = toSend.onCreateViewHolder(new FrameLayout(device.current()), 2);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.btnSendQuiz).getVisibility());
    }
}
