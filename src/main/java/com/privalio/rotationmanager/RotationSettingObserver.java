package com.privalio.rotationmanager;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Hears changes of ACCELEROMETER_ROTATION, also those made outside the app, and passes them on as
 * the broadcast that MainFragment's RotationStateReceiver redraws from.
 */
final class RotationSettingObserver extends ContentObserver {
    final Context context;

    /**
     * The handler sets the thread onChange runs on.
     */
    RotationSettingObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // selfChange is ignored, so the app's own writes also send the broadcast.
        context.sendBroadcast(new Intent("com.example.NEW_ORIENTATION_SETTINGS"));
    }
}
