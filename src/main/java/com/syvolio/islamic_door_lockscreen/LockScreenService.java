package com.syvolio.islamic_door_lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {

    LockScreenReceiver lockScreenReceiver;
    KeyguardManager.KeyguardLock locker;



    @Override
    public IBinder onBind(Intent arg0) {

        return null;

    }
    @Override
    public void onCreate() {

        // Disable your current lock screen.
        locker = ((KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE)).newKeyguardLock("IN");
        locker.disableKeyguard();
        // If the screen goes off we enable the lockscreen application.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, filter);

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(lockScreenReceiver);
        // Give the phone its own lock screen back.
        locker.reenableKeyguard();
    }

}
