package com.privalio.rotationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "com.example.REFRESH_NOTIFICATION" after a notification button changed a setting: the
 * overlay follows it on StartupTask's next poll, and a shown notification is redrawn now.
 */
final class NotificationRefreshReceiver extends BroadcastReceiver {
	final OrientationService service;

	NotificationRefreshReceiver(OrientationService orientationService) {
		service = orientationService;
	}

	public final void onReceive(Context context, Intent intent) {
		// Makes StartupTask republish even if the top package has not changed.
		OrientationService.setSettingsChanged(true);
		// Without a permanent notification there is nothing to redraw.
		if (RotationManager.isPermNotification()) {
			service.showNotification();
		}
	}
}
