/*
 * Asks the user to re-enter the stored lock code before the lock is turned on or off. The saved
 * lock position picks the input mode: 0 shows four seek bars and a confirm button, 1 shows a
 * pattern grid. Both modes pass their input to setPassword, which compares it with the stored
 * password. On a match it saves the lock status from the "enableLock" extra, starts or stops
 * LockService, and opens NewDoorSettings. On a mismatch it vibrates, shows a toast and resets the
 * input.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.content.Context;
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

public class EnableActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    PatternLockView patternLockView;
    TextView labelView;
    /**
     * Set by a failed setPassword and cleared by the next setLabel call, so the error text is
     * shown only once.
     */
    boolean wrongAttempt = false;
    String password;
    SessionManager sessionManager;
    public MediaPlayer mediaPlayer;
    Vibrator vibrator;
    RelativeLayout pinLayout;
    SeekBar firstSeekBar;
    SeekBar secondSeekBar;
    SeekBar thirdSeekBar;
    SeekBar fourSeekBar;
    RelativeLayout confirmLayout;
    TextView selectLabel;
    int lockPosition;

    private ImageView backgroundImageView;
    /**
     * Holds the latest progress of each bar, indexed 0 to 3 in the order first to fourth.
     */
    Integer[] progressValues;
    boolean enableLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enable);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        sessionManager = new SessionManager(this);

        backgroundImageView = (ImageView) findViewById(R.id.image_1);
        // If the saved theme index is outside bgLarge, the exception falls back to the first
        // background.
        try {
            backgroundImageView.setImageResource(LockerHelper.bgLarge[sessionManager.getTheme()]);
        } catch (Exception e) {
            backgroundImageView.setImageResource(LockerHelper.bgLarge[0]);
        }

        patternLockView = (PatternLockView) findViewById(R.id.connect);
        labelView = (TextView) findViewById(R.id.tv_label);
        password = sessionManager.getPassword();
        // The player exists only if sound was on when the activity was created; the touch and
        // progress handlers check the same flag before using it.
        if (sessionManager.getSoundStatus()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.typing);
        }
        pinLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
        secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
        thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
        fourSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);
        confirmLayout = (RelativeLayout) findViewById(R.id.rlConfirmBtn);
        selectLabel = (TextView) findViewById(R.id.tvSelect);
        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirdSeekBar.setOnSeekBarChangeListener(this);
        fourSeekBar.setOnSeekBarChangeListener(this);
        progressValues = new Integer[]{0, 0, 0, 0};
        lockPosition = sessionManager.getLockPosition();

        // Any lock position other than 0 or 1 leaves the visibilities set in the layout.
        if (lockPosition == 0) {
            pinLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.GONE);
            selectLabel.setText(getResources().getString(R.string.confirm_txt));
        } else if (lockPosition == 1) {
            pinLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
        }

        setLabel();
        patternLockView.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                return setPassword(password.string);
            }
        });
        patternLockView.setOnNodeTouchListener(new PatternLockView.OnNodeTouchListener() {
            @Override
            public void onNodeTouched(int nodeIndex) {
                if (sessionManager.getSoundStatus()) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }
        });
        // A missing extra defaults to false, so a match then disables the lock.
        enableLock = getIntent().getBooleanExtra("enableLock", false);
    }

    public void confirmClick(View v) {
        // The leading "" makes + join strings instead of adding numbers; bars at 3, 0, 7, 1 give
        // "3071", not 11.
        String pValues = "" + firstSeekBar.getProgress() + secondSeekBar.getProgress()
                + thirdSeekBar.getProgress() + fourSeekBar.getProgress();
        setPassword(pValues);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the sound also plays when setPassword resets the bars to 0 in
        // code.
        if (sessionManager.getSoundStatus()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        switch (seekBar.getId()) {

            case R.id.firstSeekBar:
                progressValues[0] = progress;
                break;
            case R.id.secondSeekBar:
                progressValues[1] = progress;
                break;
            case R.id.thirldSeekBar:
                progressValues[2] = progress;
                break;
            case R.id.fourSeekBar:
                progressValues[3] = progress;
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
     * Compares the entered code with the password read in onCreate and returns 1 on a match or 2
     * on a mismatch.
     */
    public int setPassword(String pwd) {
        if (password.equals(pwd)) {
            // Stores the requested state; disabling also clears the stored password before
            // LockService is stopped.
            sessionManager.setLockStatus(enableLock);
            if (!enableLock) {
                sessionManager.setPassword("");
                stopService(new Intent(this, LockService.class));
            } else {
                startService(new Intent(this, LockService.class));
            }
            goMain();
            setLabel();
            return 1;
        } else {
            wrongAttempt = true;
            Utils.showToaster(this, "Wrong! Re-Draw Pattern");
            vibrator.vibrate(300);
            // Only PIN mode clears its inputs here; in pattern mode the pattern view gets the
            // result through the return value.
            if (lockPosition == 0) {
                firstSeekBar.setProgress(0);
                secondSeekBar.setProgress(0);
                thirdSeekBar.setProgress(0);
                fourSeekBar.setProgress(0);
                selectLabel.setText(getResources().getString(R.string.confirm_txt));
            }
            setLabel();
            return 2;
        }
    }

    /**
     * Shows the error text once after a failed attempt and the normal prompt otherwise.
     */
    private void setLabel() {
        if (wrongAttempt) {
            wrongAttempt = false;
            labelView.setText("Wrong! Re-Draw Pattern");
        } else {
            labelView.setText("Draw Pattern");
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves for NewDoorSettings without changing the lock state.
        goMain();
    }

    /**
     * Opens the settings screen and finishes this one, so Back from there does not return here.
     */
    public void goMain() {
        startActivity(new Intent(this, NewDoorSettings.class));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer is null when sound was off at creation, hence the check before releasing it.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

}
