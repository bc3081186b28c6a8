package com.privalio.rotationmanager;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

final class StartupTask extends AsyncTask {
	final OrientationService service;

	StartupTask(OrientationService orientationService) {
		service = orientationService;
	}

	/**
	 * Polls the app on top every half second while the service runs and its overlay is in the
	 * window manager. A new package, or OrientationService.settingsChanged, hands that package to
	 * onProgressUpdate on the main thread.
	 */
	protected final Object doInBackground(Object[] params) {
		String lastPackage = null;
		try {
			// A task left from a destroyed service ends here too, because that service's overlay
			// is detached even while a new one runs.
			while (RotationManager.isServiceRunning() && service.overlayView.getParent() != null) {
				String topPackage = OrientationService.getTopPackage();
				// lastPackage starts null, so the first poll always publishes.
				if (!topPackage.equals(lastPackage) || OrientationService.settingsChanged) {
					// Cleared before publishing, so a change made during the update is still seen
					// on the next poll.
					OrientationService.setSettingsChanged(false);
					lastPackage = topPackage;
					publishProgress(topPackage);
				}
				// Tests wait 600 ms to be sure a task has woken and seen a stop.
				Thread.sleep(500L);
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final void onProgressUpdate(Object[] values) {
		if (service.overlayView.getParent() == null)
			return; // the service was destroyed and its overlay removed
		service.overlayParams.screenOrientation = orientationFor((String) values[0]);
		service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
		if (RotationManager.isPermNotification()) {
			service.showNotification();
		}
	}

	/**
	 * Follows the saved state as applyOrientationState sets auto-rotate: a forced mode holds the
	 * flagged apps (with inverse, the others) and leaves the rest to the system setting.
	 */
	private static int orientationFor(String packageName) {
		// Disabled apps are never held, whatever the state.
		if (RotationManager.isAppDisabled(packageName)) {
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		switch (RotationManager.getState()) {
		case 2:
			// Example: state 2, app flagged portrait, inverse off gives true != false, so
			// PORTRAIT. With inverse on, only unflagged apps get PORTRAIT.
			if (RotationManager.getAppOrientation(packageName, true) != RotationManager.isInverse())
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		case 3:
			// Same rule as state 2, using the landscape flag.
			if (RotationManager.getAppOrientation(packageName, false) != RotationManager.isInverse())
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		case 4:
			// State 4 lets the sensor turn every enabled app.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		// Any state other than 2 to 4 leaves the app to the system setting.
		default:
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
	}
}
