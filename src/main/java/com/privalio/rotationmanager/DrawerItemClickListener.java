/*
 * Passes a tap on the drawer list to the fragment's selectItem with the tapped position; the view
 * and id are not used.
 */
package com.privalio.rotationmanager;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NavigationDrawerFragment fragment;
	
	DrawerItemClickListener(NavigationDrawerFragment navigationDrawerFragment) {
		fragment = navigationDrawerFragment;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.selectItem(position);
	}

}
