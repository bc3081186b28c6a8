/*
 * Background service that adds an invisible system overlay window requesting sensor-based screen
 * orientation, starts a StartupTask on a worker thread, and, when the permanent-notification
 * preference is on, posts a notification with the top app's icon and portrait, landscape and
 * inverse buttons that fire broadcasts. A registered receiver handles refresh broadcasts,
 * onStartCommand shows or hides the notification when the preference changes, and removing the
 * task schedules a restart. The static app field set in onCreate is shared with the static
 * helpers, so getTopPackage and getAppIcon only work once the service has been created.
 */
package com.privalio.rotationmanager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

public class OrientationService extends Service {

    final static String TAG = OrientationService.class.getSimpleName();
    static RotationManager app;
    private NotificationRefreshReceiver refreshReceiver;
    /**
     * Overwritten by each getTopPackage call; fallbackPackage is returned when the top task has no
     * top activity.
     */
    static String currentPackage;
    static String fallbackPackage;

    private static Notification foregroundNotification;
    private boolean showingNotification;

    static boolean settingsChanged = false;

    WindowManager windowManager;
    LinearLayout overlayView;
    WindowManager.LayoutParams overlayParams;

    /**
     * Asks ActivityManager for just the single most recent task and reads its top activity,
     * caching the package name in currentPackage before returning it.
     */
    public static String getTopPackage() {
        ActivityManager am = (ActivityManager) app.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);

        if (taskInfo.topActivity != null)
            currentPackage = taskInfo.topActivity.getPackageName();
        else
            currentPackage = fallbackPackage;

        return currentPackage;
    }

    public static void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }

    /**
     * Any failure, such as the package not being found, falls back to this app's launcher icon.
     */
    private static Drawable getAppIcon() {
        Drawable icon;
        try {
            icon = app.getPackageManager().getApplicationIcon(getTopPackage());
        } catch (Exception e) {
            icon = app.getResources().getDrawable(R.drawable.ic_launcher);
            e.printStackTrace();
        }
        return icon;
    }

    public final void showNotification() {

        Bitmap appIcon = ((BitmapDrawable) getAppIcon()).getBitmap();


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(
                        this);
        builder.setSmallIcon(R.drawable.nothing);
        String alertText = getResources().getString(R.string.notification_text);
        builder.setTicker(alertText);
        builder.setContentTitle(getResources().getString(R.string.notification_title));
        builder.setContentText(getResources().getString(R.string.notification_context_text));
        builder.setWhen(0);
        // Minimum priority places the notification low in the notification list.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        Intent realButtonClick = new Intent(this, MainActivity.class);
        // Tapping the notification body opens MainActivity; FLAG_UPDATE_CURRENT reuses any
        // existing matching pending intent and replaces its extras.
        PendingIntent realButtonPendingIntent =
                PendingIntent.getActivity(this, 0, realButtonClick, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(realButtonPendingIntent);
        foregroundNotification = builder.build();


        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.custom_notification);


        remoteViews.setImageViewBitmap(R.id.image, appIcon);

        // getTopPackage is queried again for each button, so the icons reflect the app on top at
        // the moment each is read.
        if(RotationManager.getAppOrientation(getTopPackage(),true))
        remoteViews.setImageViewResource(R.id.forced_port,R.drawable.port_on);
        else
        remoteViews.setImageViewResource(R.id.forced_port,R.drawable.port_off);
        if(RotationManager.getAppOrientation(getTopPackage(), false))
        remoteViews.setImageViewResource(R.id.forced_land,R.drawable.land_on);
        else
        remoteViews.setImageViewResource(R.id.forced_land,R.drawable.land_off);

        if(RotationManager.isInverse())
        remoteViews.setImageViewResource(R.id.inverse,R.drawable.inverse_on);
        else
        remoteViews.setImageViewResource(R.id.inverse,R.drawable.inverse_off);
        Intent portraitButtonClick = new Intent("PORTRAIT_BUTTON");
        // All three pending intents share request code 0 but carry different actions, so the
        // system keeps them as separate intents.
        PendingIntent portraitPendingIntent = PendingIntent.getBroadcast(app.getApplicationContext(), 0, portraitButtonClick, 0);
        remoteViews.setOnClickPendingIntent(R.id.forced_port, portraitPendingIntent);

        Intent landscapeButtonClick = new Intent("LANDSCAPE_BUTTON");
        PendingIntent landscapePendingIntent = PendingIntent.getBroadcast(app.getApplicationContext(), 0, landscapeButtonClick, 0);
        remoteViews.setOnClickPendingIntent(R.id.forced_land, landscapePendingIntent);

        Intent inverseButtonClick = new Intent("INVERSE_BUTTON");
        PendingIntent inversePendingIntent = PendingIntent.getBroadcast(app.getApplicationContext(), 0, inverseButtonClick, 0);
        remoteViews.setOnClickPendingIntent(R.id.inverse, inversePendingIntent);

        // The custom layout replaces the standard content view built above.
        foregroundNotification.contentView = remoteViews;

        // Calling startForeground again with the same id replaces the notification already shown.
        startForeground(1337, foregroundNotification);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //setup
        app = (RotationManager) getApplication();
        // app, assigned just above, must come first because showNotification and the static
        // helpers read it.
        app.setServiceRunning(true);

        //invisible overlay window that requests a screen orientation
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        overlayView = new LinearLayout(this);
        // TYPE_SYSTEM_OVERLAY with no flags and RGBA_8888; the window starts by requesting
        // sensor-driven orientation.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                0,
                PixelFormat.RGBA_8888);
        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        windowManager.addView(overlayView, overlayParams);

        //kick off everything
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Run on Honeycomb and above the same way, just set a flag
            // to run concurrently.
            StartupTask startupTask = new StartupTask(this);
            // On Honeycomb and later plain execute runs tasks one at a time, so the thread pool
            // executor lets this task run alongside others.
            startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            new StartupTask(this).execute((Object[]) null);
        }
        // Remembers whether the notification is currently shown, so onStartCommand can detect a
        // preference change.
        showingNotification = app.isPermNotification();
        if (showingNotification) {
            showNotification();
        }

        //listen for update to the notification when app is toggled in notification bar
        refreshReceiver = new NotificationRefreshReceiver(this);
        // "com.example.REFRESH_NOTIFICATION" is the action PortraitButtonListener sends after
        // toggling an app.
        registerReceiver(refreshReceiver,
                new IntentFilter("com.example.REFRESH_NOTIFICATION")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes onCreate: the running flag is cleared, the overlay added there is removed, and
        // the refresh receiver is unregistered.
        app.setServiceRunning(false);

        //hide and remove overlay
        overlayView.setVisibility(View.GONE);
        windowManager.removeView(overlayView);

        //cleanup unregister receiver
        unregisterReceiver(refreshReceiver);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        app.setServiceRunning(true);

        // Only a change triggers work: shown true with the preference now false calls
        // stopForeground(true), which also removes the notification.
        if (showingNotification != app.isPermNotification()) {

            if (app.isPermNotification()) {
                showNotification();
            } else {
                stopForeground(true);
            }
            showingNotification = app.isPermNotification();
        }

        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return Service.START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedules a one-shot start of this service 2000 ms later on the elapsed-realtime clock,
        // which does not wake a sleeping device.
        super.onTaskRemoved(rootIntent);
        //restart service

        //create intent for exec
        Intent i = new Intent(getApplicationContext(), this.getClass());
        i.setPackage(getPackageName());
        //create pending intent for alarm
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, i, PendingIntent.FLAG_ONE_SHOT);
        //set alarm
        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarm.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 2000L,
                pendingIntent);
    }

}
