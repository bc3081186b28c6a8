/*
 * Feeds the navigation drawer list, one row per DrawerItem showing its icon and title. Each row
 * keeps its two child views in a ViewHolder stored as the row's tag, so a recycled row skips
 * findViewById.
 */
package com.privalio.rotationmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class DrawerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Elements are cast to DrawerItem when read, so an element of any other type throws
     * ClassCastException.
     */
    private List items;

    public DrawerAdapter(Context context, List items) {
        this.context    = context;
        this.items      = items;
    }

    private DrawerItem getDrawerItem(int position) {
        return (DrawerItem) items.get(position);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int pos) {
        return getDrawerItem(pos);
    }

    /**
     * The position is used as the id, so ids change whenever the list changes.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem curItem = getDrawerItem(position);
        ViewHolder viewHolder;

        // New rows are inflated once and get a holder attached. Recycled rows take the holder back
        // from the tag, which works because every row was made in this branch.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.drawer_list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.icon     = (ImageView) convertView.findViewById(R.id.drawer_image);
            viewHolder.label    = (TextView) convertView.findViewById(R.id.drawer_text);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.icon.setImageDrawable(curItem.icon);
        viewHolder.label.setText(curItem.title);

        return convertView;
    }
}
