package com.privalio.rotationmanager;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders app entries, each a HashMap, in groups by the flags kept for their "key" package: apps
 * with a portrait or landscape flag first, then the other enabled apps, then disabled apps.
 * Entries in one group compare equal, so a stable sort keeps their earlier order.
 */
public final class AppGroupComparator implements Comparator<Object> {
    private static String KEY = "key";

    /**
     * Disabled is checked before the flags, so a disabled app with a flag still lands in group 2
     * and sorts last.
     */
    private static int group(HashMap<String, String> app) {
        String packageName = app.get(KEY);
        if (RotationManager.isAppDisabled(packageName))
            return 2;
        if (RotationManager.getAppOrientation(packageName, true)
                || RotationManager.getAppOrientation(packageName, false))
            return 0;
        return 1;
    }

    @Override
    public final int compare(Object left,
                             Object right) {
        // An entry that is not a HashMap throws ClassCastException here.
        HashMap<String, String> app1 = (HashMap<String, String>) left;
        HashMap<String, String> app2 = (HashMap<String, String>) right;
        return Integer.compare(group(app1), group(app2));
    }
}
