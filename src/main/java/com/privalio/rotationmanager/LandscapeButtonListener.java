package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LandscapeButtonListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read when the button is pressed, so the flag lands on whatever package is on top at that
        // moment.
        String currentPackage = OrientationService.getTopPackage();

        // Flips the saved forced-landscape flag of the app on top, then asks the service to redraw
        // the notification to match.
        RotationManager.setAppOrientation(currentPackage, !RotationManager.getAppOrientation(currentPackage, false), false);
        // This action must match NotificationRefreshReceiver's, or the notification keeps its old
        // icons.
        context.sendBroadcast(new Intent("com.example.REFRESH_NOTIFICATION"));

    }
}
