/*
 * Builds what the drawer shows: the notification switch icon, drawn from
 * RotationManager.isPermNotification, and a two-row list whose clicks end in selectItem. The host
 * activity must call setUp with its DrawerLayout. selectItem closes that layout, and the action
 * bar's home button works through the DrawerToggle that setUp creates. userLearnedDrawer starts
 * from the saved "navigation_drawer_learned" preference, and markDrawerLearned sets it in memory
 * only.
 */
package com.privalio.rotationmanager;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The drawer: the notification switch (chuckButton) and a list that leads to the how-to screen
 * (position 0) and Support (position 1).
 */
public class NavigationDrawerFragment extends Fragment {

    ImageView chuckButton;
    boolean userLearnedDrawer;
    DrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation, so a later change to the preference is seen only when the
        // fragment is created again.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        chuckButton = (ImageView) view.findViewById(R.id.chuck_norris_button);
        // The icon shows the saved notification setting as it was when the view was built.
        chuckButton.setImageResource(RotationManager.isPermNotification()
                ? R.drawable.ic_chuck_on : R.drawable.ic_chuck_off);
        chuckButton.setOnClickListener(new ChuckToggleListener(this));

        // Row order is the position that selectItem maps, so how_to must stay the first item
        // added.
        ArrayList items = new ArrayList();
        items.add(newItem(R.string.how_to, R.drawable.ic_how_to));
        items.add(newItem(R.string.support, R.drawable.ic_support));
        ListView list = (ListView) view.findViewById(R.id.drawer_list);
        list.setAdapter(new DrawerAdapter(getActivity(), items));
        list.setOnItemClickListener(new DrawerItemClickListener(this));
        return view;
    }

    /**
     * getString and getResources need the fragment to be attached, so this works only from
     * onCreateView onward.
     */
    private DrawerItem newItem(int title, int icon) {
        DrawerItem item = new DrawerItem();
        item.title = getString(title);
        item.icon = getResources().getDrawable(icon);
        return item;
    }

    /**
     * Joins the drawer to the activity's DrawerLayout; the action bar's home button then opens it.
     */
    public void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The same DrawerToggle is the layout's listener and, through MainActivity, the handler of
        // home clicks.
        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);
        // post runs RefreshRunnable later from the layout's message queue, after the current setup
        // pass has ended.
        drawerLayout.post(new RefreshRunnable(this));
    }

    /**
     * Changes only the field; the stored preference is not written here.
     */
    void markDrawerLearned() {
        userLearnedDrawer = true;
    }

    void selectItem(int position) {
        drawerLayout.closeDrawer(Gravity.START);
        // Every position other than 0 opens Support, so a third row added to the list would also
        // lead there.
        startActivity(new Intent(getActivity(), position == 0 ? HowToActivity.class : Support.class));
    }
}
