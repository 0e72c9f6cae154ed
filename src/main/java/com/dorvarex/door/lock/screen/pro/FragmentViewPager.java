/*
 * Shows one page of a guide: the text key and image resource passed to newInstance travel in the
 * fragment's arguments and are read back in onCreateView, where the key decides whether the next
 * button is shown. Both buttons end the hosting activity.
 */
package com.dorvarex.door.lock.screen.pro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FragmentViewPager extends Fragment {

    private ImageView btn_next;

    // Fragment Instance
    public static FragmentViewPager newInstance(String text, int imageId) {
        FragmentViewPager f = new FragmentViewPager();

        // Supply text and image as arguments.
        Bundle bundle = new Bundle();
        // The framework keeps the arguments when it recreates the fragment, so these values are
        // still there when onCreateView reads them.
        bundle.putString("text", text);
        bundle.putInt("img", imageId);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_guid, container, false);

        String text = getArguments().getString("text");

        // Image
        ((ImageView) view.findViewById(R.id.guid_image)).setBackgroundResource(getArguments().getInt("img"));


        ImageView btn_close = (ImageView) view.findViewById(R.id.btn_cross);
        btn_next = (ImageView) view.findViewById(R.id.btn_next);
        // Only the page whose key is exactly "f4" shows the next button; any other key, such as
        // "f1", hides it with GONE so it takes no space in the layout.
        if(text.equals("f4")){
            btn_next.setVisibility(View.VISIBLE);
        }else{
            btn_next.setVisibility(View.GONE);
        }

        // close button on click
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish(); // close activity
            }
        });

        // next button click
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish(); // close activity
            }
        });

        return view;
    }
}
