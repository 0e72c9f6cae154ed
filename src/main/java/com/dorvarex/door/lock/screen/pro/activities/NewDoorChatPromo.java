package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.Utils;

/**
 * Tells of the chat app; its button opens the developer's store page, where that app is listed.
 */
public class NewDoorChatPromo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_door_chat_promo);
    }

    public void getAppClick(View v) {
        Utils.moreApps(this);
    }
}
