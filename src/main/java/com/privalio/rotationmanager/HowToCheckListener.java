/*
 * Copies the checkbox state into RotationManager's first-run tutorial flag: checked sets it to
 * true, unchecked to false.
 */
package com.privalio.rotationmanager;

import android.widget.CompoundButton;

final class HowToCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HowToActivity activity;
	
	HowToCheckListener(HowToActivity howToActivity) {
		activity = howToActivity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked) {
            RotationManager.setFirstRunForTutorial(true);
        } else {
            RotationManager.setFirstRunForTutorial(false);
        }
	}

}
