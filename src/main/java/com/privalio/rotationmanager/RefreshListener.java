/*
 * Starts a new LoadStateTask on each pull-to-refresh gesture, because an AsyncTask instance can
 * run only once.
 */
package com.privalio.rotationmanager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener {
	final MainFragment fragment;
	
	RefreshListener(MainFragment mainFragment) {
		fragment = mainFragment;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		new LoadStateTask(fragment).execute();
	}

}
