package com.privalio.rotationmanager;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends android.support.v4.app.a {
	final NavigationDrawerFragment fragment;
	
	DrawerToggle(NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerlayout) {
		super(activity, drawerlayout);
		
		fragment = navigationDrawerFragment;
	}
	
	public final void a(View view) {
		super.a(view);
		if (fragment.e()) {
			// Recorded once, both in the fragment and in default preferences under
			// navigation_drawer_learned. commit() writes synchronously.
			if (!fragment.userLearnedDrawer) {
				fragment.markDrawerLearned();
				PreferenceManager.getDefaultSharedPreferences(fragment.c()).edit()
					.putBoolean("navigation_drawer_learned", true).commit();
			}
			fragment.c().c();
		}
	}

	public final void b(View view) {
		super.b(view);
		if (fragment.e()) {
			fragment.c().c();
		}
	}

}
