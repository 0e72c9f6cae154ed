/*
 * Supplies lock-type grid cells. Each LockTypeGridmodel's background is shown in an inflated
 * lock_type_grid_item view, with a blur overlay shown only when isCheck is true. It works with any
 * Activity and sets no sizes of its own.
 */
package com.dorvarex.door.lock.screen.pro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.models.LockTypeGridmodel;

import java.util.ArrayList;

public class LockTypeGridAdapter extends ArrayAdapter<LockTypeGridmodel> {

    /**
     * The superclass holds this same list, and getCount and getView read it here.
     */
    ArrayList<LockTypeGridmodel> items;
    Activity activity;


    public LockTypeGridAdapter(Context context, int textViewResourceId,
                       ArrayList<LockTypeGridmodel> objects, Activity activity) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.activity = activity;
    }


    /**
     * Caches the two ImageViews of a cell and is stored as the view's tag for reuse.
     */
    public static class viewHolder {

        public ImageView grid_image;
        public ImageView blur_image;

    }


    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {

        // All positions share id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Replaced by the tag's holder when convertView is recycled.
        viewHolder holder = new viewHolder();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lock_type_grid_item, null);
            convertView.setTag(holder);
            holder.grid_image = (ImageView) convertView
                    .findViewById(R.id.grid_image);
            holder.blur_image = (ImageView) convertView
                    .findViewById(R.id.blur_image);



        } else {
            holder = (viewHolder) convertView.getTag();
        }
        LockTypeGridmodel model = items.get(position);
        // The image and the overlay visibility are set on every call, so a reused view never keeps
        // another model's state.
        holder.grid_image.setImageResource(model.getBg());


        if (model.isCheck()) {
            holder.blur_image.setVisibility(View.VISIBLE);
        } else {
            holder.blur_image.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


}
