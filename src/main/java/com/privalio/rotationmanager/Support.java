/*
 * Preference screen built from support_prefs whose donation entry, keyed "paypal", opens a web
 * page; the activity handles that entry's clicks itself and, from Honeycomb on, shows the action
 * bar's up arrow.
 */
package com.privalio.rotationmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Support extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    private static final String TAG = Support.class.getSimpleName();
    private Preference donatePreference;
    private RotationManager app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.support_prefs);
        app = (RotationManager) getApplication();
        //setup + event listener
        donatePreference = findPreference("paypal");
        donatePreference.setOnPreferenceClickListener(this);
        //action bar stuff
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.app.ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true reports every click as handled, including clicks on entries with other
        // keys.
        if ("paypal".equals(preference.getKey())) {
            // ACTION_VIEW hands the address to whatever app handles web links, usually a browser.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
            startActivity(i);
        }
        return true;
    }


}
