/*
 * Lets the user write the answer to one security question chosen on an earlier screen. The
 * question arrives as a view id, sent as a decimal string in the "text" extra, and that id picks
 * the question wording. Saving stores the id and the answer in "lock_prefs", sets the
 * "resetRunning" and "securityQuestion" flags and moves on to NewDoorSettings. Going back instead
 * clears "resetRunning".
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.ToastUtils;

public class NewDoorAnswerActivity extends Activity {
    TextView titleView, questionView, answerTitleView, answerStatusView, selectView;
    EditText answerInput;
    SharedPreferences prefs;
    String questionId;
    /**
     * Filled from the input field only when save is pressed.
     */
    String answer = null;


    @Override
    public void onBackPressed() {
        // Clears the flag that saveBtnClick sets, so backing out leaves "resetRunning" false;
        // commit writes it synchronously before the activity finishes.
        prefs.edit().putBoolean("resetRunning", false).commit();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Compatibility mode: hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_door_answer_activity);

        prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);

        answerInput = (EditText) findViewById(R.id.secretAnswer);
        titleView = (TextView) findViewById(R.id.secretTitle);
        questionView = (TextView) findViewById(R.id.tvQuestion);
        answerTitleView = (TextView) findViewById(R.id.tvAnswerTitle);
        answerStatusView = (TextView) findViewById(R.id.tvAnswerStatus);
        selectView = (TextView) findViewById(R.id.tvSelect);


        // Set font
        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
        titleView.setTypeface(font);
        questionView.setTypeface(font);
        answerTitleView.setTypeface(font);
        answerStatusView.setTypeface(font);
        selectView.setTypeface(font);


        try {
            // If the extras or the key are missing, the exception is only logged and questionId
            // stays null, which Integer.parseInt below then rejects with NumberFormatException.
            questionId = getIntent().getExtras().getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int questionViewId = Integer.parseInt(questionId);
        // The number is compared with the ids of the nine question views, so it must have come
        // from one of R.id.tv1 to tv9; an id that matches none leaves the question text as the
        // layout set it.
        switch (questionViewId) {
            case R.id.tv1:
                questionView.setText(getResources().getString(R.string.password_question_01));
                break;
            case R.id.tv2:
                questionView.setText(getResources().getString(R.string.password_question_02));
                break;
            case R.id.tv3:
                questionView.setText(getResources().getString(R.string.password_question_03));
                break;
            case R.id.tv4:
                questionView.setText(getResources().getString(R.string.password_question_04));
                break;
            case R.id.tv5:
                questionView.setText(getResources().getString(R.string.password_question_05));
                break;
            case R.id.tv6:
                questionView.setText(getResources().getString(R.string.password_question_06));
                break;
            case R.id.tv7:
                questionView.setText(getResources().getString(R.string.password_question_07));
                break;
            case R.id.tv8:
                questionView.setText(getResources().getString(R.string.password_question_08));
                break;
            case R.id.tv9:
                questionView.setText(getResources().getString(R.string.password_question_09));
                break;
        }

    }

    /**
     * Called from the layout as the save button's handler; TextUtils.isEmpty treats both null and
     * "" as empty, so a blank field only shows a toast and stores nothing.
     */
    public void saveBtnClick(View v) {
        try {
            answer = answerInput.getText().toString();
        } catch (Exception e) {
            answer = null;
        }
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.showToast(R.string.password_answer_null_toast);
        } else {
            // QuestionKey holds the view-id string, not the question text, so any reader must map
            // it through the same R.id values; each put is its own synchronous commit.
            prefs.edit().putString("QuestionKey", questionId).commit();
            prefs.edit().putString("AnswerKey", answer).commit();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
            answerInput.setText("");
            ToastUtils.showToast(R.string.password_answer_set_toast);

            prefs.edit().putBoolean("resetRunning", true).commit();
            prefs.edit().putBoolean("securityQuestion", true).commit();
            startActivity(new Intent(this, NewDoorSettings.class));
            finish();
        }
    }
}
