/*
 * Orders app entries, each a map of strings, alphabetically by their "appname" value while
 * ignoring case.
 */
package com.privalio.rotationmanager;

import java.util.Comparator;
import java.util.HashMap;

public final class AppNameComparator implements Comparator<Object> {
    private static String KEY = "key";
    private static String IMAGE = "image";
    private static String APP_NAME = "appname";

    @Override
    public final int compare(Object left,
                             Object right) {
        HashMap<String, String> app1 = (HashMap<String, String>) left;
        HashMap<String, String> app2 = (HashMap<String, String>) right;
        // The raw difference is reduced to -1, 0 or 1; for example "Maps" against "clock" compares
        // m with c and returns 1.
        int comparison = app1.get(APP_NAME).compareToIgnoreCase(app2.get(APP_NAME));
        if (comparison < 0)
            return -1;
        if (comparison == 0)
            return 0;
        return 1;
    }
}
