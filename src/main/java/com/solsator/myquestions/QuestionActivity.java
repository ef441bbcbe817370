/*
 * Runs a multiple-choice quiz over questions kept in a local database, limited to the group name
 * the user picks in a spinner. onCreate reads the distinct group names and wires the navigation,
 * answer, exit, delete and help handlers. Picking a spinner entry reloads that group through
 * resetListsAndCounters, loadQuestions and showQuestion. The shared index i marks the current
 * question in questions and is moved by navigation, answering and reloading. Given answers are
 * stored on each Question, and checkWrongAnswers sorts the answered ones into wrong and correct
 * lists and builds the buffer text that the result dialogs and the share intent read, so it must
 * run before buffer is used.
 */
package com.solsator.myquestions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class QuestionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    //initialize Views
    TextView guestionsSize, questionView;
    Button aBtn, bBtn, cBtn, dBtn, previousBtn, exitBtn, nextBtn;
    DatabaseHelper myDb;
    String myQuestionsLoaded;
    /**
     * Null until checkWrongAnswers first runs; it is then replaced on each call and holds only the
     * details of wrongly answered questions.
     */
    StringBuffer buffer;
    /**
     * Holds the current group's questions in the order the database cursor returns them; the two
     * lists below are refilled by checkWrongAnswers and emptied on every reload.
     */
    ArrayList<Question> questions = new ArrayList<>();
    ArrayList<Question> wrongQuestions = new ArrayList<>();
    ArrayList<Question> correctQuestions = new ArrayList<>();
    /**
     * i is the index of the shown question and is 0 after each reload; helps counts revealed
     * answers and is not reset by resetListsAndCounters, so the limit of three lasts for the life
     * of the activity, across group changes.
     */
    int i, helps;
    private Spinner spinner;
    /**
     * Filled once in onCreate, before the spinner adapter is built on this same list.
     */
    ArrayList<String> names = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().hide();



        questionView = findViewById(R.id.questionView);

        aBtn = findViewById(R.id.aBtn);
        bBtn = findViewById(R.id.bBtn);
        cBtn = findViewById(R.id.cBtn);
        dBtn = findViewById(R.id.dBtn);

        previousBtn = findViewById(R.id.previousBtn);
        exitBtn = findViewById(R.id.exitBtn);
        nextBtn = findViewById(R.id.nextBtn);

        guestionsSize = findViewById(R.id.guestionsSize);
        spinner = findViewById(R.id.spinner);

        // Must exist before distinctLoadedDBquestionsNames runs, because that method queries it.
        myDb = new DatabaseHelper(this);

        //get the questions names from the database
        distinctLoadedDBquestionsNames();


        //set button functions (next to the end of the list and then to the beggining
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with 5 questions and i at 4, next sets i to 0. With no questions,
                // size minus one is -1, so i becomes 0 and showQuestion returns at once.
                if (i < questions.size() - 1) {
                    i++;
                    showQuestion();
                }
                else {
                    i = 0;
                    showQuestion();
                }
            }
        });

        //set button functionsm go back and to the end of the list
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the first question to the last; with an empty list neither branch
                // runs and i stays 0.
                if (i > 0) {
                    i--;
                    showQuestion();
                }
                else if (questions.size() > 0){
                    i = questions.size() - 1;
                    showQuestion();
                }
            }
        });

        //choose A as correct answer
        aBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored letter is later compared with the question's correct answer after
                // trimming and ignoring case.
                setCorrectAnswer("A");
            }
        });

        //choose B as correct answer
        bBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCorrectAnswer("B");
            }
        });

        //choose C as correct answer
        cBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCorrectAnswer("C");
            }
        });

        //choose D as correct answer
        dBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCorrectAnswer("D");
            }
        });




        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count in the message is worked out when the dialog is built, not when a
                // button is pressed.
                new AlertDialog.Builder(QuestionActivity.this)
                        .setTitle("CAUTION!!!")
                        .setMessage("You have " + unanseredQuestions() + " questions to answer.")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("End it now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue with ending action
                                checkWrongAnswers();
                                // If nothing has been answered yet, both lists are empty and
                                // neither branch shows a dialog.
                                if (wrongQuestions.size() > 0) {
                                    showMessage("Wrongs: " +wrongQuestions.size() + "  |  Correct: " + correctQuestions.size(), buffer.toString());
                                }
                                else if (wrongQuestions.size() ==  0 && correctQuestions.size() > 0) {
                                    showMessage("All the " + correctQuestions.size() + " questions are correct", "You have scored 100% correct to all of the questions. Congratulations");
                                }
                            }
                        })

                        .setNeutralButton("Share wrong answers", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkWrongAnswers();
                                // buffer is read only after checkWrongAnswers has rebuilt it, so
                                // it matches the answers given so far.
                                if (wrongQuestions.size() > 0) {                            Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Wrong answers: " +wrongQuestions.size()+"\n\n"+buffer.toString());
                                    sendIntent.setType("text/plain");
                                    startActivity(sendIntent);
                                }
                                else if (wrongQuestions.size() ==0) {
                                    Toast.makeText(QuestionActivity.this,   "No wrongs questions found", Toast.LENGTH_LONG).show();
                                }
                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("No, continue quiz", null)
                        .show();
            }
        });

        //long click to delete the current question
        exitBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no normal click (and no exit dialog)
                // follows it.
                if (questions.isEmpty()) return true;
                new AlertDialog.Builder(QuestionActivity.this)
                        .setTitle("CAUTION!!!")
                        .setMessage("You are going to delete the question:\n\"" + questions.get(i).getQuestion() + "\"")
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Delete it now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by id and then reloads the group from the database,
                                // which drops every given answer and goes back to the first
                                // question.
                                myDb.deleteData(String.valueOf(questions.get(i).getId()));
                                resetListsAndCounters();
                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("No, continue quiz", null)
                        .show();
                return true;
            }
        });


        questionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String mess;
                if (questions.isEmpty()) return false;
                // Allows three reveals in total; from the fourth long press on, only the refusal
                // message is shown.
                if (helps < 3) {
                    mess = "The correct answer is \""+questions.get(i).getCorrectAnswer()+"\"";
                    helps++;
                }
                else mess = "You dont have any help left.";

                Toast.makeText(QuestionActivity.this, mess, Toast.LENGTH_LONG).show();
                return false;
            }
        });



        // The adapter shows the names list filled above; a selection from the spinner reaches
        // onItemSelected, which is what loads a group's questions.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The group name is stored before the reset because loadQuestions reads it from this
        // field.
        myQuestionsLoaded = names.get(position);
        resetListsAndCounters();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    //get all the different names from db in order to suggest them to the user in the spinner
    public void distinctLoadedDBquestionsNames(){
        Cursor res = myDb.distinctData();
        // Column 0 of each row is taken as a group name; the cursor is closed once all rows are
        // read.
        while(res.moveToNext()){
            names.add(res.getString(0));
        }
        res.close();
    }

    public void resetListsAndCounters() {
        // Questions are rebuilt as new objects, so all given answers are lost along with the
        // lists.
        i = 0;
        questions.clear();
        wrongQuestions.clear();
        correctQuestions.clear();
        loadQuestions(myQuestionsLoaded);
        showQuestion();
    }

    //Find unanswered questions
    public int unanseredQuestions(){
        int qs = 0;
        for (Question question : questions) {
            // A null given answer is what marks a question as unanswered.
            if (question.getGivenAnswer() == null) qs++;
        }
        return qs;
    }


    public void setCorrectAnswer(String chosenCorrectAnswer) {
        if (questions.isEmpty()) return;
        questions.get(i).setGivenAnswer(chosenCorrectAnswer);
        // The search below always starts from index 0, so it shows the first unanswered question
        // in list order, not the one after i; the increment only decides where i stays when
        // nothing is left unanswered.
        if (i < questions.size() - 1) {
            i++;
            showNextNullNonAnsweredQuestion();
        }
        else showNextNullNonAnsweredQuestion();

        // Once every question has an answer, the results are shown without pressing exit; for
        // example, answering the last of 3 open questions here triggers the score dialog.
        if (unanseredQuestions() == 0) {
            checkWrongAnswers();
            if (wrongQuestions.size() > 0) {
                showMessage("Wrongs: " +wrongQuestions.size() + "  |  Correct: " + correctQuestions.size(), buffer.toString());
            }
            else if (wrongQuestions.size() ==  0 && correctQuestions.size() > 0) {
                showMessage("All the " + correctQuestions.size() + " questions are correct", "You have scored 100% correct to all of the questions. Congratulations");
            }
        }
    }

    //shows just the next question that is unanswered
    public void showNextNullNonAnsweredQuestion() {
        // If every question is answered, the loop finds nothing, i is left as it was and the view
        // is not refreshed here.
        for(int x = 0; x < questions.size(); x++) {
            if (questions.get(x).getGivenAnswer() == null) {
                i = x;
                showQuestion();
                break;
            }
        }
    }

    public void showQuestion() {

        //nothing to show for an empty group
        if (questions.isEmpty()) return;

        //Check to show or not the correct answer
        if (questions.get(i).getGivenAnswer() == null) {
            questionView.setText(" \u2022 "+questions.get(i).getQuestion()+"\n\n"+"\n\tA) " +
                    ""+questions.get(i).getAnswera()+"\n\tB) "+questions.get(i).getAnswerb()+"\n" +
                    "\tC) "+questions.get(i).getAnswerc()+"\n\tD) "+questions.get(i).getAnswerd()+"\n");
        }
        else {
            questionView.setText("\u2022"+questions.get(i).getQuestion()+"\n\n"+"\n\tA) " +
                    ""+questions.get(i).getAnswera()+"\n\tB) "+questions.get(i).getAnswerb()+"\n" +
                    "\tC) "+questions.get(i).getAnswerc()+"\n\tD) "+questions.get(i).getAnswerd()+"\n\n\nGiven answer is: " +
                    "\""+questions.get(i).getGivenAnswer()+"\"");
        }
        // Shows a 1-based position, so i at 2 in a list of 10 reads "3 from 10".
        guestionsSize.setText((i + 1)+" from "+questions.size() );
    }


    public void loadQuestions(String nameInSpinner) {
        Question question;
        // Every row is read and filtered here by group name, with columns 0 to 7 mapped in order
        // to id, text, the four choices, correct answer and group.
        Cursor res = myDb.getAllData();

        // An empty table leaves questions empty, so the following showQuestion call draws nothing.
        if (res.getCount() == 0) {
            Toast.makeText(QuestionActivity.this,   "Δεν βρεθηκαν ερωτησεις", Toast.LENGTH_LONG).show();
            res.close();
            return;
        }

        while(res.moveToNext()){
            question = new Question();
            question.setId(res.getString(0));
            question.setQuestion(res.getString(1));
            question.setAnswera(res.getString(2));
            question.setAnswerb(res.getString(3));
            question.setAnswerc(res.getString(4));
            question.setAnswerd(res.getString(5));
            question.setCorrectAnswer(res.getString(6));
            question.setGroupName(res.getString(7));
            // contentEquals is an exact, case-sensitive match, so a group name differing only in
            // case is skipped.
            if (nameInSpinner.contentEquals(question.getGroupName()))
                questions.add(question);

        }
        res.close();
    }

    public void checkWrongAnswers() {
        // A new buffer on each call keeps repeated checks from adding the same wrong answers
        // twice.
        buffer = new StringBuffer();
        wrongQuestions.clear();
        correctQuestions.clear();

        for(Question question: questions){

            // Unanswered questions land in neither list, so wrong plus correct can be less than
            // the group size.
            if (question.getGivenAnswer() != null){
                // Both sides are trimmed and compared ignoring case, so a stored correct answer of
                // " b" matches a given "B".
                if (!question.getGivenAnswer().trim().toUpperCase().
                        equalsIgnoreCase(question.getCorrectAnswer().trim().toUpperCase())){

                    buffer.append(question.getQuestion()+"\n\n");
                    buffer.append("\tA) "+question.getAnswera()+	"\n");
                    buffer.append("\tB) "+question.getAnswerb()+	"\n");
                    buffer.append("\tC) "+question.getAnswerc()+	"\n");
                    buffer.append("\tD) "+question.getAnswerd()+	"\n");
                    buffer.append("\nCorrect answer is: \""+question.getCorrectAnswer()+"\"");
                    buffer.append("\nYour answer is: \""+question.getGivenAnswer()+"\"");
                    // Separates one wrong question's block from the next in both the dialog and
                    // the shared text.
                    buffer.append("\n\n --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n\n");
                    wrongQuestions.add(question);
                }
                else correctQuestions.add(question);
            }
        }

    }

    public void showMessage(String title, String message){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // No buttons are added, so the dialog is closed by back or by touching outside it.
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

}
