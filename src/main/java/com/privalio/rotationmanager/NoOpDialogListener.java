/*
 * Dialog button listener whose click does nothing.
 */
package com.privalio.rotationmanager;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	NoOpDialogListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {

	}
	
}
