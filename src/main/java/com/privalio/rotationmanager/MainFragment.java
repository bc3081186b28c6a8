/*
 * Main screen that shows the stored rotation state and inverse flag from RotationManager, lists
 * installed apps through AppListController with pull-to-refresh, and on start runs either a
 * first-run tutorial or a one-time update dialog. Lifecycle order matters: onAttach stores the
 * application object, onCreate keeps the instance across configuration changes, onCreateView binds
 * the views that updateViews draws into, and onActivityCreated builds the adapter. The receiver
 * registered in onCreateView is unregistered in onDestroyView, and onResume redraws the state.
 */
package com.privalio.rotationmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.c_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainFragment extends Fragment {


    final static String TAG = MainFragment.class.getSimpleName();
    /**
     * Filled only on the first load; because the instance is retained, these lists outlive the
     * views and are handed to each new adapter.
     */
    ArrayList appList;
    HashMap appIcons;
    AppListController adapter;
    PullToRefreshListView pullToRefresh;
    RotationManager app;
    ImageView inverseButton;
    TextView orientationText;
    c_2 showcase;
    int showcaseStep;
    ImageView orientationButton;
    /**
     * One receiver per fragment instance, registered with each new view and unregistered when that
     * view is destroyed.
     */
    private BroadcastReceiver orientationReceiver = new RotationStateReceiver(this);

    private PullToRefreshListView listView;

    private Boolean firstLoad;

    /**
     * For states 0 and 1 the system accelerometer setting decides the icon, colour and stored
     * state: if the stored state is 0 but rotation is off in the system, the red off icon is shown
     * and 1 is saved. States 2 to 4 show fixed icons and are not written back.
     */
    private void updateViews(){
        if (RotationManager.getState() == 0 || RotationManager.getState() == 1) {

            if (Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

                this.orientationButton.setImageDrawable(getResources().getDrawable(R.drawable.auto_rotate_on));
                this.orientationText.setTextColor(app.getResources().getColor(R.color.Green));
                this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));

                // Saving here keeps the stored value in line with the system toggle; the label set
                // just above still used the old state, and the inverse block below rewrites it.
                RotationManager.setState(0);

            } else {

                this.orientationButton.setImageDrawable(getResources().getDrawable(R.drawable.auto_rotate_off));
                this.orientationText.setTextColor(app.getResources().getColor(R.color.Red));
                this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));

                RotationManager.setState(1);
            }

        } else if (RotationManager.getState() == 2) {

            this.orientationButton.setImageDrawable(getResources().getDrawable(R.drawable.forced_portrait));
            //TODO find real blue
            this.orientationText.setTextColor(app.getResources().getColor(R.color.DodgerBlue));
            this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));

        } else if (RotationManager.getState() == 3) {

            this.orientationButton.setImageDrawable(getResources().getDrawable(R.drawable.forced_landscape));
            this.orientationText.setTextColor(app.getResources().getColor(R.color.DodgerBlue));
            this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));

        } else if (RotationManager.getState() == 4) {

            this.orientationButton.setImageDrawable(getResources().getDrawable(R.drawable.forced_auto));
            this.orientationText.setTextColor(app.getResources().getColor(R.color.Black));
            this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));
        }

        //inverse
        if (RotationManager.isInverse()) {
            // The inverse block runs for every state and sets the label a last time, after any
            // state correction above; getStateLabel only adds the inverse marker for states 2 and
            // 3.
            this.inverseButton.setImageDrawable(getResources().getDrawable(R.drawable.inverse_on));
            this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));
        } else {
            this.inverseButton.setImageDrawable(getResources().getDrawable(R.drawable.inverse_off));
            this.orientationText.setText(RotationManager.getStateLabel(RotationManager.getState(),RotationManager.isInverse()));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; app, used here to register the state receiver and read
        // settings, is set in onAttach before this runs.
        View view = inflater.inflate(R.layout.fragment_main, null);

        //receive orientation setting updates
        app.registerReceiver(orientationReceiver, new IntentFilter("com.example.NEW_ORIENTATION_SETTINGS"));
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.app_list);
        pullToRefresh.setOnRefreshListener(new RefreshListener(this));

        // Same view id as pullToRefresh, so both fields point at one list widget; this one is
        // passed to the adapter.
        this.listView = (PullToRefreshListView) view.findViewById(R.id.app_list);
        inverseButton = (ImageView) view.findViewById(R.id.inverseButton);
        orientationButton = (ImageView) view.findViewById(R.id.orientationButton);
        orientationText = (TextView) view.findViewById(R.id.orientationText);

        // Set listeners for the orientation mode and inverse buttons.
        this.orientationButton.setOnClickListener(new RotationModeClickListener(this));
        this.inverseButton.setOnClickListener(new InverseToggleListener(this));

        //update views
        updateViews();

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the application object to be a RotationManager; app is used for
        // receiver registration and settings reads.
        app = (RotationManager) activity.getApplication();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on rotation, so onCreate runs once and firstLoad
        // stays false for later activity creations.
        setRetainInstance(true);
        //prepare app array
        appList = new ArrayList();

        firstLoad = true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //load the app list
        adapter = new AppListController(getActivity(), listView, R.id.app_icon, R.id.app_name);
        // The adapter above is rebuilt for every new activity, but only the first pass loads
        // installed apps; later passes reuse the retained lists.
        if (firstLoad) {
            appList = adapter.loadInstalledApps();
            appIcons = adapter.getIcons();
        }
        adapter.setIcons(appIcons);
        adapter.updateApps(appList);
        firstLoad = false;
        int codeVersion;
        try {
            codeVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // -2 marks a failed lookup; it then goes through the same comparison below and is
            // stored like a real version.
            codeVersion = -2;
        }

        // On first run the tutorial shows and the current version is saved, so the update dialog
        // only appears once the version code changes: stored 5 and installed 6 shows the dialog
        // once and saves 6.
        if (RotationManager.isFirstRunForTutorial()) {
            com.a.a.h options = new com.a.a.h();
            options.c = false;
            showcaseStep = 0;
            //set styling properties
            options.a = true;
            //add activity class to options
            MainActivity act = (MainActivity) getActivity();
            //run through the showcasing process
            options.f = 1;
            showcase = c_2.a(new com.a.a.c.b(R.id.globalOrientation, getActivity()), getActivity(), options);
            showcase.setShowcase(c_2.b_3);
            showcase.setScaleMultiplier(0.7f);
            showcase.setButtonText(getResources().getString(R.string.lets_begin));
            RefreshPollTask pollTask = new RefreshPollTask(this);
            showcase.a(new ShowcaseClickListener(this,pollTask,act));
            //do not display showcase again
            RotationManager.setFirstRunForTutorial(false);
            //store code version in case it's ever needed
            RotationManager.setCodeVersion(codeVersion);
        } else if (RotationManager.getCodeVersion() != codeVersion) {
            //show the update dialog
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.new_update_title);
            dialog.setMessage(R.string.new_update_message);
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setPositiveButton(R.string.new_update_message_approved, new DismissDialogListener(this));
            AlertDialog alert = dialog.create();
            alert.show();
            //store code version
            RotationManager.setCodeVersion(codeVersion);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Settings may have changed while the fragment was paused, so the state is redrawn on each
        // resume.
        updateViews();

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two must stay balanced.
        app.unregisterReceiver(orientationReceiver);
    }
}
