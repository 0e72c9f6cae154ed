package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.services.LockService;
import com.reginald.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private Context ctx;
    private SharedPreferences prefs;
    private SessionManager session;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("lock_prefs", 0);
        session = new SessionManager(ctx);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx,
                Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.typing)),
                new ShadowMediaPlayer.MediaInfo());
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void bars(Activity a, int... v) {
        int[] ids = {R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar};
        for (int i = 0; i < 4; i++) ((SeekBar) a.findViewById(ids[i])).setProgress(v[i]);
        a.findViewById(R.id.rlConfirmBtn).performClick();
    }

    private static void assertBarsCleared(Activity a) {
        for (int id : new int[]{R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar})
            assertEquals(0, ((SeekBar) a.findViewById(id)).getProgress());
    }

    /** Drags a finger over the pattern view's nodes (1..9, row by row). */
    private static void draw(Activity a, int... nodes) {
        View v = a.findViewById(R.id.connect);
        assertTrue(v.getWidth() > 0);
        for (int i = 0; i <= nodes.length; i++) {
            int n = nodes[Math.min(i, nodes.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, i, action,
                    (n % 3 + 0.5f) * v.getWidth() / 3, (n / 3 + 0.5f) * v.getHeight() / 3, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_label)).getText().toString();
    }

    private static int bg(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertWentHome(Activity a) {
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDoorSettings.class.getName(), home.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Bars, new code then confirmation; a mismatch asks again; a match saves, locks, starts the service.
    @Test
    public void setPasswordByBars() {
        session.setTheme(3);
        SetPasswordActivity a = start(SetPasswordActivity.class, new Intent(ctx, SetPasswordActivity.class));
        assertEquals(R.drawable.bg4, bg(a, R.id.image_1));
        assertEquals(View.GONE, a.findViewById(R.id.connect).getVisibility());
        assertEquals("Draw New Pattern", label(a));

        bars(a, 1, 2, 3, 4);
        assertEquals("Confirm Pattern", label(a));
        assertEquals(ctx.getString(R.string.confirm_txt), ((TextView) a.findViewById(R.id.tvSelect)).getText().toString());
        assertBarsCleared(a);

        bars(a, 4, 3, 2, 1);
        assertEquals("Wrong! Re-Draw Pattern", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(ctx.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertFalse(prefs.contains("PASSWORD"));
        assertFalse(prefs.getBoolean("isActivate", false));
        assertFalse(a.isFinishing());

        bars(a, 1, 2, 3, 4);
        assertEquals("1234", prefs.getString("PASSWORD", null));
        assertTrue(prefs.getBoolean("isActivate", false));
        assertEquals(LockService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertWentHome(a);
    }

    // Pattern view; the stored password is asked first and a wrong one keeps asking.
    @Test
    public void setPasswordByPatternAsksOldFirst() {
        session.setLockPosition(1);
        session.setPassword("123");
        SetPasswordActivity a = start(SetPasswordActivity.class, new Intent(ctx, SetPasswordActivity.class));
        assertEquals(View.GONE, a.findViewById(R.id.relativeLayout1).getVisibility());
        assertEquals("Draw Old Pattern", label(a));

        draw(a, 1, 5, 9);
        assertEquals("Wrong! Re-Draw Pattern", ShadowToast.getTextOfLatestToast());
        assertEquals("Wrong! Re-Draw Pattern", label(a));

        draw(a, 1, 2, 3);
        assertEquals("Draw New Pattern", label(a));
        draw(a, 1, 4, 7, 8);
        assertEquals("Confirm Pattern", label(a));
        draw(a, 1, 4, 7, 8);
        assertEquals("1478", prefs.getString("PASSWORD", null));
        assertTrue(prefs.getBoolean("isActivate", false));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertWentHome(a);
    }

    // With enableLock=true, a wrong code is refused, the right one turns the lock on.
    @Test
    public void enableByBars() {
        session.setPassword("1234");
        session.setTheme(12);
        EnableActivity a = start(EnableActivity.class, new Intent(ctx, EnableActivity.class).putExtra("enableLock", true));
        assertEquals(R.drawable.bg1, bg(a, R.id.image_1));

        bars(a, 5, 5, 5, 5);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals("Wrong! Re-Draw Pattern", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(ctx.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertBarsCleared(a);
        assertFalse(prefs.getBoolean("isActivate", false));
        assertNull(shadowOf(a).getNextStartedActivity());

        bars(a, 1, 2, 3, 4);
        assertTrue(prefs.getBoolean("isActivate", false));
        assertEquals("1234", prefs.getString("PASSWORD", null));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertWentHome(a);
    }

    // No extra means off; the right pattern clears the password and stops the service.
    @Test
    public void disableByPattern() {
        session.setLockPosition(1);
        session.setPassword("2589");
        session.setLockStatus(true);
        EnableActivity a = start(EnableActivity.class, new Intent(ctx, EnableActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.connect).getVisibility());
        draw(a, 2, 5, 8, 9);
        assertFalse(prefs.getBoolean("isActivate", true));
        assertEquals("", prefs.getString("PASSWORD", null));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(LockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
        assertWentHome(a);
    }

    public static class Photos extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File image(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void assertPreview(Activity a, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, a.findViewById(R.id.rlImageShow).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, a.findViewById(R.id.llMainBtn).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, a.findViewById(R.id.rlTopLayout).getVisibility());
    }

    // A gallery pick (content URI, DATA column) is previewed and "set" stores its path.
    @Test
    public void galleryPhotoIsSet() throws Exception {
        Photos.path = image(new File(ctx.getFilesDir(), "pick.png")).getAbsolutePath();
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        ChoosePhotoActivity a = start(ChoosePhotoActivity.class, new Intent(ctx, ChoosePhotoActivity.class));
        ((android.view.ViewGroup) a.findViewById(R.id.llMainBtn)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.test/1")));
        assertPreview(a, true);
        assertNotNull(((ImageView) a.findViewById(R.id.myBlurPhoto)).getDrawable());
        a.findViewById(R.id.setThemeBtn).performClick();
        assertEquals(Photos.path, prefs.getString("picturePath", null));
        assertTrue(a.isFinishing());
    }

    // A cancelled camera says so and brings the buttons back; a taken photo is previewed; cancel stores "".
    @Test
    public void cameraPhotoThenCancel() throws Exception {
        ChoosePhotoActivity a = start(ChoosePhotoActivity.class, new Intent(ctx, ChoosePhotoActivity.class));
        android.view.ViewGroup buttons = (android.view.ViewGroup) a.findViewById(R.id.llMainBtn);
        buttons.getChildAt(1).performClick();
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        shadowOf(a).receiveResult(cam, Activity.RESULT_CANCELED, null);
        assertEquals(ctx.getString(R.string.formatString), ShadowToast.getTextOfLatestToast());
        assertPreview(a, false);

        buttons.getChildAt(1).performClick();
        cam = shadowOf(a).getNextStartedActivityForResult().intent;
        image(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        assertPreview(a, true);
        assertNotNull(((ImageView) a.findViewById(R.id.myBlurPhoto)).getDrawable());
        a.findViewById(R.id.cancelBtn).performClick();
        assertEquals("", prefs.getString("picturePath", null));
        assertTrue(a.isFinishing());
    }
}
