package com.privalio.rotationmanager;

final class RefreshListener implements com.handmark.pulltorefresh.library.p {
	final MainFragment fragment;
	
	RefreshListener(MainFragment mainFragment) {
		fragment = mainFragment;
	}
	
	/**
	 * A new task is made per call, since an AsyncTask instance runs only once.
	 */
	@Override
	public final void a() {
		(new LoadStateTask(fragment)).execute();
	}

}
