/*
 * Stand-in for the view target of the legacy tutorial overlay library, which no registry serves.
 * It names a view by id in an activity; the overlay looks it up each time it draws.
 */
package com.a.a.c;

import android.app.Activity;
import android.view.View;

public class b {
    private final int viewId;
    private final Activity activity;

    public b(int viewId, Activity activity) {
        this.viewId = viewId;
        this.activity = activity;
    }

    /** The target's view, or null when the activity has none with that id. */
    public View findView() {
        return activity == null ? null : activity.findViewById(viewId);
    }
}
