package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.adapters.GridAdapter;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.models.Gridmodel;

import java.util.ArrayList;

/**
 * The ten door themes in a grid. The ticked one is stored as "theme_bg" (0..9) in "lock_prefs",
 * which the lock screen and the photo chooser read.
 */
public class SetThemeActivity extends Activity {
    private int screenWidth, screenHeight;
    private ArrayList<Gridmodel> items;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        final SessionManager sessionManager = new SessionManager(this);
        int selected = sessionManager.getTheme();
        int[] themes = {R.drawable.grid_img1, R.drawable.grid_img2, R.drawable.grid_img3,
                R.drawable.grid_img4, R.drawable.grid_img5, R.drawable.grid_img6, R.drawable.grid_img7,
                R.drawable.grid_img8, R.drawable.grid_img9, R.drawable.grid_img10};
        items = new ArrayList<Gridmodel>();
        for (int i = 0; i < themes.length; i++) {
            items.add(new Gridmodel(themes[i], R.drawable.star, i == selected));
        }
        adapter = new GridAdapter(this, R.layout.grid_item, items, this);
        GridView grid = (GridView) findViewById(R.id.themeGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setCheck(i == position);
                }
                adapter.notifyDataSetChanged();
                sessionManager.setTheme(position);
            }
        });
    }

    /**
     * f percent of the screen width ("w") or height (any other key), in pixels.
     */
    public int getSize(String wh, float f) {
        return (int) (wh.equals("w") ? (f / 100) * screenWidth
                : (f / 100) * screenHeight);
    }
}
