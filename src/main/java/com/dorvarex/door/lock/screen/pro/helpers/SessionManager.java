/*
 * Persists the lock screen's settings and state in one private preferences file. It holds the lock
 * and fingerprint switches, sound, theme, password and recovery question, photo and picture path,
 * and cached results of a remote service together with the time of the last call. Each instance
 * opens the file and keeps one editor for its lifetime, and every setter reuses that editor.
 * Instances opened on the same name share one in-memory preferences object, so they see each
 * other's writes.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the "lock_prefs" preferences file, the one the settings screens write. Each setter
 * commits at once, so the value is on disk when it returns. Each getter returns the default shown
 * beside its key when nothing is stored.
 */
public class SessionManager {
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The file name and key strings are stored data, shared with the settings screens: lock status,
     * theme, sound, picture path and first launch use the keys those screens write.
     */
    private static final String PREF_NAME = "lock_prefs";
    private static String TAG = SessionManager.class.getSimpleName();
    private static String KEY_LOCK_STATUS = "isActivate";

    private static String KEY_FINGERPRINT_STATUS = "FINGERPRINT_STATUS";
    private static String KEY_SOUND_STATUS = "isSound";
    private static String KEY_FIRST_TIME = "isFirstLPC";
    private static String KEY_TIME_FORMAT = "TIME_FORMAT";
    private static String KEY_THEME = "theme_bg";
    private static String KEY_PASSWORD = "PASSWORD";
    private static String KEY_PHOTO_STATUS = "PHOTO_STATUS";
    private static String KEY_PICTURE_PATH = "picturePath";
    private static String KEY_LOCK_POSITION = "LOCK_SELECTED_POSITION";
    private static String KEY_RESET_RUNNING = "resetRunning";
    private static String KEY_QuestionKey = "QuestionKey";
    private static String KEY_AnswerKey = "AnswerKey";
    private static  String KEY_Security_Question="securityQuestion";
    private static  String KEY_OPEN_RESET = "openResetPassword";

    private static  String KEY_EMAIL_CHECK = "emailCheck";

    private static  String KEY_LOCK_COUNT = "showLockCount";

    private static  String KEY_PREMIUM_APP_URL = "premiumAppUrl";

    private static  String KEY_SERVICE_CHECK = "ServiceCheck";
    private static  String KEY_Service_Response = "ServiceResponse";
    private static  String KEY_Service_CallTime = "serviceCallTime";

    public SessionManager(Context context) {
        this.context = context;
        // Opens the file, or creates it when absent. The platform hands back the same object for
        // the same name within the process.
        preferences = this.context.getSharedPreferences(PREF_NAME, mode);
        // The editor is made once and reused. Because each setter commits right after its put,
        // every commit carries only that setter's change.
        editor = preferences.edit();
    }

    public void setLockStatus(boolean status) {
        editor.putBoolean(KEY_LOCK_STATUS, status);
        // commit returns whether the write succeeded, but the setters do not pass that result on
        // to the caller.
        editor.commit();
    }

    public boolean getLockStatus() {
        return preferences.getBoolean(KEY_LOCK_STATUS, false);
    }

    public void setSoundStatus(boolean status) {
        editor.putBoolean(KEY_SOUND_STATUS, status);
        editor.commit();
    }

    public boolean getSoundStatus() {
        return preferences.getBoolean(KEY_SOUND_STATUS, true);
    }

    public void setIsFirstTime(boolean status) {
        editor.putBoolean(KEY_FIRST_TIME, status);
        editor.commit();

    }

    /**
     * Reads false when never set; the settings screen reads the same key with a default of true.
     */
    public boolean getIsFirstTime() {
        return preferences.getBoolean(KEY_FIRST_TIME, false);
    }

    public void setTimeFormat(boolean value) {
        editor.putBoolean(KEY_TIME_FORMAT, value);
        editor.commit();
    }

    public boolean getTimeFormat() {
        return preferences.getBoolean(KEY_TIME_FORMAT, true);
    }

    public void setTheme(int theme) {
        editor.putInt(KEY_THEME, theme);
        editor.commit();
    }

