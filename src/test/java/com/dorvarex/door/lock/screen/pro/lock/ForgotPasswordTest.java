/*
 * Tests the forgot-passcode path of the lock screen. forgot protects the lock, primes the counters
 * so one wrong entry opens the pop-up, and opens the forgot panel. A stored question leads to an
 * answer check; an empty QuestionKey leads to an e-mail form prefilled from the device accounts.
 * The send tests start a stub mail service as a separate JVM process and poll the message text
 * until the sending notice changes. Results show in a custom in-layout toast whose text view is
 * R.id.text.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorResetPassword;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Forgot passcode, by the secret question or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends LockBase {

    /** Third wrong try, then the pop's "Forgot passcode?". */
    private NewDoorLockMain forgot(String questionKey) {
        protect();
        // A showLockCount of 2 makes the single wrong entry below count as the third try, which is
        // the one that offers "Forgot passcode?".
        prefs.edit().putInt("showLockCount", 2).putString("QuestionKey", questionKey).putString("AnswerKey", "Rex").commit();
        NewDoorLockMain lock = lock();
        // 0-0-0-0 is wrong against the 2-4-6-8 that protect stores.
        enter(lock, 0, 0, 0, 0);
        lock.findViewById(R.id.forgotBtn).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rlForgotPassword).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.rlMainLayout).getVisibility());
        return lock;
    }

    private String check(NewDoorLockMain lock, String answer) {
        ((TextView) v(lock, R.id.secretanswer)).setText(answer);
        lock.findViewById(R.id.btn_check).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.toast_layout_root).getVisibility());
        return text(lock, R.id.text);
    }

    @Test
    public void rightAnswerInAnyCaseOpensSettingsWhichOpensNewCodeScreen() {
        NewDoorLockMain lock = forgot(String.valueOf(R.id.tv3));
        assertEquals(app.getString(R.string.password_question_03), text(lock, R.id.tv_question));
        // "rEX" against the stored "Rex" shows the answer is compared without regard to case.
        check(lock, "rEX");
        assertTrue(lock.isFinishing());
        Intent settings = shadowOf(lock).getNextStartedActivity();
        assertEquals(NewDoorSettings.class.getName(), settings.getComponent().getClassName());

        NewDoorSettings home = Robolectric.buildActivity(NewDoorSettings.class, settings).setup().get();
        Intent reset;
        // Settings starts other screens while opening, some with intents lacking a component, so
        // those are skipped until the reset screen appears; if none is queued, reset becomes null
        // and the test fails with NullPointerException.
        do {
            reset = shadowOf(home).getNextStartedActivity();
        } while (!NewDoorResetPassword.class.getName().equals(reset.getComponent() == null ? null : reset.getComponent().getClassName()));
        assertEquals("1st", reset.getStringExtra("which"));
        assertFalse(prefs.getBoolean("openResetPassword", true));
    }

    @Test
    public void emptyOrWrongAnswerShowsItsMessage() {
        NewDoorLockMain lock = forgot(String.valueOf(R.id.tv3));
        assertEquals(app.getString(R.string.password_answer_null_toast), check(lock, ""));
        assertEquals(app.getString(R.string.lock_check_toast_error), check(lock, "Max"));
        assertFalse(lock.isFinishing());
        assertFalse(prefs.getBoolean("openResetPassword", false));
        // Five seconds of looper time is enough for the in-layout toast to hide itself.
        idle(5000);
        assertEquals(View.GONE, lock.findViewById(R.id.toast_layout_root).getVisibility());
    }

    /** No question stored: only the contact path, which opens the e-mail form filled from the accounts. */
    private NewDoorLockMain emailForm() {
        // The Google account gives the e-mail field its prefilled address.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        // An empty QuestionKey means no question is stored, which leaves only the contact path.
        NewDoorLockMain lock = forgot("");
        assertEquals(View.GONE, lock.findViewById(R.id.llSecurityQuestion).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.btn_check).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llJustContact).getVisibility());
        lock.findViewById(R.id.justContactBtn).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llSecurityEmail).getVisibility());
        assertEquals("me@example.com", text(lock, R.id.etEmail));
        return lock;
    }

    private String send(NewDoorLockMain lock) throws InterruptedException {
        String sending = app.getString(R.string.emailSending);
        lock.findViewById(R.id.sendEmailBtn).performClick();
        // Pairs a real 50 ms sleep with a 10 ms looper idle, up to 100 rounds or about five
        // seconds, so both wall-clock work such as the service's reply and callbacks posted to the
        // main looper can run.
        for (int i = 0; i < 100 && text(lock, R.id.text).equals(sending); i++) {
            Thread.sleep(50);
            idle(10);
        }
        return text(lock, R.id.text);
    }

    @Test
    public void emailSentThroughMailServiceLandsInOutbox() throws Exception {
        NewDoorLockMain lock = emailForm();
        ((TextView) v(lock, R.id.etEmail)).setText("me+door@example.com");
        // Old mails are deleted, so exactly one file must appear for the send below.
        File outbox = new File("target/mail-outbox");
        if (outbox.exists()) for (File f : outbox.listFiles()) f.delete();
        // Runs the stub with the java source launcher from the current JDK, passing port 80 and
        // the outbox directory; stderr is merged into stdout.
        Process service = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/mailservice/MailService.java", "80", outbox.getPath()).redirectErrorStream(true).start();
        try {
            // Blocks until the service prints its first line, so sending starts only after it is
            // ready.
            new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
            assertEquals(app.getString(R.string.emailSendSuccess), send(lock));
            File[] mails = outbox.listFiles();
            assertEquals(1, mails.length);
            String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
            // For dials stored as 2-4-6-8, the mail is expected to give the passcode as 3579, one
            // more per digit.
            assertTrue(mail, mail.contains("To: me+door@example.com") && mail.contains("passcode is 3579")
                    && mail.contains("App: " + app.getPackageName()));
        } finally {
            // The service is stopped even when an assertion fails, so it does not hold the port
            // for later tests.
            service.destroy();
            service.waitFor();
        }
        // After a successful send, four seconds of looper time return the lock screen to its main
        // layout.
        idle(4000);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rlMainLayout).getVisibility());
        assertTrue(prefs.getBoolean("emailCheck", false));
    }

    @Test
    public void failingMailServiceSaysNotSent() throws Exception {
        NewDoorLockMain lock = emailForm();
        // No service is started here, so the send fails and the button must be usable again.
        assertEquals(app.getString(R.string.emailNotSend), send(lock));
        assertTrue(lock.findViewById(R.id.sendEmailBtn).isEnabled());
    }

    @Test
    public void emptyInvalidOrOfflineShowItsMessage() {
        NewDoorLockMain lock = emailForm();
        TextView email = v(lock, R.id.etEmail);
        email.setText("");
        lock.findViewById(R.id.sendEmailBtn).performClick();
        assertEquals(app.getString(R.string.enterEmailError), text(lock, R.id.text));
        email.setText("me-at-example");
        lock.findViewById(R.id.sendEmailBtn).performClick();
        assertEquals(app.getString(R.string.emailValidationError), text(lock, R.id.text));
        email.setText("me@example.com");
        // With no active network the offline message is expected; the empty and malformed cases
        // above are checked first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lock.findViewById(R.id.sendEmailBtn).performClick();
        assertEquals(app.getString(R.string.internetError), text(lock, R.id.text));
        assertTrue(lock.findViewById(R.id.sendEmailBtn).isEnabled());
    }
}
