/*
 * Builds the list of launcher and home-screen apps with their labels and icons, shows it in a
 * pull-to-refresh list through an AppRowAdapter, and handles taps on the rows. Each row is a
 * HashMap holding the package name under packageKey and the label under labelKey. Icons are kept
 * apart in a map keyed by package name, which the row adapter reads while drawing.
 * loadInstalledApps fills both the icon map and the list it returns, so it runs before updateApps
 * shows that list. A click flips a per-app orientation flag in RotationManager, a long click flips
 * the app's disabled state, and both redraw the list.
 */
package com.privalio.rotationmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppListController implements View.OnClickListener, View.OnLongClickListener {

    private static final String LOG_TAG = AppListController.class.getSimpleName();

    /**
     * Map keys shared with AppRowAdapter, which reads rows by the same keys; packageKey and
     * labelKey are also the from-columns given to SimpleAdapter.
     */
    static      String      packageKey      = "key";
    private     static      String      iconKey         = "image";
    static      String      labelKey        = "appname";

    /**
     * Self reference that the row adapter sets as click and long-click listener on each row's
     * views.
     */
    AppListController           listener = this;
    /**
     * Backing list of the adapter; updateApps changes its contents in place, so the adapter keeps
     * working on this same object.
     */
    ArrayList apps = new ArrayList();
    /**
     * Package name to Drawable; loadInstalledApps puts an entry here for each package it adds to
     * the returned list.
     */
    HashMap           icons           = new HashMap();
    Context                     context;

    private Vibrator vibrator;
    private PullToRefreshListView       listView;
    private SimpleAdapter   adapter;

    /**
     * ids needs at least two view ids: ids[0] is bound to the package name and ids[1] to the
     * label.
     */
    public AppListController (Context parent, PullToRefreshListView listView, int... ids) {
        super();
        context             = parent;
        vibrator            = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        this.listView        = listView;
        adapter = new AppRowAdapter(this, context, apps, new String[] { packageKey,
                labelKey }, new int[] { ids[0], ids[1] });
    }

    /**
     * Zero saturation turns the colors gray. The filter is set on the Drawable passed in, and that
     * same object is returned, so the gray stays until clearColorFilter is called on it.
     */
    protected static Drawable grayscale (Drawable d) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        d.setColorFilter(new ColorMatrixColorFilter(cm));

        return d;
    }

    public final HashMap getIcons() {
        return icons;
    }

    /**
     * Copies the new rows into the existing list, attaches the adapter again, makes the list
     * visible and tells the adapter to redraw.
     */
    public final void updateApps(ArrayList a) {
        apps.clear();
        apps.addAll(a);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public final void setIcons(HashMap i) {
        icons = i;
    }

    /**
     * Merges launcher and home activities, keeps one row per package, stores each icon, adds the
     * phone app if it is absent, then sorts. For example, an app with two launcher activities that
     * is also a home app yields a single row.
     */
    public final ArrayList loadInstalledApps() {
        ArrayList installedApps = new ArrayList();
        // Create flag for launchable applications
        Intent flag = new Intent(Intent.ACTION_MAIN, null);
        flag.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager activityProvider = context.getPackageManager();
        // Get launchable applications
        List<ResolveInfo> activities = activityProvider.queryIntentActivities(flag,
                PackageManager.GET_ACTIVITIES);

        // Get home application
        Intent homeFilter = new Intent(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        // Home activities are appended, so a home app with no launcher entry still gets a row.
        activities.addAll(activityProvider.queryIntentActivities(homeFilter,
                PackageManager.GET_ACTIVITIES));

        List<ApplicationInfo> packageInfos = new  ArrayList<ApplicationInfo>();
        List<String>          known        = new  ArrayList<String>();
        for (ResolveInfo ri : activities)
            packageInfos.add(ri.activityInfo.applicationInfo);

        for (ApplicationInfo packageInfo : packageInfos) {

            // known removes duplicates by package name; the first entry seen for a package
            // supplies its label and icon.
            if (!known.contains(packageInfo.packageName)) {
                HashMap appName = new HashMap<String, String>();
                appName.put(packageKey, packageInfo.packageName);
                appName.put(labelKey,
                        activityProvider.getApplicationLabel(packageInfo).toString());

                icons.put(packageInfo.packageName, packageInfo.loadIcon(activityProvider));

                installedApps.add(appName);
                known.add(packageInfo.packageName);
            }
        }

        // When no queried activity belongs to the phone package, a row is built from a bundled
        // label string and icon instead.
        if (!known.contains("com.android.phone")) {
            HashMap phoneDialer = new HashMap<String, String>();
            phoneDialer.put(packageKey, "com.android.phone");
            phoneDialer.put(labelKey, context.getResources().getString(R.string.phoneAppLabel));

            icons.put(
                    "com.android.phone",
                    context.getResources()
                            .getDrawable(R.drawable.ic_phone));

            installedApps.add(phoneDialer);
            known.add("com.android.phone");
        }

        // Collections.sort is stable, so rows that AppGroupComparator ranks as equal keep the
        // order AppNameComparator gave them.
        Collections.sort(installedApps, new AppNameComparator());
        Collections.sort(installedApps, new AppGroupComparator());

        return installedApps;
    }

    /**
     * The tag holds the package name set by AppRowAdapter. The boolean passed to get and
     * setAppOrientation selects the portrait flag (true) or the landscape flag (false), and each
     * tap writes the opposite of the current value.
     */
    public void   onClick (View v) {
        String value = v.getTag().toString();

        switch (v.getId()) {
            case R.id.list_item_landscape:
                RotationManager.setAppOrientation (value, !RotationManager.getAppOrientation (value, false), false);
                break;

            case R.id.list_item_portrait:
                RotationManager.setAppOrientation (value, !RotationManager.getAppOrientation (value, true), true);
                break;
        }

        // Redraws the list so the row shows its new on or off icons.
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips the disabled state of the tagged package, then redraws so the icon turns gray or gets
     * its color back. Vibrates for 300 ms and returns true, which consumes the long click so no
     * click follows it.
     */
    public boolean onLongClick (View v) {
        String value = v.getTag().toString();
        RotationManager.setAppDisabled(value, !RotationManager.isAppDisabled(value));
        adapter.notifyDataSetChanged();
        vibrator.vibrate(300);

        return true;
    }
}
