/*
 * Application object that owns the app's settings: static getters and setters read and write the
 * default SharedPreferences, and onCreate must run before any of them because it sets the shared
 * prefs, editor and context. Besides per-app portrait, landscape and disabled flags and service
 * flags, it keeps an orientation state from 0 to 4 plus an inverse flag; applyOrientationState
 * turns these into the system accelerometer rotation setting, a content observer watches that
 * setting, and a code-registered receiver reacts to screen on and off.
 */
package com.privalio.rotationmanager;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;

public class RotationManager extends Application {

    static final String TAG = RotationManager.class.getSimpleName();

    public static boolean debug = true;
    /**
     * Set in onCreate; one editor is shared by every setter, each of which commits synchronously.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static Context appContext;
    /**
     * The Handler is bound to the thread that constructs the application.
     */
    private ContentObserver settingsObserver = new RotationSettingObserver(this, new Handler());


    /**
     * States 0 to 4 each pick a string resource and any other state gives empty text; inverse adds
     * brackets and a superscript -1 only for states 2 and 3, so state 3 with inverse renders the
     * forced landscape text in brackets followed by a raised -1.
     */
    public static Spanned getStateLabel(int state,boolean inverse) {
        String text="";
        switch (state) {
            case 0:
                text=appContext.getString(R.string.orientationOn);
                break;
            case 1:
                text=appContext.getString(R.string.orientationOff);
                break;
            case 2:
                text=appContext.getString(R.string.forced_portrait);
                break;
            case 3:
                text=appContext.getString(R.string.forced_landscape);
                break;
            case 4:
                text=appContext.getString(R.string.forced_auto);
                break;
            default:
                break;
        }
        if (inverse&&(state==2||state==3))
            return Html.fromHtml("["+text+"] <sup>-1</sup>");
        return Html.fromHtml(text);
    }
    //10 % 5 = 0

    public static void setState(int state) {
        // The remainder keeps non-negative states within 0 to 4, so 5 is stored as 0 and a caller
        // can cycle by passing the next number; a negative value such as -1 stays -1.
        prefsEditor.putInt("5state", state % 5);
        prefsEditor.commit();
    }

    public static void setAppOrientation(String app, Boolean portraitLand, Boolean portraitMode) {

        if (portraitMode) {
            // Keys append the mode to the package name: a package "pkg" in portrait mode uses
            // "pkgportrait", while the disabled flag prefixes instead, as "disabledpkg".
            prefsEditor.putBoolean(app.concat("portrait"), portraitLand);
        } else {
            prefsEditor.putBoolean(app.concat("landscape"), portraitLand);
        }
        prefsEditor.commit();
    }

    public static void setServiceRunning(boolean running) {
        prefsEditor.putBoolean("service_running", running);
        prefsEditor.commit();
    }

    public static boolean isServiceRunning() {
        return prefs.getBoolean("service_running", false);
    }

    public static boolean isAppDisabled(String app) {
        return prefs.getBoolean("disabled".concat(app), false);
    }

    public static boolean getAppOrientation(String app, Boolean portraitMode) {
        if (portraitMode) {
            return prefs.getBoolean(app.concat("portrait"), false);
        } else {
            return prefs.getBoolean(app.concat("landscape"), false);
        }
    }

    public static void setCodeVersion(int version) {
        prefsEditor.putInt("current_code_version", version);
        prefsEditor.commit();
    }

    public static void setAppDisabled(String app, Boolean disabled) {
        prefsEditor.putBoolean("disabled".concat(app), disabled);
        prefsEditor.commit();
    }

    public static void setServiceOn(boolean running) {
        prefsEditor.putBoolean("service_on", running);
        prefsEditor.commit();
    }

    public static boolean isServiceOn() {
        return prefs.getBoolean("service_on", false);
    }

    public static void setPermNotification(boolean enabled) {
        prefsEditor.putBoolean("perm_notification", enabled);
        prefsEditor.commit();
    }

    public static boolean isPermNotification() {
        // Defaults to true, so the notification is on until the user turns it off.
        return prefs.getBoolean("perm_notification", true);
    }

    public static int getState() {
        return prefs.getInt("5state", 0);
    }

    public static void setInverse(boolean inverse) {
        prefsEditor.putBoolean("inverse", inverse);
        prefsEditor.commit();
    }

    public static void setFirstRunForTutorial(boolean firstRun) {
        prefsEditor.putBoolean("first_run_for_tutorial", firstRun);
        prefsEditor.commit();
    }

    public static boolean isInverse() {
        return prefs.getBoolean("inverse", false);
    }

    public static boolean isFirstRunForTutorial() {
        // Defaults to true, so the tutorial runs on the first launch.
        return prefs.getBoolean("first_run_for_tutorial", true);
    }

    public static int getCodeVersion() {
        // -1 when no version has been stored yet.
        return prefs.getInt("current_code_version", -1);
    }

    //system settings
    public final void enableAutoRotation(){

        //make sure
        getContentResolver().unregisterContentObserver(settingsObserver);
        // The observer was detached just above and is attached again below, so this write happens
        // while it is not listening.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);

    }
    /**
     * Maps state to the system setting: 0 turns rotation on, 1 and 4 turn it off, 2 and 3 turn it
     * off unless inverse is set, which turns it on; any other value writes nothing.
     */
    public final void applyOrientationState() {
        //get saved state
        int state = RotationManager.getState();
        boolean inverse = RotationManager.isInverse();

        //apply where necessary
        switch (state) {
            case 0:
                //system orientation on
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                break;
            case 1:
                // system orientation off
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                break;
            case 2:
                // orientation forced portrait
                if (!inverse) {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                } else {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                }
                break;
            case 3:
                // orientation forced landscape
                if (!inverse) {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                } else {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                }

                break;
            case 4:
                // orientation: auto
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                break;
        }
    }

    public final boolean isKeyguardLocked(){
        KeyguardManager myKM = (KeyguardManager)
                getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, such as on the lock screen.
        if( myKM.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

    //lifecycle
    @Override
    public void onCreate() {
        super.onCreate();
        //save app prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        //register as the content observer
        appContext = this;
        // Observes the accelerometer rotation setting and its descendant URIs for the whole app
        // lifetime.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);
        // Screen on and off reach only receivers registered in code.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenOnOffReceiver(), screenFilter);
    }
}
