/*
 * Puts the main screen and the navigation drawer in one DrawerLayout and starts or stops
 * OrientationService from the action bar. onCreate adds both fragments only on a fresh start and
 * runs that transaction at once, so the drawer fragment can be looked up. It then hands the
 * fragment the layout through setUp, before any menu click can reach its drawerToggle. The saved
 * RotationManager.isServiceOn flag sets the menu title and decides whether the next click starts
 * or stops the service.
 */
package com.privalio.rotationmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher screen: MainFragment as the content of a DrawerLayout whose drawer is
 * NavigationDrawerFragment. The action bar switches the orientation service on and off.
 */
public class MainActivity extends FragmentActivity {

    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment navigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept for setDrawerOpen; the drawer fragment gets the same layout through setUp below.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // After a recreation the fragment manager restores both fragments itself, and adding them
        // again would stack a second copy of each.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainFragment())
                    .add(R.id.navigation_drawer, new NavigationDrawerFragment())
                    .commit();
            // commit only schedules the transaction; without running it here, findFragmentById
            // below would find nothing on a first start and setUp would fail.
            getSupportFragmentManager().executePendingTransactions();
        }
        // Looked up instead of kept from the new instance, so that after a recreation the restored
        // fragment is the one set up.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(drawerLayout);
    }

    /**
     * START follows the layout direction, so in a right-to-left layout the drawer comes from the
     * right edge.
     */
    public void setDrawerOpen(boolean open) {
        if (open) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The title is read from the saved flag each time the menu is built;
        // supportInvalidateOptionsMenu after a toggle rebuilds the menu.
        menu.findItem(R.id.itemToggleService).setTitle(
                RotationManager.isServiceOn() ? R.string.service_on : R.string.service_off);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        if (navigationDrawerFragment.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.itemToggleService) {
            Intent service = new Intent(this, OrientationService.class);
            // The flag is saved before the service call, so the rebuilt menu shows the new state:
            // for example, flag false becomes true, startService runs, and the title becomes
            // service_on.
            if (RotationManager.isServiceOn()) {
                RotationManager.setServiceOn(false);
                stopService(service);
            } else {
                RotationManager.setServiceOn(true);
                startService(service);
            }
            supportInvalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
