package com.dorvarex.door.lock.screen.pro.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.dorvarex.door.lock.screen.pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsHomeTest extends SettingsRun {

    /** From the launcher: permissions asked, the guide opened once, then never again. */
    @Test
    public void firstLaunchAsksPermissionsAndOpensGuideOnce() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NewDoorSettings s = Robolectric.buildActivity(NewDoorSettings.class, launch).setup().get();
        assertTrue(Arrays.asList(shadowOf(s).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CALL_LOG, Manifest.permission.GET_ACCOUNTS)));
        List<String> asked = new ArrayList<>();
        Intent guide = null;
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            asked.add(String.valueOf(i.getAction()));
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UserGuidActivity.class.getName()))
                guide = i;
        }
        assertTrue(asked.containsAll(Arrays.asList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_MANAGE_WRITE_SETTINGS)));
        assertNotNull(guide);
        Robolectric.buildActivity(UserGuidActivity.class, guide).setup();
        NewDoorSettings again = Robolectric.buildActivity(NewDoorSettings.class, launch).setup().get();
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
            assertNull(i.getComponent());
    }

    /** The screen shows what lock_prefs holds. */
    @Test
    public void showsStoredState() {
        prefs.edit().putBoolean("isActivate", true).putBoolean("isSound", false).putBoolean("isVibration", true)
                .putBoolean("isPhotoOnTheme", true).putBoolean("is_12", true).commit();
        NewDoorSettings s = settings();
        assertTrue(shown(s, R.id.btnProtectionOn) && !shown(s, R.id.btnProtectionOff));
        assertTrue(shown(s, R.id.btnSoundOff) && !shown(s, R.id.btnSoundOn));
        assertTrue(shown(s, R.id.btnVibrationOn) && shown(s, R.id.btnPhotoOnThemeOn) && shown(s, R.id.btnTimeOn));
        assertEquals("Enabled", text(s, R.id.tvProtectionStatus));
        assertEquals("Disabled", text(s, R.id.tvSoundStatus));
        assertEquals("Enabled", text(s, R.id.tvTimeStatus));
    }

    /** Error paths: a refused runtime permission raises the alert; a cancelled overlay page reopens. */
    @Test
    public void refusedPermissionsAreAskedAgain() {
        NewDoorSettings s = Robolectric.buildActivity(NewDoorSettings.class).setup().get();
        Intent overlay = null;
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; )
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())) overlay = i;
        s.onRequestPermissionsResult(1010, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please give " + Manifest.permission.CAMERA + " Permission First",
                shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        shadowOf(s).receiveResult(overlay, 0, null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(s).getNextStartedActivity().getAction());
    }

    /** Each toggle stores its flag and swaps its button and status; vibration on gives feedback. */
    @Test
    public void togglesStoreTheirFlags() {
        NewDoorSettings s = settings();
        click(s, R.id.btnSoundOn);
        assertFalse(prefs.getBoolean("isSound", true));
        assertTrue(shown(s, R.id.btnSoundOff) && !shown(s, R.id.btnSoundOn));
        assertEquals("Disabled", text(s, R.id.tvSoundStatus));
        click(s, R.id.btnVibrationOff);
        assertTrue(prefs.getBoolean("isVibration", false));
        assertTrue(shown(s, R.id.btnVibrationOn));
        click(s, R.id.btnTimeOff);
        assertTrue(prefs.getBoolean("is_12", false));
        assertEquals("Enabled", text(s, R.id.tvTimeStatus));
        assertEquals(30, shadowOf(s.myVib).getMilliseconds());
        click(s, R.id.btnSoundOff);
        assertTrue(prefs.getBoolean("isSound", false));
    }

    /** Rate us, share, more apps and privacy each fire their intent. */
    @Test
    public void outsideLinksFireTheirIntents() {
        NewDoorSettings s = settings();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        click(s, R.id.tvRateUsTitle);
        assertEquals(store, shadowOf(s).getNextStartedActivity().getDataString());
        click(s, R.id.tvShareAppTitle);
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        click(s, R.id.tvMoreAppTitle);
        assertTrue(shadowOf(s).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        click(s, R.id.tvPrivacyTitle);
        assertEquals("https://privacy.example/doorlockscreen", shadowOf(s).getNextStartedActivity().getDataString());
    }

    /** Chat with friends opens the promo, whose button opens the store. */
    @Test
    public void chatWithFriendsOpensPromo() {
        NewDoorSettings s = settings();
        click(s, R.id.tvChatWithFriendsTitle);
        NewDoorChatPromo promo = open(NewDoorChatPromo.class, started(s, NewDoorChatPromo.class));
        click(promo, R.id.btnGetApp);
        assertEquals(Intent.ACTION_VIEW, shadowOf(promo).getNextStartedActivity().getAction());
    }

    private void network(NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Online, the update check finds nothing and the rating prompt comes on the third launch. */
    @Test
    public void onlineRatingPromptAfterThreeLaunches() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        settings();
        settings();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        NewDoorSettings s = settings();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(s).getNextStartedActivity().getDataString());
        ShadowAlertDialog.reset();
        settings();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Offline, neither check runs. */
    @Test
    public void offlineNoPrompt() {
        network(null);
        for (int i = 0; i < 4; i++) settings();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
