/*
 * Drawer toggle for NavigationDrawerFragment. The first time the drawer opens, it marks the drawer
 * as learned in the fragment and saves that under "navigation_drawer_learned" in the default
 * shared preferences. On each open or close, it asks the activity to rebuild its options menu.
 */
package com.privalio.rotationmanager;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;
	
	DrawerToggle(NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerLayout) {
		super(activity, drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		
		fragment = navigationDrawerFragment;
	}
	
	public final void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		// Skips the work when the fragment is not attached, because getActivity would return null
		// then.
		if (fragment.isAdded()) {
			// Once userLearnedDrawer is set, later opens skip the preference write.
			if (!fragment.userLearnedDrawer) {
				fragment.markDrawerLearned();
				PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
					.putBoolean("navigation_drawer_learned", true).commit();
			}
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

	public final void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		if (fragment.isAdded()) {
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

}
