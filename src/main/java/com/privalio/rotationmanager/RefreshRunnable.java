package com.privalio.rotationmanager;

final class RefreshRunnable implements Runnable {
	final NavigationDrawerFragment fragment;
	
	RefreshRunnable(NavigationDrawerFragment navigationDrawerFragment) {
		fragment = navigationDrawerFragment;
	}
	
	/**
	 * Wraps drawerToggle.syncState() so it can be scheduled as a Runnable.
	 */
	public final void run() {
		fragment.drawerToggle.syncState();
	}

}
