/*
 * Reloads the app list off the UI thread and then shows it. doInBackground fills fragment.appList
 * and appIcons from the controller. onPostExecute, which AsyncTask runs on the main thread
 * afterwards, hands the list to the adapter and ends the pull-to-refresh indicator.
 */
package com.privalio.rotationmanager;

import android.os.AsyncTask;

final class LoadStateTask extends AsyncTask {
	final MainFragment fragment;
	    
    LoadStateTask(MainFragment mainFragment) {
    	fragment = mainFragment;
    }
    
    /**
     * Loads off the UI thread; onPostExecute then shows the new list.
     */
    protected final Object doInBackground(Object[] params) {
		fragment.appList = fragment.adapter.loadInstalledApps();
		fragment.appIcons = fragment.adapter.getIcons();
		
		return null;
	}

	protected final void onPostExecute(Object result) {
		fragment.adapter.updateApps(fragment.appList);
		
		// Called only after the list is updated, so the refresh indicator stops once the new rows
		// are in place.
		fragment.pullToRefresh.onRefreshComplete();
		
		super.onPostExecute(result);
	}
}
