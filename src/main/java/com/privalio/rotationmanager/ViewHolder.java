/*
 * Keeps a drawer row's icon and label views so DrawerAdapter can reuse them without looking them
 * up again.
 */
package com.privalio.rotationmanager;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    ImageView icon;
    TextView label;

    ViewHolder() {
    }
}
