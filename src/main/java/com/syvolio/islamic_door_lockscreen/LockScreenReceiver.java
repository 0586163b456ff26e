/*
 * Starts the lock-screen activity for every broadcast it receives, without checking the intent's
 * action.
 */
package com.syvolio.islamic_door_lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The screen went off: bring up the lock screen.
        Intent lockScreen = new Intent(context, LockScreenAppActivity.class);
        // Starting an activity from a non-activity context requires a new task.
        lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockScreen);

    }

}
