/*
 * Moves a tutorial overlay forward one stage per tap, keyed on fragment.showcaseStep, which is
 * incremented after every tap. Each stage points the showcase at a view id or at c_2.b_3 and
 * passes a title and message string resource to showcase.a. Stage 3 starts the RefreshPollTask and
 * stage 4 cancels it. Stages 5 and 7 open and then close the drawer.
 */
package com.privalio.rotationmanager;

import android.view.View;

import com.a.a.c_2;

final class ShowcaseClickListener implements View.OnClickListener {
	final MainFragment fragment;
	final RefreshPollTask task;
	final MainActivity activity;
	
	ShowcaseClickListener(MainFragment mainFragment, RefreshPollTask refreshPollTask, MainActivity mainActivity) {
		fragment = mainFragment;
		task = refreshPollTask;
		activity = mainActivity;
	}
	
	public final void onClick(View v) {
		switch (fragment.showcaseStep) {
		case 0:
			fragment.showcase.setShowcase$62bdd142(new com.a.a.c.b(R.id.orientationButton, fragment.getActivity()));
			fragment.showcase.setButtonText(fragment.getResources().getString(R.string.next));
			fragment.showcase.a(R.string.showcase_title_2, R.string.showcase_message_2);
			break;
		case 1:
			fragment.showcase.setShowcase(new com.a.a.c.b(R.id.inverseButton, fragment.getActivity()));
			fragment.showcase.a(R.string.showcase_title_3, R.string.showcase_message_3);
			break;
		case 2:
			fragment.showcase.setShowcase(c_2.b_3);
			fragment.showcase.a(R.string.showcase_title_4, R.string.showcase_message_4);
			break;
		case 3:
			fragment.showcase.a(R.string.showcase_title_4, R.string.showcase_message_4b);
			
			// This single AsyncTask instance can be executed only once; a second execute throws
			// IllegalStateException.
			task.execute();
			break;
		case 4:
			// cancel(true) interrupts the poll loop's sleep, which ends the task.
			task.cancel(true);
			
			fragment.showcase.setShowcase$62bdd142(new com.a.a.c.b(R.id.itemToggleService, fragment.getActivity()));
			fragment.showcase.a(R.string.showcase_title_5, R.string.showcase_message_5);
			break;
		case 5:
			activity.setDrawerOpen(true);
			
			fragment.showcase.setShowcase(c_2.b_3);
			fragment.showcase.a(R.string.showcase_title_7, R.string.showcase_message_7);
			break;
		case 6:
			// The drawer opened at stage 5 stays open until stage 7, so this stage targets a view
			// while the drawer is shown.
			fragment.showcase.setShowcase$62bdd142(new com.a.a.c.b(R.id.chuck_norris_button, fragment.getActivity()));
			fragment.showcase.a(R.string.showcase_title_6, R.string.showcase_message_6);
			break;
		case 7:
			activity.setDrawerOpen(false);
			
			fragment.showcase.setShowcase$62bdd142(new com.a.a.c.b(R.id.app_icon, fragment.getActivity()));
			fragment.showcase.a(R.string.showcase_title_9, R.string.showcase_message_9);
			break;
		case 8:
			fragment.showcase.setShowcase(c_2.b_3);
			// The last stage with content replaces the button text set at stage 0.
			fragment.showcase.setButtonText("OK");
			fragment.showcase.a(R.string.showcase_title_8, R.string.showcase_message_8);
			break;
		case 9:
			fragment.showcase.b();
			break;
		}		

		// The counter keeps rising after stage 9, so later taps match no case and change nothing
		// but the counter.
		fragment.showcaseStep++;
	}
}
