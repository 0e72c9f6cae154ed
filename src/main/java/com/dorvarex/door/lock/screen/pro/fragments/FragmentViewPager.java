/*
 * Builds one page of the user guide pager from two arguments, a page code and a drawable resource
 * id. newInstance packs these into a Bundle, and onCreateView reads them back. The page shows the
 * image as a background and shows the next button only for the code "f3". Both the cross and the
 * next button finish the hosting activity. A long swipe hint toast is shown each time a page view
 * is created.
 */
package com.dorvarex.door.lock.screen.pro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.PermissionHelper;

public class FragmentViewPager extends Fragment {
    private ImageView btn_next;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_user_guid,container,false);
        // Relies on the Bundle set by newInstance. A fragment created without arguments, or with a
        // null "text", fails here or at the equals check below.
        String shortCode = getArguments().getString("text");
        ((ImageView) view.findViewById(R.id.guid_image)).setBackgroundResource(getArguments().getInt("img"));
        ImageView cross = (ImageView) view.findViewById(R.id.btn_cross);
        btn_next = (ImageView) view.findViewById(R.id.btn_next);

        // The "next" button only appears on the last guide page
        if(shortCode.equals("f3"))
            btn_next.setVisibility(View.VISIBLE);
        else
            btn_next.setVisibility(View.GONE);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentViewPager.this.getActivity().finish();
            }
        });

        // Next does the same as the cross: it ends the guide by finishing the activity rather than
        // moving to another page.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentViewPager.this.getActivity().finish();
            }
        });

        // This runs on every view creation, so a pager that creates neighbouring pages ahead of
        // time shows this hint once per page it creates.
        PermissionHelper.showToaster(getActivity(),"Swipe Left/Right");

        return view;
    }

    /**
     * The keys "text" and "img" must match the ones onCreateView reads. A null text passes through
     * here but fails when the view is built.
     */
    public static FragmentViewPager newInstance(String text, int img){

        FragmentViewPager f = new FragmentViewPager();
        Bundle b = new Bundle();
        b.putString("text", text);
        b.putInt("img", img);

        f.setArguments(b);
        return f;
    }
}
