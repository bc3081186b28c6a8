/*
 * Runs OrientationService under Robolectric and checks its overlay orientation, notification
 * buttons, restart alarm and the broadcasts that start or stop it. top sets the running task list
 * so that the given package is the app in front, and create sets it before building the service.
 * StartupTask polls every 500 ms on its own thread. For that reason awaitOrientation sleeps and
 * idles the main looper until the update arrives, and stop waits 600 ms after destroy so an old
 * poll loop ends before the next test.
 */
package com.privalio.rotationmanager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrientationServiceTest {

    /**
     * The application object is a RotationManager, the same cast InverseButtonListener makes.
     */
    private final RotationManager app = (RotationManager) RuntimeEnvironment.getApplication();
    private ServiceController<OrientationService> controller;
    private OrientationService service;

    private void top(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // Replacing the task list with a single task is what switches the app in front between
        // polls.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void create(String topPackage) {
        top(topPackage);
        controller = Robolectric.buildService(OrientationService.class).create();
        service = controller.get();
    }

    /** Ends the service and lets its StartupTask see that before the next test starts one. */
    @After
    public void stop() throws InterruptedException {
        if (controller != null) {
            controller.destroy();
            // 600 ms is longer than the 500 ms poll sleep, so a waiting loop wakes, finds its
            // overlay detached and ends.
            Thread.sleep(600);
        }
    }

    /** Lets StartupTask poll and its update reach the main thread. */
    private void awaitOrientation(int expected) throws InterruptedException {
        // Up to 150 rounds of 20 ms, 3 s in all, each idling the main looper so that
        // onProgressUpdate can run.
        for (int i = 0; i < 150 && service.overlayParams.screenOrientation != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, service.overlayParams.screenOrientation);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayFollowsTheAppOnTop() throws InterruptedException {
        // Both flags are set for held, but the state is still the default, so orientationFor gives
        // UNSPECIFIED.
        RotationManager.setAppOrientation("com.example.held", true, true);
        RotationManager.setAppOrientation("com.example.held", true, false);
        create("com.example.held");
        assertTrue(RotationManager.isServiceRunning());
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        RotationManager.setState(2);
        // The same package stays on top, so only settingsChanged makes the loop publish again.
        OrientationService.setSettingsChanged(true);
        // State 2 with portrait flag true and inverse false: true != false, so the overlay becomes
        // PORTRAIT.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        top("com.example.free");
        // free has no flag: false != false fails, so the overlay is UNSPECIFIED; a package change
        // alone is enough to trigger the update.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        RotationManager.setInverse(true);
        OrientationService.setSettingsChanged(true);
        // Inverse turns the rule around: free gives false != true, which holds, so PORTRAIT; held
        // gives true != true, so UNSPECIFIED.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        top("com.example.held");
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        RotationManager.setInverse(false);
        RotationManager.setState(3);
        OrientationService.setSettingsChanged(true);
        // State 3 checks the landscape flag, and held has it set without inverse, so LANDSCAPE.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        RotationManager.setState(4);
        OrientationService.setSettingsChanged(true);
        // State 4 gives SENSOR whatever the flags are.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        RotationManager.setAppDisabled("com.example.held", true);
        OrientationService.setSettingsChanged(true);
        // The disabled check comes before the state, so even in state 4 the overlay is
        // UNSPECIFIED.
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Test
    public void destroyRemovesTheOverlayAndAQuickRestartWorks() throws InterruptedException {
        create("com.example.app");
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        controller.destroy();
        // Destroying the service removes its overlay view from the window manager.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().isEmpty());

        RotationManager.setState(2);
        RotationManager.setAppOrientation("com.example.held", true, true);
        create("com.example.held");
        // The old loop checks its own service's overlay, which is gone, so it ends even though
        // isServiceRunning is true again for the new service.
        Thread.sleep(600); // the old StartupTask wakes while the new service runs
        awaitOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    public void notificationButtonsFlipTheirFlags() throws Exception {
        RotationManager.setState(2);
        create("com.example.app");
        // Kept so the test can see that a new notification is posted after a button.
        Notification shown = shadowOf(service).getLastForegroundNotification();

        // The button broadcasts act on the package in front, here com.example.app.
        PendingIntent.getBroadcast(app, 0, new Intent("PORTRAIT_BUTTON"), 0).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RotationManager.getAppOrientation("com.example.app", true));
        // A different notification object shows that the refresh broadcast redrew the
        // notification.
        assertNotSame(shown, shadowOf(service).getLastForegroundNotification());

        PendingIntent.getBroadcast(app, 0, new Intent("LANDSCAPE_BUTTON"), 0).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RotationManager.getAppOrientation("com.example.app", false));

        shown = shadowOf(service).getLastForegroundNotification();
        PendingIntent.getBroadcast(app, 0, new Intent("INVERSE_BUTTON"), 0).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RotationManager.isInverse());
        // In state 2 with inverse on, applyOrientationState leaves auto-rotate on.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertNotSame(shown, shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startCommandFollowsThePermanentNotificationSetting() {
        create("com.example.app");
        // Right after creation the service is in the foreground.
        assertFalse(shadowOf(service).isForegroundStopped());

        RotationManager.setPermNotification(false);
        // The arguments are the flags and a start id that rises with each command.
        controller.startCommand(0, 2);
        // With the permanent notification off, a start command takes the service out of the
        // foreground.
        assertTrue(shadowOf(service).isForegroundStopped());

        RotationManager.setPermNotification(true);
        controller.startCommand(0, 3);
        // With the setting back on, the next start command brings it into the foreground again.
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void removedTaskSchedulesARestart() {
        create("com.example.app");
        service.onTaskRemoved(null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The restart is set 2000 ms ahead on the elapsed-time clock; the ELAPSED_REALTIME type
        // does not wake the device.
        assertEquals(SystemClock.elapsedRealtime() + 2000L, alarm.getTriggerAtMs());
        // The alarm's PendingIntent starts OrientationService itself.
        assertEquals(OrientationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void screenOffWithLockStopsAndScreenOnStartsWhenOn() {
        // Puts the keyguard in restricted input mode, the locked case in which screen off is
        // expected to stop the service.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        RotationManager.setServiceOn(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the service switched off, screen on starts nothing.
        RotationManager.setServiceOn(false);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenOn() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With the service flag off, boot starts nothing; the start below needs the flag on.
        assertNull(shadowOf(app).getNextStartedService());
        RotationManager.setServiceOn(true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
