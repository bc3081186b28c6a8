package com.privalio.rotationmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

/**
 * How the app is used, and a check box that brings the tutorial back at the next start.
 */
public class HowToActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);
        CheckBox tutorialCheck = (CheckBox) findViewById(R.id.tutorial_check);
        // The box mirrors the saved tutorial flag. Checking it sets the flag, so MainFragment
        // shows its showcase at the next start.
        tutorialCheck.setChecked(RotationManager.isFirstRunForTutorial());
        tutorialCheck.setOnCheckedChangeListener(new HowToCheckListener(this));
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
