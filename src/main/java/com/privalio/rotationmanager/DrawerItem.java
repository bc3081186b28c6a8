/*
 * Holds one drawer entry's title and icon, set by direct field assignment.
 */
package com.privalio.rotationmanager;

import android.graphics.drawable.Drawable;

public final class DrawerItem {

    String  title;
    Drawable icon;

    public DrawerItem() {
    }
}
