/*
 * Each tap flips RotationManager's inverse flag and updates the button image and the state label
 * to the new value. When the current state is 2 or 3, it also sets the system auto-rotation
 * setting to follow the flag. OrientationService is then marked as having changed settings.
 */
package com.privalio.rotationmanager;

import android.provider.Settings;
import android.view.View;

final class InverseToggleListener implements View.OnClickListener {
	final MainFragment fragment;
	
	InverseToggleListener(MainFragment mainFragment) {
		fragment = mainFragment;
	}
	
	public final void onClick(View v) {
		if (RotationManager.isInverse()) {
			fragment.inverseButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.inverse_off));
			// The label is built before the flag is stored, so the new value is passed in directly
			// instead of read back through isInverse.
			fragment.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(), false));
			RotationManager.setInverse(false);

			// In states 2 and 3, system auto-rotation follows the inverse flag: off here and on in
			// the other branch, the same rule RotationModeClickListener applies when it enters
			// those states.
			if (RotationManager.getState() == 3 || RotationManager.getState() == 2) {
				Settings.System.putInt(fragment.app.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		} else {
			fragment.inverseButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.inverse_on));
			fragment.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(), true));
			RotationManager.setInverse(true);

			if (RotationManager.getState() == 3 || RotationManager.getState() == 2) {
				Settings.System.putInt(fragment.app.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			}
		}

		// Runs after either branch, so every tap marks the settings as changed.
		OrientationService.setSettingsChanged(true);
	}

}