    public int getTheme() {
        return preferences.getInt(KEY_THEME, 0);
    }

    public void setPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, "");
    }

    public void setPhotoStatus(boolean status) {
        editor.putBoolean(KEY_PHOTO_STATUS, status);
        editor.commit();
    }

    public boolean getPhotoStatus() {
        return preferences.getBoolean(KEY_PHOTO_STATUS, false);
    }

    public void setPicturePath(String value) {
        editor.putString(KEY_PICTURE_PATH, value);
        editor.commit();
    }

    public String getPicturePath() {
        return preferences.getString(KEY_PICTURE_PATH, "");
    }

    public void setLockPosition(int value) {
        editor.putInt(KEY_LOCK_POSITION, value);
        editor.commit();
    }

    public int getLockPosition() {
        return preferences.getInt(KEY_LOCK_POSITION, 0);
    }

    public void setResetRunning(boolean status) {
        editor.putBoolean(KEY_RESET_RUNNING, status);
        editor.commit();
    }

    public boolean getResetRunning() {
        return preferences.getBoolean(KEY_RESET_RUNNING, false);
    }

    public void setQuestion(String question) {
        editor.putString(KEY_QuestionKey, question);
        editor.commit();
    }

    public String getQuestion() {
        return preferences.getString(KEY_QuestionKey, "");
    }

    public void setAnswer(String answer) {
        editor.putString(KEY_AnswerKey, answer);
        editor.commit();
    }

    public String getAnswer() {
        return preferences.getString(KEY_AnswerKey, "");
    }

    public void setSecurityQuestionCheck(boolean value)
    {
        editor.putBoolean(KEY_Security_Question, value);
        editor.commit();
    }

    public boolean getSecurityQuestionCheck()
    {
        return preferences.getBoolean(KEY_Security_Question,false);
    }

    public void setOpenReset(boolean value)
    {
        editor.putBoolean(KEY_OPEN_RESET,value);
        editor.commit();
    }
    public boolean getOpenReset()
    {
        return preferences.getBoolean(KEY_OPEN_RESET,false);
    }

    public void setEmailCheck(boolean value)
    {
        editor.putBoolean(KEY_EMAIL_CHECK,value);
        editor.commit();
    }
    public boolean getEmailCheck()
    {
        return preferences.getBoolean(KEY_EMAIL_CHECK,false);
    }

    public void setLockCount(int value)
    {
        editor.putInt(KEY_LOCK_COUNT,value);
        editor.commit();
    }
    public int getLockCount()
    {
        // The setter stores the value as given; any counting is left to the caller.
        return preferences.getInt(KEY_LOCK_COUNT,0);
    }


    public void setFingerprintStatus(boolean status) {
        editor.putBoolean(KEY_FINGERPRINT_STATUS, status);
        editor.commit();
    }

    public boolean getFingerprintStatus() {
        return preferences.getBoolean(KEY_FINGERPRINT_STATUS, false);
    }

    public void setPremiumAppUrl(String url) {
        editor.putString(KEY_PREMIUM_APP_URL, url);
        editor.commit();
    }

    public String getPremiumAppUrl() {
        // The default is read from the static Utils.premiumAppUrl at call time. If no URL is
        // stored and that field was never changed, the result is "noURL".
        return preferences.getString(KEY_PREMIUM_APP_URL,Utils.premiumAppUrl);
    }

    public void setServiceCheck(boolean status) {
        editor.putBoolean(KEY_SERVICE_CHECK, status);
        editor.commit();
    }

    public boolean getServiceCheck() {
        return preferences.getBoolean(KEY_SERVICE_CHECK, false);
    }

    public void setServiceResponse(String value) {
        editor.putString(KEY_Service_Response, value);
        editor.commit();
    }

    public String getServiceResponse() {
        return preferences.getString(KEY_Service_Response, "");
    }

    public void setServiceCallTime(long value) {
        editor.putLong(KEY_Service_CallTime, value);
        editor.commit();
    }

    public Long getServiceCallTime() {
        // getLong yields a primitive, so the boxed Long is never null. When nothing is stored it
        // is 0.
        return preferences.getLong(KEY_Service_CallTime, 0);
    }
}
