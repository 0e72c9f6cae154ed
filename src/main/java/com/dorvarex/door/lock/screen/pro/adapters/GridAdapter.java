/*
 * Supplies the theme-picker grid cells. For each Gridmodel it inflates grid_item, shows the
 * model's background and tick drawables, and shows the blur overlay and tick only when the model's
 * isCheck is true. Rows are recycled through a viewHolder kept as the view's tag. The two image
 * sizes come from AppLayoutParam, which passes every dimension through the SetThemeActivity's
 * getSize. The items list is the same object handed to the superclass, and getCount and getView
 * read it directly.
 */
package com.dorvarex.door.lock.screen.pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.SetThemeActivity;
import com.dorvarex.door.lock.screen.pro.models.Gridmodel;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter<Gridmodel> {

    /**
     * The same list given to the ArrayAdapter superclass, so changes made through either are seen
     * by both.
     */
    ArrayList<Gridmodel> items;
    SetThemeActivity activity;


    public GridAdapter(Context context, int textViewResourceId,
                       ArrayList<Gridmodel> objects, SetThemeActivity activity) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.activity = activity;
    }


    /**
     * Caches the three ImageViews of one cell so that recycled cells skip findViewById.
     */
    public static class viewHolder {

        public ImageView grid_image;
        public ImageView blur_image;
        public ImageView grid_tick;
    }


    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {

        // Every position reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is filled only when a new view is inflated. A recycled view replaces it
        // with the holder stored in its tag.
        viewHolder holder = new viewHolder();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item, null);
            // Setting the tag before the fields are assigned works because the stored object is
            // the holder that is filled next.
            convertView.setTag(holder);
            holder.grid_image = (ImageView) convertView
                    .findViewById(R.id.grid_image);
            holder.blur_image = (ImageView) convertView
                    .findViewById(R.id.blur_image);
            holder.grid_tick = (ImageView) convertView
                    .findViewById(R.id.grid_tick);
            // Sizes are set only on first inflation, and recycled views keep them. Example:
            // AppLayoutParam(46, 46, 0, 0, 0, 0, null) gives width getSize("w", 46), height
            // getSize("h", 46), and four margins of getSize("h", 0).
            holder.grid_image.setLayoutParams(AppLayoutParam(46, 46, 0, 0, 0, 0,
                    null));
            holder.blur_image.setLayoutParams(AppLayoutParam(46, 46, 0, 0, 0, 0,
                    null));


        } else {
            holder = (viewHolder) convertView.getTag();
        }
        Gridmodel model = items.get(position);
        // Images and both visibilities are reset on every call, because a recycled view may still
        // show an earlier model's state.
        holder.grid_image.setImageResource(model.getBg());
        holder.grid_tick.setImageResource(model.getTick());

        if (model.isCheck()) {
            holder.blur_image.setVisibility(View.VISIBLE);
            holder.grid_tick.setVisibility(View.VISIBLE);
        } else {
            holder.blur_image.setVisibility(View.INVISIBLE);
            holder.grid_tick.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * The first argument is height, but the constructor takes width first. All four margins use
     * the "h" key, and the view is always centred horizontally.
     */
    public RelativeLayout.LayoutParams AppLayoutParam(float height,
                                                      float width, float left, float top, float right, float bottom,
                                                      View view) {

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                activity.getSize("w", width),
                activity.getSize("h", height));
        layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutparams.setMargins(activity.getSize("h", left),
                activity.getSize("h", top), activity.getSize("h", right),
                activity.getSize("h", bottom));
        return layoutparams;
    }


}
