/*
 * Positive-button handler for the update dialog; its click does nothing, so pressing the button
 * only closes the dialog.
 */
package com.privalio.rotationmanager;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainFragment fragment;

    DismissDialogListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
