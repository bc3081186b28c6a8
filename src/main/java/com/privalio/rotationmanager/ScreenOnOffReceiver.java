package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenOnOffReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        RotationManager app = (RotationManager) context.getApplicationContext();
        Intent serviceIntent = null;
        String action = intent.getAction();
        // A null action would throw here. On screen off, the service is stopped only if the lock
        // screen is showing.
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            if (app.isKeyguardLocked()) {
                serviceIntent = new Intent(app, OrientationService.class);
                app.stopService(serviceIntent);
            }
            //TODO if service is set to run on lockscreen, start here
        } else {
            // Every action other than screen off is treated as screen on. The service restarts
            // only when the user has switched it on.
            if (RotationManager.isServiceOn()) {
                serviceIntent = new Intent(app, OrientationService.class);
                app.startService(serviceIntent);
            }
            //TODO behave differently if has just been unlocked
        }
    }
}
