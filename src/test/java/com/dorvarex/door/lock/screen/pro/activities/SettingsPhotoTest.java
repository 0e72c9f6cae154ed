/*
 * Drives the photo-on-theme flow under Robolectric, from the settings button through the photo
 * chooser to the lock screen. For the gallery path, a fake content provider answers the chooser's
 * query with the path of a small PNG written to the cache directory. For the camera path, the test
 * writes that PNG to the output URI named by the capture intent. The screens share state only
 * through lock_prefs, so each test checks picturePath and isPhotoOnTheme, then hands the chooser's
 * result back to settings with receiveResult before checking the settings buttons.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dorvarex.door.lock.screen.pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsPhotoTest extends SettingsRun {

    /** The gallery: every picture's DATA column names the file in {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pickFromGallery sets it
         * just before the chooser queries.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Whatever single column the caller projects receives the path; MatrixCursor.addRow
            // needs exactly one value per column, so a projection of two or more columns would
            // make it throw.
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes an 8x8 ARGB image as PNG at quality 100 and returns its absolute path, so the chooser
     * has a real file to decode; the stream is closed before the path is handed out.
     */
    static String picture(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Kept from chooser so a test can later deliver the chooser's result to the settings screen
     * that started it.
     */
    private IntentForResult photoOff;

    private NewDoorChoosePhoto chooser(NewDoorSettings s) {
        click(s, R.id.btnPhotoOnThemeOff);
        photoOff = started(s, NewDoorChoosePhoto.class);
        // Request code 20 is expected for the photo chooser, unlike the 0 that
        // resetOnlyWhileProtectionOn expects for the reset screen.
        assertEquals(20, photoOff.requestCode);
        return open(NewDoorChoosePhoto.class, photoOff);
    }

    private void pickFromGallery(NewDoorChoosePhoto c, String path) {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.path = path;
        click(c, R.id.btnGallery);
        IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The test answers the pick itself with RESULT_OK and the image URI as data, which is what
        // the chooser then queries for the file path.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
    }

    /** A gallery pick is previewed, set stores its path, settings turns the photo on, the lock screen shows it; photo off clears it. */
    @Test
    public void galleryPhotoIsSetAndCleared() throws Exception {
        NewDoorSettings s = settings();
        NewDoorChoosePhoto c = chooser(s);
        String path = picture(new File(app.getCacheDir(), "pet.png"));
        pickFromGallery(c, path);
        assertTrue(shown(c, R.id.rlImageShow) && !shown(c, R.id.llMainBtn));
        assertNotNull(((ImageView) c.findViewById(R.id.myBlurPhoto)).getDrawable());
        click(c, R.id.setThemeBtn);
        assertTrue(c.isFinishing());
        assertEquals(path, prefs.getString("picturePath", null));
        // RESULT_CANCELED is passed on purpose: settings is expected to read the photo state back
        // from lock_prefs whatever the result code.
        shadowOf(s).receiveResult(photoOff.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean("isPhotoOnTheme", false));
        assertTrue(shown(s, R.id.btnPhotoOnThemeOn));
        NewDoorLockMain lock = Robolectric.buildActivity(NewDoorLockMain.class).setup().get();
        assertTrue(shown(lock, R.id.myBlurImage));
        click(s, R.id.btnPhotoOnThemeOn);
        assertFalse(prefs.getBoolean("isPhotoOnTheme", true));
        // Turning the photo off stores an empty path rather than removing the key, so the null
        // default never comes back.
        assertEquals("", prefs.getString("picturePath", null));
        assertEquals("Disabled", text(s, R.id.tvPhotoOnThemeStatus));
    }

    /** Error paths: a cancelled pick keeps the buttons; cancel stores no path and the photo stays off. */
    @Test
    public void cancelledPickAndCancelLeavePhotoOff() throws Exception {
        NewDoorSettings s = settings();
        NewDoorChoosePhoto c = chooser(s);
        click(c, R.id.btnGallery);
        // The pick is answered with RESULT_CANCELED and no data, and the chooser must keep its
        // button row.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(shown(c, R.id.llMainBtn) && !shown(c, R.id.rlImageShow));
        // A successful pick comes first, so cancel is tested against a previewed image.
        pickFromGallery(c, picture(new File(app.getCacheDir(), "cat.jpg")));
        click(c, R.id.cancelBtn);
        assertEquals("", prefs.getString("picturePath", null));
        shadowOf(s).receiveResult(photoOff.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("isPhotoOnTheme", true));
        assertTrue(shown(s, R.id.btnPhotoOnThemeOff));
    }

    /** A cancelled shot says so and keeps the buttons; a taken one is previewed and set. */
    @Test
    public void cameraShot() throws Exception {
        NewDoorChoosePhoto c = chooser(settings());
        click(c, R.id.btnCamera);
        Intent shot = shadowOf(c).getNextStartedActivity();
        shadowOf(c).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.formatString), toast());
        assertTrue(shown(c, R.id.llMainBtn));
        click(c, R.id.btnCamera);
        shot = shadowOf(c).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The chooser must rely on the EXTRA_OUTPUT URI, since RESULT_OK arrives with no data; the
        // stored picturePath is that URI's path.
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        shadowOf(c).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(shown(c, R.id.rlImageShow));
        click(c, R.id.setThemeBtn);
        assertEquals(out.getPath(), prefs.getString("picturePath", null));
    }
}
