/*
 * drives QuestionActivity under Robolectric against the app's question table: each test inserts
 * its rows through DatabaseHelper, builds the activity, then clicks, long-presses and selects
 * spinner entries, and checks the counter, the question text, dialogs, toasts, the share intent
 * and row counts. The helpers settle the main looper after acting, so work the activity posts has
 * run before any assertion. Rows must be inserted before start builds the activity, since the
 * tests expect it to load its data when it starts.
 */
package com.solsator.myquestions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    private DatabaseHelper db;
    private QuestionActivity activity;

    @Before
    public void setUp() {
        // opens questions.db under the Robolectric application, the table that start fills and
        // rows() counts.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    //rows of {question, correct answer, group}
    private void start(String[]... rows) {
        // only the question, correct answer and group columns are set; the four answer texts stay
        // null and ID comes from AUTOINCREMENT, so the first row gets 1.
        for (String[] row : rows) {
            db.getWritableDatabase().execSQL("INSERT INTO " + DatabaseHelper.TABLE_NAME
                    + " (QUESTION, CORRECT_ANSWER, GROUP_NAME) VALUES (?, ?, ?)", row);
        }
        // setup() takes the activity through create, start and resume; the idle after it lets work
        // posted during startup finish before any view is read.
        activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        idle();
    }

    /**
     * the order must match the insert's placeholders: question, correct answer, group.
     */
    private static String[] q(String question, String correct, String group) {
        return new String[]{question, correct, group};
    }

    private void idle() {
        // runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void press(int button) {
        // targets the latest platform AlertDialog, which is how the exit and delete dialogs are
        // found; the results dialog is read through ShadowDialog in dialog() instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    //holds a finger on Exit past the long press timeout, lifts it, then presses a dialog button
    private void longPressExitAndPress(int button) {
        View exit = activity.findViewById(R.id.exitBtn);
        long down = SystemClock.uptimeMillis();
        // the down event at (1,1) lands inside the button and makes the view queue its long-press
        // check.
        exit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // moving the clock 100 ms past the long-press timeout lets that check fire; without it the
        // up event below would count as a tap and open the exit dialog instead of the delete
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // the up event reuses the down time, so both events belong to one gesture.
        exit.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        press(button);
    }

    //title and message of the latest AppCompat dialog, the results
    private String dialog() {
        // the result reads "title|message"; for example the title "Wrongs: 1  |  Correct: 2" and a
        // message starting "Q3" give "Wrongs: 1  |  Correct: 2|Q3…", so the bare bar right after
        // the title is the split.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText() + "|" + ((TextView) d.findViewById(android.R.id.message)).getText();
    }

    private long rows() {
        // counts table rows directly, apart from anything the activity shows.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DatabaseHelper.TABLE_NAME);
    }

    @Test
    public void startListsEachGroupOnceAndShowsTheFirstGroupsFirstQuestion() {
        // G1 appears twice, so the spinner holds two groups and the counter counts only G1's two
        // questions.
        start(q("Q1", "A", "G1"), q("H1", "A", "G2"), q("Q2", "A", "G1"));
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("G1", spinner.getItemAtPosition(0));
        assertEquals("G2", spinner.getItemAtPosition(1));
        assertEquals("1 from 2", text(R.id.guestionsSize));
        assertTrue(text(R.id.questionView).startsWith(" \u2022 Q1\n"));
    }

    @Test
    public void choosingAnotherGroupLoadsOnlyItsQuestionsAndDropsGivenAnswers() {
        start(q("Q1", "A", "G1"), q("Q2", "A", "G1"), q("H1", "A", "G2"));
        // answers Q1 before switching, so coming back to G1 can show whether that answer survived.
        click(R.id.aBtn);
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1);
        idle();
        assertEquals("1 from 1", text(R.id.guestionsSize));
        assertTrue(text(R.id.questionView).contains("H1"));
        // returning reloads G1: the counter restarts at its first question and the earlier answer
        // is gone.
        spinner.setSelection(0);
        idle();
        assertEquals("1 from 2", text(R.id.guestionsSize));
        assertFalse(text(R.id.questionView).contains("Given answer"));
    }

    @Test
    public void nextAndPreviousWrapAroundAtBothEnds() {
        start(q("Q1", "A", "G"), q("Q2", "A", "G"), q("Q3", "A", "G"));
        // previous on the first question wraps to the last, and next on the last wraps back to the
        // first.
        click(R.id.previousBtn);
        assertEquals("3 from 3", text(R.id.guestionsSize));
        assertTrue(text(R.id.questionView).contains("Q3"));
        click(R.id.nextBtn);
        assertEquals("1 from 3", text(R.id.guestionsSize));
        click(R.id.nextBtn);
        assertEquals("2 from 3", text(R.id.guestionsSize));
    }

    @Test
    public void answeringRecordsTheLetterGoesToTheFirstOpenQuestionAndEndsWithTheResults() {
        // Q1's correct answer is stored lowercase with a trailing space, and H1 sits in a second
        // group that is used at the end.
        start(q("Q1", "b ", "G"), q("Q2", "A", "G"), q("Q3", "C", "G"), q("H1", "D", "H"));
        click(R.id.nextBtn);
        // starting on Q2, a correct A moves to the first unanswered question, Q1, not on to Q3.
        click(R.id.aBtn);
        assertEquals("1 from 3", text(R.id.guestionsSize));
        // B counts as correct against "b ", which is why Q1 is absent from the results below; the
        // next open question is then Q3.
        click(R.id.bBtn);
        assertEquals("3 from 3", text(R.id.guestionsSize));
        click(R.id.previousBtn);
        assertTrue(text(R.id.questionView).endsWith("Given answer is: \"A\""));
        // one question is still open, so no results dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());
        click(R.id.nextBtn);
        // a wrong D on Q3 is the last answer, so the results open with 1 wrong (Q3) and 2 correct.
        click(R.id.dBtn);
        String result = dialog();
        assertTrue(result, result.startsWith("Wrongs: 1  |  Correct: 2|Q3\n"));
        assertFalse(result.contains("Q1"));

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        // H1 alone, answered D correctly, yields the all-correct title.
        click(R.id.dBtn);
        assertTrue(dialog().startsWith("All the 1 questions are correct|"));
    }

    @Test
    public void exitCountsOpenQuestionsEndsAndSharesTheWrongAnswers() {
        start(q("Q1", "A", "G"), q("Q2", "A", "G"), q("Q3", "A", "G"));
        click(R.id.exitBtn);
        // the count is of unanswered questions in the group, 3 before any answer.
        assertEquals("You have 3 questions to answer.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Dialog caution = ShadowDialog.getLatestDialog();
        // with nothing answered, positive shows no results, so the caution dialog stays the
        // latest.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(caution == ShadowDialog.getLatestDialog());
        click(R.id.exitBtn);
        // neutral shares the wrong answers; with none yet, only a toast appears.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("No wrongs questions found", ShadowToast.getTextOfLatestToast());

        // A on Q1 is correct and B on Q2 is wrong, leaving Q3 open.
        click(R.id.aBtn);
        click(R.id.bBtn);
        click(R.id.exitBtn);
        assertEquals("You have 1 questions to answer.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // positive now ends the round with Q3 still open: 1 wrong, 1 correct.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().startsWith("Wrongs: 1  |  Correct: 1|Q2\n"));
        click(R.id.exitBtn);
        press(AlertDialog.BUTTON_NEUTRAL);
        // after a wrong answer, neutral starts a plain-text ACTION_SEND whose text gives the
        // count, then each wrong question.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Wrong answers: 1\n\nQ2\n"));
    }

    @Test
    public void exitLongPressDeletesTheQuestionOnlyWhenConfirmedUntilNoneIsLeft() {
        start(q("Q1", "A", "G"), q("Q2", "A", "G"));
        // negative cancels, so both rows stay.
        longPressExitAndPress(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows());
        // positive deletes the shown question, Q1, from the table, and the list moves on to Q2.
        longPressExitAndPress(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows());
        assertEquals("1 from 1", text(R.id.guestionsSize));
        assertTrue(text(R.id.questionView).contains("Q2"));

        // deleting the last row leaves the group empty, and a toast reports that no questions were
        // found.
        longPressExitAndPress(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows());
        assertEquals("Δεν βρεθηκαν ερωτησεις", ShadowToast.getTextOfLatestToast());
        //the emptied group has nothing to answer, hint or delete
        click(R.id.aBtn);
        // no assertion follows these calls; the test only requires them to complete without
        // throwing.
        activity.findViewById(R.id.questionView).performLongClick();
        activity.findViewById(R.id.exitBtn).performLongClick();
    }

    @Test
    public void longPressOnTheQuestionGivesThreeHintsThenNone() {
        start(q("Q1", "C", "G"));
        View question = activity.findViewById(R.id.questionView);
        // three long presses each show the stored correct answer; the fourth finds the hints used
        // up.
        for (int hint = 0; hint < 3; hint++) {
            question.performLongClick();
            assertEquals("The correct answer is \"C\"", ShadowToast.getTextOfLatestToast());
        }
        question.performLongClick();
        assertEquals("You dont have any help left.", ShadowToast.getTextOfLatestToast());
    }
}
