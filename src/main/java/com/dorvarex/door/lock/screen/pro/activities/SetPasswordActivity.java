/*
 * Lets the user set the unlock code either by drawing on a pattern grid or by moving four seek
 * bars and pressing confirm, depending on the stored lock position. Both inputs end up in
 * setPassword, which walks a small state machine: check the old code if one is saved, take a new
 * code, then require the same code again. On a match the code and lock status are saved,
 * LockService is started and the user returns to NewDoorSettings. setLabel shows the prompt for
 * the current step after every input, and the boolean fields carry that state between calls.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.LockerHelper;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.helpers.Utils;
import com.dorvarex.door.lock.screen.pro.services.LockService;
import com.reginald.patternlockview.PatternLockView;

public class SetPasswordActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    PatternLockView patternLockView;
    private ImageView backgroundImageView;
    TextView labelText;
    SessionManager session;

    /**
     * True while a saved code still has to be re-entered, and cleared once it matches.
     */
    boolean hasOldPassword;
    /**
     * Set on a mismatch and cleared by setLabel right after it shows the error, so the error text
     * appears for one update only.
     */
    boolean isWrongAttempt = false;

    /**
     * Code from the first new entry, which the confirmation entry must equal.
     */
    String pendingPattern;
    String savedPassword;

    Vibrator vibrator;

    public MediaPlayer mediaPlayer;

    /**
     * Progress of the four seek bars in order, indexes 0 to 3, updated in onProgressChanged.
     */
    Integer[] seekValues;

    SeekBar firstSeekBar,
            secondSeekBar,
            thirdSeekBar,
            fourthSeekBar;

    RelativeLayout contentLayout, confirmLayout;
    TextView selectText;
    /**
     * True until the first new code has been taken; from then on each entry is treated as the
     * confirmation.
     */
    boolean isNewPattern = true;

    boolean isConfirmPhase = true;

    boolean lockEnabled;

    /**
     * Read from the session: 0 selects the seek-bar input and 1 the pattern grid.
     */
    int lockPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hiding Status Bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_password);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        session = new SessionManager(this);
        lockEnabled = getIntent().getBooleanExtra("enableLock",false);

        backgroundImageView = (ImageView) findViewById(R.id.image_1);

        // The theme index comes from the session and may not fit bgLarge; on any exception, such
        // as an index past the array end, the first background is used.
        try{
            backgroundImageView.setImageResource(LockerHelper.bgLarge[session.getTheme()]);
        }
        catch (Exception e)
        {
            backgroundImageView.setImageResource(LockerHelper.bgLarge[0]);
        }

        savedPassword = session.getPassword();
        // An empty stored password counts as none set, so the flow skips the old-code check and
        // starts at the new-code step.
        hasOldPassword = savedPassword.length() > 0;
        labelText = (TextView) findViewById(R.id.tv_label);

        // The player exists only when sound was on at start, and every use below checks the sound
        // status again before touching it.
        if (session.getSoundStatus())
            mediaPlayer = MediaPlayer.create(this, R.raw.typing);

        patternLockView = (PatternLockView)findViewById(R.id.connect);

        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

        firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
        secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
        thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
        fourthSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);

        confirmLayout = (RelativeLayout) findViewById(R.id.rlConfirmBtn);
        selectText = (TextView)findViewById(R.id.tvSelect);

        seekValues = new Integer[]{0,0,0,0};

        lockPosition = session.getLockPosition();

        // Any other stored value leaves all three views at the visibility given by the layout.
        if (lockPosition == 0) {

            contentLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.GONE);
            selectText.setText(getResources().getString(R.string.continue_txt));

        } else if (lockPosition == 1) {

            contentLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
        }

        // Sets the first prompt from the initial flags, for example "Draw Old Pattern" when a code
        // is already saved.
        setLabel();

        patternLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {

                // The pattern's string form goes through the same steps as seek-bar input, and the
                // 1 or 2 returned by setPassword is handed back to the view.
                return setPassword(password.string);
            }
        });

        patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int i) {
                if (session.getSoundStatus())
                {
                    // Rewinding first lets the short sound restart on each node even if the
                    // previous play has not ended.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }
        });

        firstSeekBar.setOnSeekBarChangeListener(this);

        secondSeekBar.setOnSeekBarChangeListener(this);

        thirdSeekBar.setOnSeekBarChangeListener(this);

        fourthSeekBar.setOnSeekBarChangeListener(this);
    }

    public void confirmClick(View v) {

        // Starting with a string literal makes + join the four progress values as text instead of
        // adding them, so progress 3, 0, 7 and 1 gives "3071", not 11.
        setPassword("" + firstSeekBar.getProgress() + secondSeekBar.getProgress()
                + thirdSeekBar.getProgress() + fourthSeekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Plays the sound on every change, including changes made in code by setProgress.
        if (session.getSoundStatus()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }

        switch (seekBar.getId()) {

            case R.id.firstSeekBar:

                seekValues[0] = i;

                break;

            case R.id.secondSeekBar:

                seekValues[1] = i;

                break;

            case R.id.thirldSeekBar:

                seekValues[2] = i;

                break;

            case R.id.fourSeekBar:

                seekValues[3] = i;

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns 1 when the input is accepted and 2 on a mismatch. Trace with saved "1234": entering
     * "1234" clears hasOldPassword; "5678" is stored as pendingPattern and isNewPattern turns
     * false; "5678" again saves it. A wrong entry changes no step flag, only isWrongAttempt, so
     * the user retries the same step.
     */
    public int setPassword(String pattern) {

        int animationType = 1;

        if (hasOldPassword) {

            if (savedPassword.equals(pattern)) {
                hasOldPassword = false;
                Utils.showToaster(this, "Draw New Pattern");

                // Zeroing the seek bars makes the next entry start from 0 on every bar, and the
                // button keeps the continue text because the next step takes a new code.
                if(lockPosition == 0) {

                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirdSeekBar.setProgress(0);
                    fourthSeekBar.setProgress(0);

                    selectText.setText(getResources().getString(R.string.continue_txt));
                }

            } else {
                isWrongAttempt = true;
                Utils.showToaster(this, "Wrong! Re-Draw Pattern");
                vibrator.vibrate(300);

                if(lockPosition == 0) {

                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirdSeekBar.setProgress(0);
                    fourthSeekBar.setProgress(0);

                    selectText.setText(getResources().getString(R.string.continue_txt));

                }
                animationType = 2;
            }
        } else if (isNewPattern) {
            isNewPattern = false;
            // Held only in memory until the confirmation matches; nothing is written to the
            // session here.
            pendingPattern = pattern;
            Utils.showToaster(this, "Confirm Pattern");

            if(lockPosition == 0) {

                firstSeekBar.setProgress(0);
                secondSeekBar.setProgress(0);
                thirdSeekBar.setProgress(0);
                fourthSeekBar.setProgress(0);

                selectText.setText(getResources().getString(R.string.confirm_txt));
            }
        } else {
            // A mismatch keeps pendingPattern and isNewPattern as they are, so the next entry is
            // again checked against the same first code.
            if (pendingPattern.equals(pattern)) {
                // The code and lock status are stored and LockService started before leaving for
                // the settings screen.
                session.setPassword(pattern);
                session.setLockStatus(true);
                startService(new Intent(this, LockService.class));
                goMain();
            } else {
                isWrongAttempt = true;
                Utils.showToaster(this, "Wrong! Re-Draw Pattern");
                vibrator.vibrate(300);
                animationType = 2;

                if(lockPosition == 0) {

                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirdSeekBar.setProgress(0);
                    fourthSeekBar.setProgress(0);

                    // The button stays on the confirm text because the next entry is still the
                    // confirmation.
                    selectText.setText(getResources().getString(R.string.confirm_txt));
                }
            }
        }

        // Runs after every branch so the prompt follows the flags just changed; after goMain it
        // still updates this finishing screen.
        setLabel();
        return animationType;
    }

    /**
     * Checks the flags in priority order, so an error message wins over every step prompt and is
     * shown only once because its flag is reset here.
     */
    private void setLabel() {
        if (isWrongAttempt) {
            isWrongAttempt = false;
            labelText.setText("Wrong! Re-Draw Pattern");
        }
        else if (hasOldPassword) {
            labelText.setText("Draw Old Pattern");
        }
        else if (isNewPattern) {
            labelText.setText("Draw New Pattern");
        }
        else if (isConfirmPhase) {
            labelText.setText("Confirm Pattern");
        }
        else {
            labelText.setText("Pattern Saved Successfully");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to NewDoorSettings and closes this screen, whatever step the user is
        // in, and nothing entered so far is saved.
        goMain();
    }

    public void goMain(){
        startActivity(new Intent(this, NewDoorSettings.class));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The player is null when sound was off at creation, hence the check; releasing it frees
        // the player's resources.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }
}
