/*
 * Checks MainFragment inside a real MainActivity under Robolectric: the mode button's five states,
 * the inverse button, the per-app flag buttons and long press, and the grouping of the app list.
 * It also covers pull to refresh, the update dialog and a redraw after an outside change of
 * ACCELEROMETER_ROTATION. start builds the activity and idles the main looper, so posted work runs
 * before assertions. install adds launcher apps through the shadow package manager, and row finds
 * a visible list row by its label. Before each test the tutorial is marked seen and the version
 * set to 12, so no showcase or dialog covers the screen.
 */
package com.privalio.rotationmanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reads and writes system settings within Robolectric's shadowed environment.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void afterFirstRun() {
        RotationManager.setFirstRunForTutorial(false);
        RotationManager.setCodeVersion(12);
    }

    static MainFragment start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup leaves posted messages queued; idle runs them before the fragment is returned.
        shadowOf(activity.getMainLooper()).idle();
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void install(String packageName, String label) {
        // nonLocalizedLabel gives the app its label without a string resource, and that label is
        // what row and labels match on.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        Context context = RuntimeEnvironment.getApplication();
        // Registered for a MAIN intent with the LAUNCHER category; the tests expect apps added
        // this way to appear in the list.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static int resId(ImageView view) {
        // A drawable created by setImageResource keeps its resource id in the shadow, which is how
        // icons are compared here.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ArrayList<String> labels(MainFragment fragment) {
        ArrayList<String> labels = new ArrayList<>();
        for (Object app : fragment.appList) {
            // Each list entry is a HashMap whose "appname" holds the shown label.
            labels.add((String) ((HashMap) app).get("appname"));
        }
        return labels;
    }

    private static View row(MainFragment fragment, String label) {
        // Idles first, so that a redraw posted by the last click is laid out before rows are
        // searched.
        shadowOf(fragment.getActivity().getMainLooper()).idle();
        ListView list = fragment.pullToRefresh.getRefreshableView();
        // Only the child views on screen are searched, so a row scrolled out of view ends in the
        // error below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
            if (name != null && label.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void modeButtonCyclesThroughAllStates() {
        RotationManager.setInverse(true);
        MainFragment fragment = start();
        // Inverse is set, and the start state is 1, which shows as "Auto-rotate off".
        assertEquals(1, RotationManager.getState());
        String[] labels = {"[Forced portrait] -1", "[Forced landscape] -1", "Forced auto", "Auto-rotate on", "Auto-rotate off"};
        int[] colors = {R.color.DodgerBlue, R.color.DodgerBlue, R.color.Black, R.color.Green, R.color.Red};
        int[] images = {R.drawable.forced_portrait, R.drawable.forced_landscape, R.drawable.forced_auto,
                R.drawable.auto_rotate_on, R.drawable.auto_rotate_off};
        // The expected ACCELEROMETER_ROTATION after each click: with inverse on, both forced modes
        // turn auto-rotate on, forced auto turns it off, and the plain modes set it as named.
        int[] settings = {1, 1, 0, 1, 0};
        for (int i = 0; i < 5; i++) {
            fragment.orientationButton.performClick();
            // Each click moves from state s to (s + 1) % 5, so five clicks from 1 give 2, 3, 4, 0,
            // 1, and index i holds the expectations for state (i + 2) % 5.
            assertEquals((i + 2) % 5, RotationManager.getState());
            assertEquals(labels[i], fragment.orientationText.getText().toString());
            assertEquals(app.getResources().getColor(colors[i]), fragment.orientationText.getCurrentTextColor());
            assertEquals(images[i], resId(fragment.orientationButton));
            assertEquals(settings[i], Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        }
    }

    @Test
    public void actionBarItemSwitchesTheService() {
        MainActivity activity = (MainActivity) start().getActivity();
        // Clicks the menu item's view in the action bar, which ends in onOptionsItemSelected.
        activity.findViewById(R.id.itemToggleService).performClick();
        assertTrue(RotationManager.isServiceOn());
        assertEquals(OrientationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Idling lets supportInvalidateOptionsMenu rebuild the menu before the title is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Service on", ((TextView) activity.findViewById(R.id.itemToggleService)).getText().toString());

        activity.findViewById(R.id.itemToggleService).performClick();
        assertFalse(RotationManager.isServiceOn());
        assertEquals(OrientationService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void inverseButtonTurnsForcedModeAround() {
        // State 3 is forced landscape, set before the screen reads it.
        RotationManager.setState(3);
        MainFragment fragment = start();
        fragment.inverseButton.performClick();
        assertTrue(RotationManager.isInverse());
        assertEquals(R.drawable.inverse_on, resId(fragment.inverseButton));
        assertEquals("[Forced landscape] -1", fragment.orientationText.getText().toString());
        // With inverse on, forced landscape shows its inverse label and leaves auto-rotate on.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));

        fragment.inverseButton.performClick();
        assertFalse(RotationManager.isInverse());
        assertEquals(R.drawable.inverse_off, resId(fragment.inverseButton));
        assertEquals("Forced landscape", fragment.orientationText.getText().toString());
        // Without inverse the plain label returns and auto-rotate is turned off.
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void rowFlagsAndLongPress() {
        MainFragment fragment = start();
        // The landscape button of the Phone row sets only the landscape flag, so portrait stays
        // false.
        row(fragment, "Phone").findViewById(R.id.list_item_landscape).performClick();
        assertTrue(RotationManager.getAppOrientation("com.android.phone", false));
        assertFalse(RotationManager.getAppOrientation("com.android.phone", true));
        assertEquals(R.drawable.land_on, resId((ImageView) row(fragment, "Phone").findViewById(R.id.list_item_landscape)));

        // Setting portrait keeps landscape on, so both flags can be set for one app at once.
        row(fragment, "Phone").findViewById(R.id.list_item_portrait).performClick();
        assertTrue(RotationManager.getAppOrientation("com.android.phone", true));
        assertEquals(R.drawable.port_on, resId((ImageView) row(fragment, "Phone").findViewById(R.id.list_item_portrait)));

        // A long press on the icon disables the app, vibrates for 300 ms and greys the name.
        row(fragment, "Phone").findViewById(R.id.app_icon).performLongClick();
        assertTrue(RotationManager.isAppDisabled("com.android.phone"));
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Color.parseColor("#88888888"), ((TextView) row(fragment, "Phone").findViewById(R.id.app_name)).getCurrentTextColor());

        // A second long press enables it again and brings back black text.
        row(fragment, "Phone").findViewById(R.id.app_icon).performLongClick();
        assertFalse(RotationManager.isAppDisabled("com.android.phone"));
        assertEquals(Color.BLACK, ((TextView) row(fragment, "Phone").findViewById(R.id.app_name)).getCurrentTextColor());
    }

    @Test
    public void appsAreGroupedByFlags() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.yankee", "Yankee");
        install("com.example.zulu", "Zulu");
        RotationManager.setAppDisabled("com.example.alpha", true);
        RotationManager.setAppOrientation("com.example.zulu", true, true);
        RotationManager.setAppOrientation("com.example.yankee", true, false);
        MainFragment fragment = start();
        assertEquals("[Yankee, Zulu, Beta, Phone, Rotation Manager, Alpha]", labels(fragment).toString());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws InterruptedException {
        MainFragment fragment = start();
        install("com.example.camera", "Camera");
        long time = SystemClock.uptimeMillis();
        // A drag from y 100 to y 900 in 40-pixel steps 40 ms apart: DOWN at offset 0, MOVE events
        // in between and UP at offset 800.
        for (int y = 0; y <= 800; y += 40) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 800 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            fragment.pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, action, 100, 100 + y, 0));
        }
        assertTrue(fragment.pullToRefresh.isRefreshing());
        // Waits up to 200 rounds of 20 ms, 4 s of real time, idling the looper each round so a
        // finished refresh can post its result.
        for (int i = 0; i < 200 && fragment.pullToRefresh.isRefreshing(); i++) {
            Thread.sleep(20);
            shadowOf(fragment.getActivity().getMainLooper()).idle();
        }
        assertFalse(fragment.pullToRefresh.isRefreshing());
        // Camera was installed after start, so it is listed only because of the refresh.
        assertEquals("[Camera, Phone, Rotation Manager]", labels(fragment).toString());
        // row fails unless the new app also has a visible row.
        row(fragment, "Camera");
    }

    @Test
    public void updateDialogShowsOnceAfterAnUpdate() {
        // A stored version of 11 is below 12, which the test expects to be stored once the dialog
        // has been shown.
        RotationManager.setCodeVersion(11);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.new_update_title), shadowOf(dialog).getTitle().toString());
        assertEquals(12, RotationManager.getCodeVersion());
        // The second start finds 12 stored, so the count of shown dialogs stays at one.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void outsideChangeOfAutoRotateRedrawsTheLabel() {
        MainFragment fragment = start();
        assertEquals("Auto-rotate off", fragment.orientationText.getText().toString());
        // Writing the setting alone is not enough; notifyChange reaches RotationSettingObserver,
        // whose broadcast the screen redraws from.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        // Idling delivers the broadcast on the main thread.
        shadowOf(fragment.getActivity().getMainLooper()).idle();
        assertEquals("Auto-rotate on", fragment.orientationText.getText().toString());
        assertEquals(R.drawable.auto_rotate_on, resId(fragment.orientationButton));
    }
}
