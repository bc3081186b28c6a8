/*
 * Background loop that calls pullToRefresh.demo() every 1.5 seconds. It ends only when the sleep
 * is interrupted, as cancel(true) does, and then returns null.
 */
package com.privalio.rotationmanager;

import android.os.AsyncTask;

final class RefreshPollTask extends AsyncTask {
	final MainFragment fragment;
	
	RefreshPollTask(MainFragment mainFragment) {
		fragment = mainFragment;
	}
    
    protected final Object doInBackground(Object[] params) {
    	try {
            while (true) {
            	fragment.pullToRefresh.demo();

            	Thread.sleep(1500L);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
	}

}
