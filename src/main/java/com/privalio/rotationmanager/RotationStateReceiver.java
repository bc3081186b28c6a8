/*
 * Redraws the main fragment's orientation button and label when its registered broadcast arrives,
 * but only while the stored state is 0 or 1; the icon, colour and label follow the system
 * accelerometer setting, and the stored state is not written.
 */
package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

final class RotationStateReceiver extends BroadcastReceiver {
    final MainFragment fragment;

    RotationStateReceiver(MainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (RotationManager.getState() == 0 || RotationManager.getState() == 1) {

            // Example: stored state 1 while rotation is on in the system shows the green on icon
            // with the state 0 label.
            if (Settings.System.getInt(fragment.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

                this.fragment.orientationButton.setImageDrawable(fragment.app.getResources().getDrawable(R.drawable.auto_rotate_on));
                this.fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.Green));
                this.fragment.orientationText.setText(RotationManager.getStateLabel(0,RotationManager.isInverse()));

            } else {

                this.fragment.orientationButton.setImageDrawable(fragment.app.getResources().getDrawable(R.drawable.auto_rotate_off));
                this.fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.Red));
                this.fragment.orientationText.setText(RotationManager.getStateLabel(1,RotationManager.isInverse()));

            }

        }
    }
}
