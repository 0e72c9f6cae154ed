/*
 * Launches the NewDoorLockMain activity when the screen turns off or the device finishes booting,
 * but only while lock status is on and the static LockService.isCallOn shows no call in progress;
 * on boot it also starts LockService. Screen-on broadcasts reach this receiver through
 * LockService's filter but fall through without action.
 */
package com.dorvarex.door.lock.screen.pro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.services.LockService;

public class LockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager sessionManager = new SessionManager(context);

        if(sessionManager.getLockStatus() && !LockService.isCallOn) {

            String action = intent.getAction();
            if ( action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {

                Intent i = new Intent(context, NewDoorLockMain.class);
                // Needed because the activity is started from a receiver's context, which has no
                // activity task of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i );
                if (action.equals(Intent.ACTION_BOOT_COMPLETED))
                    context.startService(new Intent(context, LockService.class));

                Log.e("ReceiverCalled", "Yes");
            }
        }
    }


}
