/*
 * Runs the lock-screen settings page. It keeps each option in the "lock_prefs" SharedPreferences
 * and shows it as a pair of on/off buttons, with only one of the pair visible at a time. onCreate
 * first asks for the overlay, write-settings and runtime permissions, may open the user guide or
 * password setup, renews a daily "serviceCallTime" deadline, then loads five booleans and calls
 * toggleButtonsVisibility. Click handlers either flip a preference and swap the button pair
 * directly, or start another screen with a request code that onActivityResult matches. That branch
 * rewrites "isActivate" or "isPhotoOnTheme", reloads the booleans and redraws. The static
 * preferences field is set in onCreate, so every other method depends on onCreate having run
 * first.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarex.door.lock.screen.pro.DoorAppRater;
import com.dorvarex.door.lock.screen.pro.helpers.Utils;
import com.dorvarex.door.lock.screen.pro.services.LockService;
import com.dorvarex.door.lock.screen.pro.R;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.store.Store;

public class NewDoorSettings extends Activity {
    /**
     * Request code shared by two paths: the runtime SYSTEM_ALERT_WINDOW request below Android 6
     * and the overlay settings page from Android 6 on. onActivityResult matches it to reopen the
     * overlay page.
     */
    private static final int REQUEST_WINDOW_ALERT = 101;
    /**
     * Static and assigned in onCreate. The static MyPermissionCode reaches the preferences only
     * through this field, so it relies on onCreate having assigned it.
     */
    private static SharedPreferences sharedpreferences;
    /**
     * Each option has an "On" button, visible while the option is enabled, and an "Off" button,
     * visible while it is disabled. Clicking the visible one switches the option to the other
     * state, so soundOnClick turns sound off.
     */
    Button protectionOnButton, protectionOffButton, soundOnButton, soundOffButton, vibrationOnButton,
            photoOnThemeOnButton, photoOnThemeOffButton, timeOnButton, timeOffButton, vibrationOffButton;
    TextView protectionStatus, protectionTitle, resetTitle, resetStatus, selectThemeTitle, selectThemeStatus,
            soundTitle, vibrationTitle, secretQuestionTitle, secretQuestionStatus, photoOnThemeTitle, photoOnThemeStatus,
            timeTitle, timeStatus, settingText, rateUsTitle, rateUsStatus, shareAppTitle, shareAppStatus,
            moreAppTitle, moreAppStatus, privacyTitle, privacyStatus, chatWithFriendsTitle, chatWithFriendsStatus,
            userGuideTitle, userGuideStatus, soundStatus, vibrationStatus;
    /**
     * Holds the running instance from the end of onCreate until onDestroy clears it. onCreate uses
     * it as the Context for the network check.
     */
    private static Activity activityInstance;
    /**
     * In-memory copies of the preference keys "isActivate", "isSound", "isVibration", "is_12" and
     * "isPhotoOnTheme". toggleButtonsVisibility reads only these fields, so each caller reloads
     * them first, using the same defaults everywhere: true for sound and false for the rest.
     */
    boolean protectionEnabled, soundEnabled, vibrationEnabled, twelveHourEnabled, photoOnThemeEnabled;
    Vibrator myVib;
    /**
     * Result of the latest overlay check made by MyPermissionCode.
     */
    private static boolean permission = false;

    /**
     * Checks whether the app may draw over other apps. Below Android 6 it tests
     * SYSTEM_ALERT_WINDOW with checkSelfPermission; from Android 6 on it uses
     * Settings.canDrawOverlays. When allowed, it records "window_permission_check" as true.
     * Otherwise it asks through a runtime request below Android 6, or from Android 6 on by opening
     * the overlay page for this package, whose result returns to onActivityResult. Any exception
     * is printed and swallowed.
     */
    public static void MyPermissionCode(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
            else {
                permission = Settings.canDrawOverlays(activity);
            }
            // This method writes the flag only when access is granted, so a denial leaves any
            // earlier stored value as it was.
            if (permission)
                sharedpreferences.edit().putBoolean("window_permission_check", true).commit();
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                            .SYSTEM_ALERT_WINDOW}, REQUEST_WINDOW_ALERT);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_WINDOW_ALERT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_door_settings);
        // Assigned before anything reads the preferences, because MyPermissionCode below and every
        // later step use this static field.
        sharedpreferences = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
        // The guide opens while "isFirstLPC" stays true. Its default is true, and the guide clears it.
        boolean isFirstLPC = sharedpreferences.getBoolean("isFirstLPC", true);
        // The guide is launched on top, but onCreate keeps running, so the settings screen
        // finishes its setup underneath it.
        if (isFirstLPC) {
            Intent intent = new Intent(NewDoorSettings.this, UserGuidActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // The overlay check, the write-settings check and the five-permission request run in this
        // order, so several system prompts or settings pages can be started in a row on first
        // launch.
        MyPermissionCode(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // only works for Android 6 or later
            // check if system settings has been granted
            if (!Settings.System.canWrite(this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 103);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks for the group of runtime permissions with code 1010. Denials come back through
        // onRequestPermissionsResult.
        permissionCheckingMultiple();
        // One font, loaded once from the app assets, is applied to every title and status text
        // found below.
        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
        myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        protectionOnButton = (Button) findViewById(R.id.btnProtectionOn);
        protectionOffButton = (Button) findViewById(R.id.btnProtectionOff);
        protectionStatus = (TextView) findViewById(R.id.tvProtectionStatus);
        protectionStatus.setTypeface(font);
        soundOnButton = (Button) findViewById(R.id.btnSoundOn);
        soundOffButton = (Button) findViewById(R.id.btnSoundOff);
        soundStatus = (TextView) findViewById(R.id.tvSoundStatus);
        soundStatus.setTypeface(font);
        vibrationOnButton = (Button) findViewById(R.id.btnVibrationOn);
        vibrationOffButton = (Button) findViewById(R.id.btnVibrationOff);
        vibrationStatus = (TextView) findViewById(R.id.tvVibrationStatus);
        vibrationStatus.setTypeface(font);
        photoOnThemeOnButton = (Button) findViewById(R.id.btnPhotoOnThemeOn);
        photoOnThemeOffButton = (Button) findViewById(R.id.btnPhotoOnThemeOff);
        photoOnThemeStatus = (TextView) findViewById(R.id.tvPhotoOnThemeStatus);
        photoOnThemeStatus.setTypeface(font);
        timeOnButton = (Button) findViewById(R.id.btnTimeOn);
        timeOffButton = (Button) findViewById(R.id.btnTimeOff);
        timeStatus = (TextView) findViewById(R.id.tvTimeStatus);
        timeStatus.setTypeface(font);
        settingText = (TextView) findViewById(R.id.settingTxt);
        protectionTitle = (TextView) findViewById(R.id.tvProtectionTitle);
        resetTitle = (TextView) findViewById(R.id.tvResetTitle);
        resetStatus = (TextView) findViewById(R.id.tvResetStatus);
        selectThemeTitle = (TextView) findViewById(R.id.tvSelectThemeTitle);
        selectThemeStatus = (TextView) findViewById(R.id.tvSelectThemeStatus);
        soundTitle = (TextView) findViewById(R.id.tvSoundTitle);
        vibrationTitle = (TextView) findViewById(R.id.tvVibrationTitle);
        secretQuestionTitle = (TextView) findViewById(R.id.tvSecretQuestionTitle);
        secretQuestionStatus = (TextView) findViewById(R.id.tvSecretQuestionStatus);
        photoOnThemeTitle = (TextView) findViewById(R.id.tvPhotoOnThemeTitle);
        timeTitle = (TextView) findViewById(R.id.tvTimeTitle);
        rateUsTitle = (TextView) findViewById(R.id.tvRateUsTitle);
        rateUsStatus = (TextView) findViewById(R.id.tvRateUsStatus);
        shareAppTitle = (TextView) findViewById(R.id.tvShareAppTitle);
        shareAppStatus = (TextView) findViewById(R.id.tvShareAppStatus);
        moreAppTitle = (TextView) findViewById(R.id.tvMoreAppTitle);
        moreAppStatus = (TextView) findViewById(R.id.tvMoreAppStatus);
        privacyTitle = (TextView) findViewById(R.id.tvPrivacyTitle);
        privacyStatus = (TextView) findViewById(R.id.tvPrivacyStatus);
        chatWithFriendsTitle = (TextView) findViewById(R.id.tvChatWithFriendsTitle);
        chatWithFriendsStatus = (TextView) findViewById(R.id.tvChatWithFriendsStatus);
        userGuideTitle = (TextView) findViewById(R.id.tvUserGuideTitle);
        userGuideStatus = (TextView) findViewById(R.id.tvUserGuideStatus);

        settingText.setTypeface(font);
        protectionTitle.setTypeface(font);
        resetTitle.setTypeface(font);
        resetStatus.setTypeface(font);
        selectThemeTitle.setTypeface(font);
        selectThemeStatus.setTypeface(font);
        soundTitle.setTypeface(font);
        vibrationTitle.setTypeface(font);
        secretQuestionTitle.setTypeface(font);
        secretQuestionStatus.setTypeface(font);
        photoOnThemeTitle.setTypeface(font);
        timeTitle.setTypeface(font);
        rateUsTitle.setTypeface(font);
        rateUsStatus.setTypeface(font);
        shareAppTitle.setTypeface(font);
        shareAppStatus.setTypeface(font);
        moreAppTitle.setTypeface(font);
        moreAppStatus.setTypeface(font);
        privacyTitle.setTypeface(font);
        privacyStatus.setTypeface(font);
        chatWithFriendsTitle.setTypeface(font);
        chatWithFriendsStatus.setTypeface(font);
        userGuideTitle.setTypeface(font);
        userGuideStatus.setTypeface(font);
        try {
            // One-shot flag: it is cleared before the password screen starts, so the screen opens
            // once each time some other code sets the flag. It uses request code 0 and "which" =
            // "1st", like protectionOffClick, so the code-0 branch of onActivityResult handles the
            // result.
            boolean openResetPassword = sharedpreferences.getBoolean("openResetPassword", false);
            if (openResetPassword) {
                sharedpreferences.edit().putBoolean("openResetPassword", false).commit();
                Intent intent = new Intent(NewDoorSettings.this, NewDoorResetPassword.class);
                intent.putExtra("which", "1st");
                startActivityForResult(intent, 0);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityInstance = this;

        // "serviceCallTime" holds a deadline in epoch milliseconds, and 0 means none has been
        // stored yet. The first run sets it one day ahead.
        if (sharedpreferences.getLong("serviceCallTime", 0) == 0) {
            // The new deadline is kept both in Utils.expectedTime and in the preferences, so both
            // hold the same value.
            Utils.expectedTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
            sharedpreferences.edit().putLong("serviceCallTime", Utils.expectedTime).commit();
        } else {
            long currentTime = System.currentTimeMillis();
            long expectedTime = sharedpreferences.getLong("serviceCallTime", 0);
            if (currentTime >= expectedTime) {
                // Runs at most once per elapsed deadline, because the deadline is pushed a day
                // ahead right after.
                sharedpreferences.edit().putBoolean("ServiceCheck", false).commit();
                Utils.expectedTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
                sharedpreferences.edit().putLong("serviceCallTime", Utils.expectedTime).commit();
            }
        }

        // Initial load of the five option fields, with the same defaults that onActivityResult
        // uses when it reloads them.
        protectionEnabled = sharedpreferences.getBoolean("isActivate", false);
        soundEnabled = sharedpreferences.getBoolean("isSound", true);
        vibrationEnabled = sharedpreferences.getBoolean("isVibration", false);
        twelveHourEnabled = sharedpreferences.getBoolean("is_12", false);
        photoOnThemeEnabled = sharedpreferences.getBoolean("isPhotoOnTheme", false);
        toggleButtonsVisibility();


        try {
            // The update check and the rating prompt run only when a network is available. Any
            // exception is printed and ignored, so the settings screen still opens.
            if (Utils.isNetworkAvailable(activityInstance)) {
                new UpdateChecker(this);
                UpdateChecker.setStore(Store.GOOGLE_PLAY);
                UpdateChecker.start();
                DoorAppRater.app_launched(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the static field does not keep the destroyed activity.
        activityInstance = null;
        try {
            getWindow().closeAllPanels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store developer page with ACTION_VIEW. It takes no View, so moreAppsClick calls it
     * for the button.
     */
    public void onMoreAppsClick() {
        String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Acts only on request code 1010. It walks the results in order and stops at the first denied
     * permission. If Android says a rationale should be shown, meaning the user declined without
     * blocking further prompts, that one permission is requested again. Otherwise the forced alert
     * is shown. Example: results [granted, denied, denied] handle only index 1 in this round;
     * index 2 is reached on a later round.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 1010:
                // If request is cancelled, the result arrays are empty.
                Log.e("SetttingActivity", "onActivityResult onRequest:" + requestCode);
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int permissionResult = grantResults[i];
                        String permName = permissions[i];

                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean showRationale = shouldShowRequestPermissionRationale(permName);
                                if (showRationale) {
                                    permissionCheckingSingle(permName);
                                } else {
                                    show_permission_force_alert(permName);
                                }
                            }
                            // This break leaves only the for loop, so at most one denied
                            // permission is handled each time results arrive, even below Android 6
                            // where nothing is done with it.
                            break;
                        }
                    }
                }
                break;
        }
    }


    /**
     * Re-requests one permission under code 1010, so its answer comes back through the same
     * onRequestPermissionsResult loop. Nothing happens if it is already granted or the device is
     * older than Android 6.
     */
    public void permissionCheckingSingle(String perm) {
        int assessPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                perm);

        if (!(assessPermission == PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{
                        perm
                }, 1010);
            }
        }
    }

    /**
     * Checks camera, SMS, call log, external storage and accounts access. If any one is missing on
     * Android 6 or later, all five are requested together under code 1010. When all five are
     * granted, or below Android 6, nothing is requested.
     */
    public void permissionCheckingMultiple() {
        int assessPermissionCamera = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.CAMERA);
        int assessPermissionSMS = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.READ_SMS);
        int assessPermissionCall = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.READ_CALL_LOG);
        int assessPermissionStorage = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int assessPermissionAccount = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.GET_ACCOUNTS);


        if (!(assessPermissionCamera == PackageManager.PERMISSION_GRANTED && assessPermissionSMS == PackageManager
                .PERMISSION_GRANTED && assessPermissionCall == PackageManager.PERMISSION_GRANTED
                && assessPermissionStorage == PackageManager.PERMISSION_GRANTED &&
                assessPermissionAccount == PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS
                }, 1010);
            }
        }
    }

    /**
     * Shows a dialog that names the raw permission string and cannot be dismissed with back or an
     * outside touch, so the user has to pick one of the two buttons. "Go to Settings" opens this
     * app's details page under code 1010, so returning calls permissionCheckingMultiple again.
     * "Cancel" ends the whole process with System.exit(0).
     */
    public void show_permission_force_alert(String perm) {
        AlertDialog alertDialog = new AlertDialog.Builder(NewDoorSettings.this).create();
        alertDialog.setTitle("Permission Alert");
        alertDialog.setMessage("Please give " + perm + " Permission First");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Go to Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 1010);
                    }
                });

        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
        alertDialog.show();
    }

    /**
     * Dispatches on the request code each screen was started with: 1010 permissions, 0 password
     * setup, 1 disable protection, 20 photo chooser, 103 write settings, REQUEST_WINDOW_ALERT
     * overlay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app details page: the full five-permission check runs again and may prompt
        // once more.
        if (requestCode == 1010) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionCheckingMultiple();
            }
        } else if (requestCode == 0) {
            if (sharedpreferences.getBoolean("isPassword", false)) {
                sharedpreferences.edit().putBoolean("isActivate", true).commit();
                startService(new Intent(this, LockService.class));
            } else {
                sharedpreferences.edit().putBoolean("isActivate", false).commit();
            }
            // Reloads every field before redrawing, because the buttons show only these fields.
            protectionEnabled = sharedpreferences.getBoolean("isActivate", false);
            twelveHourEnabled = sharedpreferences.getBoolean("is_12", false);
            soundEnabled = sharedpreferences.getBoolean("isSound", true);
            vibrationEnabled = sharedpreferences.getBoolean("isVibration", false);
            photoOnThemeEnabled = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            toggleButtonsVisibility();
        } else if (requestCode == 1) {
            if (!sharedpreferences.getBoolean("isPassword", true)) {
                sharedpreferences.edit().putBoolean("isActivate", false).commit();
                stopService(new Intent(this, LockService.class));
                Toast.makeText(getBaseContext(), "Lock screen disabled", Toast.LENGTH_SHORT).show();
            } else {
                sharedpreferences.edit().putBoolean("isActivate", true).commit();
            }

            protectionEnabled = sharedpreferences.getBoolean("isActivate", false);
            twelveHourEnabled = sharedpreferences.getBoolean("is_12", false);
            soundEnabled = sharedpreferences.getBoolean("isSound", true);
            vibrationEnabled = sharedpreferences.getBoolean("isVibration", false);
            photoOnThemeEnabled = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            toggleButtonsVisibility();
        } else if (requestCode == 20) {
            try {
                if (sharedpreferences.getString("picturePath", "").isEmpty()) {
                    sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
                } else {
                    sharedpreferences.edit().putBoolean("isPhotoOnTheme", true).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
            }
            protectionEnabled = sharedpreferences.getBoolean("isActivate", false);
            twelveHourEnabled = sharedpreferences.getBoolean("is_12", false);
            soundEnabled = sharedpreferences.getBoolean("isSound", true);
            vibrationEnabled = sharedpreferences.getBoolean("isVibration", false);
            photoOnThemeEnabled = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            toggleButtonsVisibility();
        } else if (requestCode == 103) { // result returned by Settings.ACTION_MANAGE_WRITE_SETTINGS
            // Only a result code of RESULT_CANCELED reopens the write-settings page, and only
            // while the permission is still missing. The user is sent back until it is granted.
            if (resultCode == RESULT_CANCELED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // only works for Android 6 or later
                    // check if system settings has been granted
                    if (!Settings.System.canWrite(this)) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 103);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_WINDOW_ALERT) {
            if (resultCode == RESULT_CANCELED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_WINDOW_ALERT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * For each of the five options, shows one button of its pair and hides the other, then sets
     * the status text to enabled or disabled. INVISIBLE keeps the hidden button's space, so the
     * layout does not shift when the pair swaps. It reads only the fields, never the preferences.
     */
    private void toggleButtonsVisibility() {
        if (protectionEnabled) {
            protectionOnButton.setVisibility(View.VISIBLE);
            protectionOffButton.setVisibility(View.INVISIBLE);
            protectionStatus.setText(getResources().getString(R.string.status_enable));
        } else {
            protectionOffButton.setVisibility(View.VISIBLE);
            protectionOnButton.setVisibility(View.INVISIBLE);
            protectionStatus.setText(getResources().getString(R.string.status_disable));
        }

        if (twelveHourEnabled) {
            timeOnButton.setVisibility(View.VISIBLE);
            timeOffButton.setVisibility(View.INVISIBLE);
            timeStatus.setText(getResources().getString(R.string.status_enable));
        } else {
            timeOffButton.setVisibility(View.VISIBLE);
            timeOnButton.setVisibility(View.INVISIBLE);
            timeStatus.setText(getResources().getString(R.string.status_disable));
        }

        if (soundEnabled) {
            soundOnButton.setVisibility(View.VISIBLE);
            soundOffButton.setVisibility(View.INVISIBLE);
            soundStatus.setText(getResources().getString(R.string.status_enable));
        } else {
            soundOffButton.setVisibility(View.VISIBLE);
            soundOnButton.setVisibility(View.INVISIBLE);
            soundStatus.setText(getResources().getString(R.string.status_disable));
        }

        if (photoOnThemeEnabled) {
            photoOnThemeOnButton.setVisibility(View.VISIBLE);
            photoOnThemeOffButton.setVisibility(View.INVISIBLE);
            photoOnThemeStatus.setText(getResources().getString(R.string.status_enable));
        } else {
            photoOnThemeOffButton.setVisibility(View.VISIBLE);
            photoOnThemeOnButton.setVisibility(View.INVISIBLE);
            photoOnThemeStatus.setText(getResources().getString(R.string.status_disable));
        }

        if (vibrationEnabled) {
            vibrationOnButton.setVisibility(View.VISIBLE);
            vibrationOffButton.setVisibility(View.INVISIBLE);
            vibrationStatus.setText(getResources().getString(R.string.status_enable));
        } else {
            vibrationOffButton.setVisibility(View.VISIBLE);
            vibrationOnButton.setVisibility(View.INVISIBLE);
            vibrationStatus.setText(getResources().getString(R.string.status_disable));
        }
    }

    /**
     * Shown while protection is on. It changes no preference itself: it opens the password screen
     * with "which" = "disable" under code 1, and the code-1 branch decides the outcome from
     * "isPassword".
     */
    public void protectionOnClick(View ve) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            // A 30 ms tap, given only when vibration is enabled. The preference is read fresh here
            // rather than from vibrationEnabled.
            myVib.vibrate(30);
        }
        Intent intent = new Intent(NewDoorSettings.this, NewDoorResetPassword.class);
        intent.putExtra("which", "disable");
        startActivityForResult(intent, 1);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Shown while protection is off. It opens password setup with "which" = "1st" under code 0,
     * and that branch turns protection on only if a password flag was stored.
     */
    public void protectionOffClick(View ve) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent intent = new Intent(NewDoorSettings.this, NewDoorResetPassword.class);
        intent.putExtra("which", "1st");
        startActivityForResult(intent, 0);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Turns sound off by writing the preference and swapping the pair directly, without
     * toggleButtonsVisibility. soundEnabled keeps its old value until the next reload.
     */
    public void soundOnClick(View ve) {
        sharedpreferences.edit().putBoolean("isSound", false).commit();
        soundOffButton.setVisibility(View.VISIBLE);
        soundOnButton.setVisibility(View.INVISIBLE);
        soundStatus.setText(getResources().getString(R.string.status_disable));
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
    }

    /**
     * Turns sound on the same way. The tap comes after the change and depends only on the
     * vibration setting.
     */
    public void soundOffClick(View ve) {
        sharedpreferences.edit().putBoolean("isSound", true).commit();
        soundOnButton.setVisibility(View.VISIBLE);
        soundOffButton.setVisibility(View.INVISIBLE);
        soundStatus.setText(getResources().getString(R.string.status_enable));
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
    }

    /**
     * Turns vibration off. There is no tap here, and none in vibrationOffClick either.
     */
    public void vibrationOnClick(View ve) {
        sharedpreferences.edit().putBoolean("isVibration", false).commit();
        vibrationOffButton.setVisibility(View.VISIBLE);
        vibrationOnButton.setVisibility(View.INVISIBLE);
        vibrationStatus.setText(getResources().getString(R.string.status_disable));
    }

    /**
     * Turns vibration on. vibrationEnabled is left as it was until the next reload.
     */
    public void vibrationOffClick(View ve) {
        sharedpreferences.edit().putBoolean("isVibration", true).commit();
        vibrationOnButton.setVisibility(View.VISIBLE);
        vibrationOffButton.setVisibility(View.INVISIBLE);
        vibrationStatus.setText(getResources().getString(R.string.status_enable));
    }

    /**
     * Turns the theme photo off and also clears "picturePath". Because the code-20 branch derives
     * the flag from that path, both stay consistent.
     */
    public void photoOnClick(View ve) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
        sharedpreferences.edit().putString("picturePath", "").commit();
        photoOnThemeOffButton.setVisibility(View.VISIBLE);
        photoOnThemeOnButton.setVisibility(View.INVISIBLE);
        photoOnThemeStatus.setText(getResources().getString(R.string.status_disable));
    }

    /**
     * Does not set the flag itself. The chooser opens under code 20, and the flag follows whether
     * a path was stored when it returns.
     */
    public void photoOffClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent intent = new Intent(NewDoorSettings.this, NewDoorChoosePhoto.class);
        startActivityForResult(intent, 20);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Turns the twelve-hour option off by writing "is_12" false and swapping the pair directly.
     */
    public void timeOnClick(View ve) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        sharedpreferences.edit().putBoolean("is_12", false).commit();
        timeOffButton.setVisibility(View.VISIBLE);
        timeOnButton.setVisibility(View.INVISIBLE);
        timeStatus.setText(getResources().getString(R.string.status_disable));
    }

    /**
     * Turns the twelve-hour option on by writing "is_12" true. twelveHourEnabled is not updated
     * here.
     */
    public void timeOffClick(View ve) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        sharedpreferences.edit().putBoolean("is_12", true).commit();
        timeOnButton.setVisibility(View.VISIBLE);
        timeOffButton.setVisibility(View.INVISIBLE);
        timeStatus.setText(getResources().getString(R.string.status_enable));
    }

    /**
     * Opens the chat promotion screen. No result is expected back.
     */
    public void chatWithFriendsClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent intent = new Intent(NewDoorSettings.this, NewDoorChatPromo.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    /**
     * Reloads protectionEnabled from the preferences before deciding. Only while protection is
     * active does it open the same code-0 password flow; otherwise it shows a toast.
     */
    public void resetPasswordClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        protectionEnabled = sharedpreferences.getBoolean("isActivate", false);
        if (protectionEnabled) {
            Intent intent = new Intent(NewDoorSettings.this, NewDoorResetPassword.class);
            intent.putExtra("which", "1st");
            startActivityForResult(intent, 0);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            Toast.makeText(getApplicationContext(), "Please Enable Password!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the theme picker without expecting a result, so nothing on this screen is redrawn on
     * return.
     */
    public void selectThemeClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent i = new Intent(NewDoorSettings.this, SetThemeActivity.class);
        startActivity(i);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Opens the secret question screen without expecting a result.
     */
    public void secretQuestionClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent i = new Intent(NewDoorSettings.this, SecretQuestionActivity.class);
        startActivity(i);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Tries the web store page first. If no app can open it, ActivityNotFoundException is caught
     * and the market: scheme page for the same package is opened instead.
     */
    public void rateUsClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + getApplication().getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                            + getApplication().getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Button handler that adds the vibration tap, then delegates to onMoreAppsClick.
     */
    public void moreAppsClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        onMoreAppsClick();
    }

    /**
     * Builds a three-line message: "Hi,", then the title, then the store details link for the
     * given package with a search-result feature parameter. It sends the message through a share
     * chooser and returns the same text.
     */
    @NonNull
    private String showShareOption(String title, String appPackageName) {
        String subject = "Hi,\n";
        subject += title + "\n";
        subject += "https://play.google.com/store/apps/details?id=" + appPackageName + "&feature=search_result";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, subject);
        startActivity(Intent.createChooser(i, "Share Using"));
        return subject;
    }

    /**
     * The returned share text is not used here. The title comes from a string resource and the
     * package is this app's own.
     */
    public void shareAppClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        // showShareOption builds the store link from the package name.
        String title = getResources().getString(R.string.share_app_text);
        String appPackageName = getApplicationContext().getPackageName();
        showShareOption(title, appPackageName);
    }

    /**
     * Opens a fixed privacy policy web page with ACTION_VIEW, using the same slide animation as
     * the app's own screens.
     */
    public void privacyPolicyClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/doorlockscreen"));
        startActivity(i);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Opens the user guide on demand, the same screen onCreate opens on first run. Unlike that
     * path, it does not read "isFirstLPC".
     */
    public void userGuideClick(View v) {
        if (sharedpreferences.getBoolean("isVibration", false)) {
            myVib.vibrate(30);
        }
        Intent intent = new Intent(NewDoorSettings.this, UserGuidActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
