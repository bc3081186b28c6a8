package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification's inverse button. The flag is global, not per app.
 */
public class InverseButtonListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Flips the global inverse flag, sets auto-rotate to match, then asks the service to
        // redraw the notification.
        RotationManager.setInverse(!RotationManager.isInverse());
        ((RotationManager) context.getApplicationContext()).applyOrientationState();
        // This action must match the one NotificationRefreshReceiver hears, or the notification
        // keeps its old icons.
        context.sendBroadcast(new Intent("com.example.REFRESH_NOTIFICATION"));

    }
}
