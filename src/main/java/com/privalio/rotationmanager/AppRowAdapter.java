/*
 * Draws one row per app for AppListController. It reads the package and label from the
 * controller's apps list and the icon from its icons map. Each tappable view is tagged with the
 * package name and wired to the controller, which reads the tag to tell which app was tapped.
 * Disabled apps show a gray icon and gray text, and the two orientation icons show on or off from
 * RotationManager's per-app flags.
 */
package com.privalio.rotationmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

final class AppRowAdapter extends SimpleAdapter {
	final AppListController owner;
	
	AppRowAdapter(AppListController appListController, Context context, List list, String[] from, int[] to) {
		super(context, list, R.layout.app_row, from, to);
		owner = appListController;
	}
	
	/**
	 * Reuses convertView when one is given and inflates the row layout otherwise; every child view
	 * is set here by hand, without calling the base class binding.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are read by position from the controller's list, the same list handed to super.
		String packageName = (String) ((HashMap) owner.apps.get(position))
				.get(AppListController.packageKey);
			String appName = (String) ((HashMap) owner.apps.get(position))
				.get(AppListController.labelKey);
			
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = vi.inflate(R.layout.app_row, parent, false);
		}

		ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);
		TextView app = (TextView) view.findViewById(R.id.app_name);
		// These tags carry the package name that AppListController.onClick and onLongClick read
		// back.
		app.setTag(packageName);
		app.setText(appName);
		appIcon.setTag(packageName);

		// grayscale changes the shared Drawable itself, so the enabled branch clears the filter;
		// without that, a re-enabled app would keep its gray icon.
		if (RotationManager.isAppDisabled(packageName)) {
			appIcon.setImageDrawable(AppListController.grayscale((Drawable) owner.icons
					.get(packageName)));

			// The value is ARGB, so the text is a half-transparent gray.
			app.setTextColor(Color.parseColor("#88888888"));
		} else {
			((Drawable)owner.icons.get(packageName)).clearColorFilter();

			appIcon.setImageDrawable((Drawable) owner.icons.get(packageName));
			app.setTextColor(Color.parseColor("#000000"));
		}

		appIcon.setOnLongClickListener(owner.listener);

		ImageView landscape = (ImageView) view.findViewById(R.id.list_item_landscape);
		landscape.setTag(packageName);
		landscape.setOnClickListener(owner.listener);

		// false selects the landscape flag here and true selects the portrait flag below, the same
		// mapping the controller uses when it toggles them.
		if (RotationManager.getAppOrientation(packageName, false)) {
			landscape.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.land_on));
		} else {
			landscape.setImageDrawable(owner.context.getResources()
				.getDrawable(R.drawable.land_off));
		}

		ImageView portrait = (ImageView) view.findViewById(R.id.list_item_portrait);
		portrait.setTag(packageName);
		portrait.setOnClickListener(owner.listener);

		if (RotationManager.getAppOrientation(packageName, true)) {
			portrait.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.port_on));
		} else {
			portrait.setImageDrawable(owner.context.getResources()
				.getDrawable(R.drawable.port_off));
		}

		return view;
	}
}
