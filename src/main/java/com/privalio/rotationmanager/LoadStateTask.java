package com.privalio.rotationmanager;

import android.os.AsyncTask;

final class LoadStateTask extends AsyncTask {
	final MainFragment fragment;
	    
    LoadStateTask(MainFragment mainFragment) {
    	fragment = mainFragment;
    }
    
    /**
     * Loads off the UI thread. The empty array is returned only so the String[] cast in
     * onPostExecute succeeds.
     */
    protected final Object doInBackground(Object[] params) {
		fragment.appList = fragment.adapter.loadInstalledApps();
		fragment.appIcons = fragment.adapter.getIcons();
		
		return new String[0];
	}

	protected final void onPostExecute(Object r) {
		final String[] result = (String[]) r;
		fragment.adapter.updateApps(fragment.appList);
		
		fragment.pullToRefresh.onRefreshComplete();
		
		super.onPostExecute(result);
	}
}
