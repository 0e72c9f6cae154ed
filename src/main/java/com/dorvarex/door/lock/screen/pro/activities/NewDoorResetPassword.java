/*
 * Sets or removes a four-part passcode entered with four seek bars. onProgressChanged plays a
 * click, vibrates if enabled and records each bar's value in currentEntry; confirmClick then acts
 * according to the "which" extra. In "1st" mode the first press captures the bars into firstEntry
 * and asks for the code again. The second press compares the two and, on a match, saves the four
 * values and sets "isPassword". In "disable" mode a single press compares against the stored
 * values and clears "isPassword"; a wrong entry vibrates, shows a toast and zeroes the bars.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarex.door.lock.screen.pro.R;

public class NewDoorResetPassword extends Activity implements SeekBar.OnSeekBarChangeListener {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Values last reported by each bar's listener, indexed 0 to 3 in bar order; this is the entry
     * checked against firstEntry.
     */
    Integer[] currentEntry;
    Integer[] firstEntry;
    SeekBar firstSeekBar, secondSeekBar, thirdSeekBar, fourthSeekBar;
    TextView titleView, hintView;
    String mode;
    /**
     * True between the first and second press in "1st" mode, while the entry being made is the
     * confirmation.
     */
    boolean awaitingConfirm;
    Vibrator vibrator;
    MediaPlayer clickSound;

    // Compares two arrays element by element (by reference)
    private boolean compareArray(Object[] a1, Object[] a2) {
        // Uses != on the elements, so Integers compare by identity; autoboxed values from -128 to
        // 127 come from the Integer cache, so equal progress values in that range match, for
        // example 5 and 5.
        if (a1.length == a2.length) {
            boolean identical = true;
            for (int i = 0; i < a1.length; i++) {
                if (a1[i] != a2[i]) {
                    identical = false;
                }
            }
            return identical;
        } else
            return false;
    }

    private void stopPlaying(MediaPlayer mps) {
        if (mps != null) {
            mps.stop();
            mps.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Compatibility mode: hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_door_resetpassword);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        awaitingConfirm = false;
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
        secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
        thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
        fourthSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);
        titleView = (TextView) findViewById(R.id.tvSetPasswordTitle);
        hintView = (TextView) findViewById(R.id.tvSelect);
        clickSound = MediaPlayer.create(this, R.raw.click);
        // Set font
        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
        titleView.setTypeface(font);
        hintView.setTypeface(font);

        mode = getIntent().getStringExtra("which");
        currentEntry = new Integer[]{0, 0, 0, 0};
        // firstEntry starts from the stored code, with 0 for each missing key; "1st" mode
        // overwrites it on the first press.
        firstEntry = new Integer[]{prefs.getInt("firstSeekBar", 0), prefs.getInt("secondSeekBar", 0),
                prefs.getInt("thirldSeekBar", 0), prefs.getInt("fourSeekBar", 0)};
        // A missing "which" extra makes mode null and mode.equals throws; any value other than
        // "1st" or "disable" leaves the layout titles and makes confirmClick do nothing.
        if (mode.equals("1st")) {
            titleView.setText(getResources().getString(R.string.new_password_title));
            hintView.setText(getResources().getString(R.string.continue_txt));
        } else if (mode.equals("disable")) {
            titleView.setText(getResources().getString(R.string.password_disable_title));
            hintView.setText(getResources().getString(R.string.confirm_txt));
        }

        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirdSeekBar.setOnSeekBarChangeListener(this);
        fourthSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Releases the click player; exceptions here are only logged, so destruction carries on.
     */
    protected void onDestroy() {
        super.onDestroy();
        try{
            getWindow().closeAllPanels();
            if (clickSound != null) {
                stopPlaying(clickSound);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {
            if (prefs.getBoolean("isSound", true)) {
                // A click that is still playing is stopped, released and replaced by a new player
                // before restarting from the beginning; if clickSound is null, the calls below
                // throw and the catch only logs it.
                if (clickSound != null && clickSound.isPlaying()) {
                    stopPlaying(clickSound);
                    clickSound = MediaPlayer.create(this, R.raw.click);
                }
                clickSound.seekTo(0);
                clickSound.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prefs.getBoolean("isVibration", false)) {
            vibrator.vibrate(30);
        }

        // The bar's id picks the slot, so currentEntry keeps the same order as the stored keys
        // firstSeekBar, secondSeekBar, thirldSeekBar and fourSeekBar.
        switch (seekBar.getId()) {
            case R.id.firstSeekBar:
                currentEntry[0] = progress;
                break;
            case R.id.secondSeekBar:
                currentEntry[1] = progress;
                break;
            case R.id.thirldSeekBar:
                currentEntry[2] = progress;
                break;
            case R.id.fourSeekBar:
                currentEntry[3] = progress;
                break;
        }
    }

    public void confirmClick(View v) {
        if (mode.equals("1st")) {
            if (!awaitingConfirm) {
                // Set firstEntry according to seekBars' status
                firstEntry[0] = firstSeekBar.getProgress();
                firstEntry[1] = secondSeekBar.getProgress();
                firstEntry[2] = thirdSeekBar.getProgress();
                firstEntry[3] = fourthSeekBar.getProgress();
                // Reset seekBars
                firstSeekBar.setProgress(0);
                secondSeekBar.setProgress(0);
                thirdSeekBar.setProgress(0);
                fourthSeekBar.setProgress(0);
                // Set Activity in await confirm mode
                awaitingConfirm = true;
                titleView.setText(getResources().getString(R.string.confirm_password_title));
                hintView.setText(getResources().getString(R.string.confirm_txt));
            } else {
                if (compareArray(firstEntry, currentEntry)) {
                    // Save the entry
                    prefsEditor.putInt("firstSeekBar", currentEntry[0]);
                    prefsEditor.putInt("secondSeekBar", currentEntry[1]);
                    prefsEditor.putInt("thirldSeekBar", currentEntry[2]);
                    prefsEditor.putInt("fourSeekBar", currentEntry[3]);
                    prefsEditor.putBoolean("isPassword", true);
                    // commit writes all four values and the flag together, synchronously, before
                    // the screen closes.
                    prefsEditor.commit();
                    finish();
                } else {
                    if (prefs.getBoolean("isVibration", false)) {
                        vibrator.vibrate(300);
                    }
                    Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();

                    titleView.setText(getResources().getString(R.string.new_password_title));
                    hintView.setText(getResources().getString(R.string.continue_txt));
                    // setProgress(0) fires onProgressChanged for every bar whose value changes,
                    // which also zeroes currentEntry and plays the click and vibration.
                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirdSeekBar.setProgress(0);
                    fourthSeekBar.setProgress(0);
                    // A mismatch starts the whole setup over: the first entry must be given again,
                    // not only the confirmation.
                    mode = "1st";
                    awaitingConfirm = false;
                }
            }
        } else if (mode.equals("disable")) {
            // The stored code is re-read on each press, with the values loaded in onCreate as
            // defaults for any missing key.
            firstEntry[0] = prefs.getInt("firstSeekBar", firstEntry[0]);
            firstEntry[1] = prefs.getInt("secondSeekBar", firstEntry[1]);
            firstEntry[2] = prefs.getInt("thirldSeekBar", firstEntry[2]);
            firstEntry[3] = prefs.getInt("fourSeekBar", firstEntry[3]);
            if (compareArray(firstEntry, currentEntry)) {
                prefsEditor.putBoolean("isPassword", false);
                prefsEditor.commit();
                finish();
            } else {
                if (prefs.getBoolean("isVibration", false)) {
                    vibrator.vibrate(300);
                }
                Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();
                titleView.setText(getResources().getString(R.string.password_disable_title));
                hintView.setText(getResources().getString(R.string.confirm_txt));
                firstSeekBar.setProgress(0);
                secondSeekBar.setProgress(0);
                thirdSeekBar.setProgress(0);
                fourthSeekBar.setProgress(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When "resetActclose" is set, the activity closes on its next resume, clearing the flag
        // first so it acts only once.
        if (prefs.getBoolean("resetActclose", false)) {
            prefs.edit().putBoolean("resetActclose", false).commit();
            finish();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
