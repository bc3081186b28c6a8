/*
 * Each tap moves RotationManager's mode to the next of five states and wraps from 4 back to 0. It
 * sets the button image, the label color and text, and the system accelerometer-rotation setting
 * for the new state. After the switch, OrientationService is marked as having changed settings.
 */
package com.privalio.rotationmanager;

import android.provider.Settings;
import android.view.View;

final class RotationModeClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	RotationModeClickListener(MainFragment mainFragment) {
		fragment = mainFragment;
	}
	
	public final void onClick(View v) {
		// Worked examples: state 1 gives 2 and state 4 gives 5 % 5 = 0. A stored value below -1
		// leaves a negative remainder, which goes to the default case: nothing changes, but
		// settings are still marked as changed.
		int nextState = (RotationManager.getState() + 1) % 5;

		switch (nextState) {
		// State 0 turns system auto-rotation on; every other state turns it off, apart from the
		// inverse case in states 2 and 3.
		case 0:
			fragment.orientationButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.auto_rotate_on));
			fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.Green));
			// Each label is built from the next state and the current inverse flag.
			fragment.orientationText.setText(RotationManager.getStateLabel(nextState, RotationManager.isInverse()));
			RotationManager.setState(0);

			Settings.System.putInt(fragment.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
			break;

		case 1:
			fragment.orientationButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.auto_rotate_off));
			fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.Red));
			fragment.orientationText.setText(RotationManager.getStateLabel(nextState, RotationManager.isInverse()));
			RotationManager.setState(1);

			Settings.System.putInt(fragment.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
			break;

		case 2: // Forced Portrait
			fragment.orientationButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.forced_portrait));

			fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.DodgerBlue));
			fragment.orientationText.setText(RotationManager.getStateLabel(nextState, RotationManager.isInverse()));
			RotationManager.setState(2);

			// Auto-rotation is switched off first and then on again when inverse is set, the same
			// rule InverseToggleListener keeps for states 2 and 3.
			Settings.System.putInt(fragment.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

			if (RotationManager.isInverse()) {
				Settings.System.putInt(fragment.app.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			}

			break;

		case 3: // Forced Landscape
			fragment.orientationButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.forced_landscape));
			fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.DodgerBlue));
			fragment.orientationText.setText(RotationManager.getStateLabel(nextState, RotationManager.isInverse()));
			RotationManager.setState(3);

			// Same off-then-on-if-inverse order as state 2.
			Settings.System.putInt(fragment.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

			if (RotationManager.isInverse()) {
				Settings.System.putInt(fragment.app.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			}

			break;

		case 4: // Forced Auto
			fragment.orientationButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.forced_auto));
			fragment.orientationText.setTextColor(fragment.app.getResources().getColor(R.color.Black));
			fragment.orientationText.setText(RotationManager.getStateLabel(nextState, RotationManager.isInverse()));
			RotationManager.setState(4);

			// State 4 always leaves system auto-rotation off, whatever the inverse flag is.
			Settings.System.putInt(fragment.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
			break;

		default:
			break;
		}

		OrientationService.setSettingsChanged(true);
	}

}
