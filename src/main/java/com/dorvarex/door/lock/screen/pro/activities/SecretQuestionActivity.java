/*
 * Presents a full-screen list of nine question views in one shared font and, when one is tapped,
 * opens NewDoorAnswerActivity with a string extra unique to that view. onCreate binds the views
 * and sets their font, then click receives the tapped view, picks the extra by its id and starts
 * the next screen. A static field holds the live instance between onCreate and onDestroy.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;

/**
 * Shows nine question views. Tapping one opens NewDoorAnswerActivity with a "text" extra that
 * identifies which question was chosen.
 */
public class SecretQuestionActivity extends Activity {

    /**
     * Bound in onCreate, and all eleven views share the typeface loaded there.
     */
    TextView titleText, statusText,
             questionView1, questionView2, questionView3,
             questionView4, questionView5, questionView6,
             questionView7, questionView8, questionView9;

    /**
     * Static, so it outlives the activity. It is set in onCreate and cleared in onDestroy.
     */
    static Activity activeInstance;

    /**
     * Built anew on each recognised click and kept afterwards, so click starts whatever intent
     * this holds when the switch ends.
     */
    Intent answerIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android does not accept window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_secret_question);
        activeInstance = this;

        // The font file is read from assets once and the same Typeface is given to every text
        // view, instead of loading the file eleven times.
        Typeface font1 = Typeface.createFromAsset(getAssets(),  "Montserrat-Regular.otf");
        questionView1  = (TextView) findViewById(R.id.tv1);
        questionView2  = (TextView) findViewById(R.id.tv2);
        questionView3  = (TextView) findViewById(R.id.tv3);
        questionView4  = (TextView) findViewById(R.id.tv4);
        questionView5  = (TextView) findViewById(R.id.tv5);
        questionView6  = (TextView) findViewById(R.id.tv6);
        questionView7  = (TextView) findViewById(R.id.tv7);
        questionView8  = (TextView) findViewById(R.id.tv8);
        questionView9  = (TextView) findViewById(R.id.tv9);
        titleText      = (TextView) findViewById(R.id.selectSecretTitle);
        statusText     = (TextView) findViewById(R.id.selectSecretStatus);

        questionView1.setTypeface(font1);
        questionView2.setTypeface(font1);
        questionView3.setTypeface(font1);
        questionView4.setTypeface(font1);
        questionView5.setTypeface(font1);
        questionView6.setTypeface(font1);
        questionView7.setTypeface(font1);
        questionView8.setTypeface(font1);
        questionView9.setTypeface(font1);
        titleText.setTypeface(font1);
        statusText.setTypeface(font1);
    }

    /**
     * The cases differ only in the extra value, so adding a question needs a new view id, a new
     * case and a new extra string. Only the nine question ids assign answerIntent, and any other
     * id reaches startActivity with the value left from before.
     */
    public void click (View view){
        switch (view.getId())
        {
            case  R.id.tv1:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231075");
                break;
            case  R.id.tv2:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231076");
                break;
            case  R.id.tv3:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231077");
                break;
            case  R.id.tv4:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231078");
                break;
            case  R.id.tv5:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231079");
                break;
            case  R.id.tv6:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231080");
                break;
            case  R.id.tv7:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231081");
                break;
            case  R.id.tv8:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231082");
                break;
            case  R.id.tv9:
                answerIntent = new Intent(this , NewDoorAnswerActivity.class);
                answerIntent.putExtra("text", "2131231083");
                break;
        }
        // Runs once after the switch for whichever case matched, so each case only has to build
        // its intent.
        startActivity(answerIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference after destruction keeps the finished activity from staying
        // reachable through activeInstance.
        activeInstance = null;

    }

}
