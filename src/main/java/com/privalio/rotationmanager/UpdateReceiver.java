package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Starts OrientationService only when RotationManager.isServiceOn() holds; otherwise the
        // broadcast is ignored.
        if (RotationManager.isServiceOn()) {
            context.startService(new Intent(context, OrientationService.class));
        }
    }
}
