/*
 * Drives MainActivity's drawer under Robolectric: the home button and setDrawerOpen, the two list
 * rows, the how-to check box, the first Support preference and the notification switch. Each test
 * builds a fresh activity after marking the tutorial as seen and the code version as 12. As
 * MainScreenTest shows, this keeps the showcase and the update dialog off the screen. Drawer
 * slides are finished with settle, because nothing scrolls the layout on its own here.
 */
package com.privalio.rotationmanager;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private NavigationDrawerFragment drawer;
    private DrawerLayout drawerLayout;

    @Before
    public void start() {
        // Set before buildActivity: with the tutorial flag true the showcase appears, and with
        // version 11 the update dialog is shown.
        RotationManager.setFirstRunForTutorial(false);
        RotationManager.setCodeVersion(12);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Found through the fragment manager, the same lookup MainActivity makes after its
        // immediate transaction.
        drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** DrawerLayout settles only in computeScroll, which nothing calls here. */
    static void settle(DrawerLayout drawerLayout) {
        // Forty rounds of 20 ms give a slide up to 800 ms of clock time to settle.
        for (int i = 0; i < 40; i++) {
            drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean learned() {
        // Reads the stored preference rather than the fragment field, so the two can be checked
        // apart.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("navigation_drawer_learned", false);
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawerAndLearnsItOnce() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        // The first open through the home button stores the learned flag both in preferences and
        // in the fragment field.
        assertTrue(learned());
        assertTrue(drawer.userLearnedDrawer);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));

        // With preferences cleared but the field still true, a later open must not store the flag
        // again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        activity.setDrawerOpen(true);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(learned());
    }

    @Test
    public void drawerItemsOpenTheHowToAndSupportScreens() {
        activity.setDrawerOpen(true);
        settle(drawerLayout);
        ListView list = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        // Two rows, as added in NavigationDrawerFragment.onCreateView.
        assertEquals(2, list.getCount());

        shadowOf(list).performItemClick(0);
        // getNextStartedActivity removes the intent it returns, so the later check sees only the
        // Support start.
        assertEquals(HowToActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settle(drawerLayout);
        // selectItem closes the drawer before starting the activity.
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));

        shadowOf(list).performItemClick(1);
        assertEquals(Support.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void howToCheckBoxSetsTheTutorialFlag() {
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        CheckBox check = (CheckBox) howTo.findViewById(R.id.tutorial_check);
        // Unchecked because start set the tutorial flag to false.
        assertFalse(check.isChecked());
        check.performClick();
        assertTrue(RotationManager.isFirstRunForTutorial());
        check.performClick();
        assertFalse(RotationManager.isFirstRunForTutorial());

        // A third click leaves the flag true, so a main screen built by MainScreenTest.start shows
        // its showcase.
        check.performClick();
        assertTrue(MainScreenTest.start().showcase.isShown());
    }

    @Test
    public void paypalPreferenceOpensItsPage() {
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        // Row 0 of the Support list is expected to open a web page through ACTION_VIEW.
        shadowOf(support.getListView()).performItemClick(0);
        Intent page = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("www.paypal.com", page.getData().getHost());
    }

    @Test
    public void chuckButtonSwitchesTheNotification() {
        // The test expects the notification setting to start on, so this first click turns it off.
        drawer.chuckButton.performClick();
        assertFalse(RotationManager.isPermNotification());
        assertEquals(R.drawable.ic_chuck_off, shadowOf(drawer.chuckButton.getDrawable()).getCreatedFromResId());
        // While the service is not marked running, turning the notification off starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Marked running, so that turning the notification back on is expected to start
        // OrientationService.
        RotationManager.setServiceRunning(true);
        drawer.chuckButton.performClick();
        assertTrue(RotationManager.isPermNotification());
        assertEquals(R.drawable.ic_chuck_on, shadowOf(drawer.chuckButton.getDrawable()).getCreatedFromResId());
        assertEquals(OrientationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
