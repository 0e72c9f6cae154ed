/*
 * Covers the guide pager, the theme grid and the secret question screens reached from settings.
 * Each test opens a screen from settings, acts on it, and then checks what lock_prefs holds. The
 * theme test also builds the lock screen to confirm it reads the stored theme.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvarex.door.lock.screen.pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreensTest extends SettingsRun {

    private static View page(UserGuidActivity g, int n) {
        // Finds a pager page by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus container id plus position. Only pages the pager has created
        // are found.
        return g.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + n).getView();
    }

    /** Four pages; next shows on the last one only and closes the guide. */
    @Test
    public void guideNextOnLastPageCloses() {
        NewDoorSettings s = settings();
        click(s, R.id.tvUserGuideTitle);
        UserGuidActivity g = open(UserGuidActivity.class, started(s, UserGuidActivity.class));
        ViewPager pager = (ViewPager) g.findViewById(R.id.container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Swipe Left/Right", toast());
        assertEquals(View.GONE, page(g, 0).findViewById(R.id.btn_next).getVisibility());
        // Page 3 must be made current first; until then the pager has not created its fragment,
        // and page(g, 3) would throw NullPointerException.
        pager.setCurrentItem(3, false);
        View next = page(g, 3).findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(g.isFinishing());
    }

    /** The cross closes the guide from any page. */
    @Test
    public void guideCrossCloses() {
        UserGuidActivity g = Robolectric.buildActivity(UserGuidActivity.class).setup().get();
        page(g, 0).findViewById(R.id.btn_cross).performClick();
        assertTrue(g.isFinishing());
    }

    private static boolean ticked(GridView grid, int i) {
        // Asks the adapter for a fresh item view with no convert view, so it reflects the
        // adapter's current state rather than a row already on screen.
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_tick).getVisibility() == View.VISIBLE;
    }

    /** The stored theme is ticked; a tap ticks another and stores it as theme_bg, the lock screen's door. */
    @Test
    public void themeTapIsStored() {
        // Stores theme 2 before settings opens, so the grid is expected to start with item 2
        // ticked.
        prefs.edit().putInt("theme_bg", 2).commit();
        NewDoorSettings s = settings();
        click(s, R.id.tvSelectThemeTitle);
        SetThemeActivity t = open(SetThemeActivity.class, started(s, SetThemeActivity.class));
        GridView grid = (GridView) t.findViewById(R.id.themeGrid);
        assertEquals(10, grid.getCount());
        assertTrue(ticked(grid, 2));
        // Clicks position 9 with id 9; no item view is needed for the listener to run.
        grid.performItemClick(null, 9, 9);
        assertEquals(9, prefs.getInt("theme_bg", -1));
        assertTrue(ticked(grid, 9));
        assertFalse(ticked(grid, 2));
        NewDoorLockMain lock = Robolectric.buildActivity(NewDoorLockMain.class).setup().get();
        // Index 9 is expected to give the door a background created from bg10.
        assertEquals(R.drawable.bg10, shadowOf(lock.findViewById(R.id.doorView).getBackground()).getCreatedFromResId());
    }

    /** A question, then its answer screen; the saved answer is stored and settings returns. */
    @Test
    public void secretAnswerIsStored() {
        NewDoorSettings s = settings();
        click(s, R.id.tvSecretQuestionTitle);
        SecretQuestionActivity q = open(SecretQuestionActivity.class, started(s, SecretQuestionActivity.class));
        click(q, R.id.tv4);
        NewDoorAnswerActivity a = open(NewDoorAnswerActivity.class, started(q, NewDoorAnswerActivity.class));
        assertEquals(app.getString(R.string.password_question_04), text(a, R.id.tvQuestion));
        ((EditText) a.findViewById(R.id.secretAnswer)).setText("Rex");
        click(a, R.id.tvSelect);
        // The question is stored as the id of the tapped question view, written as a string.
        assertEquals(String.valueOf(R.id.tv4), prefs.getString("QuestionKey", null));
        assertEquals("Rex", prefs.getString("AnswerKey", null));
        assertEquals(app.getString(R.string.password_answer_set_toast), toast());
        started(a, NewDoorSettings.class);
        assertTrue(a.isFinishing());
    }

    /** Error path: an empty answer is refused with a toast and nothing stored. */
    @Test
    public void emptyAnswerIsRefused() {
        // Built straight from an intent carrying the question id as text, skipping the question
        // screen.
        NewDoorAnswerActivity a = Robolectric.buildActivity(NewDoorAnswerActivity.class,
                new Intent().putExtra("text", String.valueOf(R.id.tv1))).setup().get();
        click(a, R.id.tvSelect);
        assertEquals(app.getString(R.string.password_answer_null_toast), toast());
        assertFalse(prefs.contains("AnswerKey") || a.isFinishing());
    }
}
