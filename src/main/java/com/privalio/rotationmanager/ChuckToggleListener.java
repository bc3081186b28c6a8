/*
 * Flips RotationManager's permanent-notification setting and swaps the drawer button image to
 * match. If the service is running, it calls startService on OrientationService again so the
 * running service receives a new start call.
 */
package com.privalio.rotationmanager;

import android.content.Intent;
import android.view.View;

final class ChuckToggleListener implements View.OnClickListener {
	final NavigationDrawerFragment fragment;
	
	ChuckToggleListener(NavigationDrawerFragment navigationDrawerFragment) {
		fragment = navigationDrawerFragment;
	}
	
	public final void onClick(View v) {
		if (RotationManager.isPermNotification()) {
			RotationManager.setPermNotification(false);
			fragment.chuckButton.setImageResource(R.drawable.ic_chuck_off);
		} else {
			RotationManager.setPermNotification(true);
			fragment.chuckButton.setImageResource(R.drawable.ic_chuck_on);
		}

		if (RotationManager.isServiceRunning()) {
			fragment.getActivity().startService(new Intent(fragment.getActivity(), OrientationService.class));
		}

	}

}
