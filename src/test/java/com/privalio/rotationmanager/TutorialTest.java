/*
 * Plays the first-run tutorial from start to end. Each click on the overlay's last button advances
 * one step, and the test reads the overlay's texts joined by "|" to check each step's title,
 * message and label. Along the way it follows the poll task held by the button's listener, the
 * drawer's state and, finally, the overlay's removal. MainScreenTest.start supplies the started
 * fragment, and DrawerTest.settle lets drawer motion finish.
 */
package com.privalio.rotationmanager;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Searches depth-first in child order, so the list follows the order in which views were
     * added. A TextView is collected and not descended into.
     */
    private static void collect(View view, ArrayList<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Title, text and button label of the overlay. */
    private static String shown(View overlay) {
        // The joined string always has one entry per TextView. For example, an empty title and
        // text with the label "Let's begin" give "||Let's begin".
        ArrayList<TextView> views = new ArrayList<>();
        collect(overlay, views);
        ArrayList<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return String.join("|", texts);
    }

    private static Button button(View overlay) {
        ArrayList<TextView> views = new ArrayList<>();
        collect(overlay, views);
        // The button is the last TextView found because it comes after the title and text. The
        // cast throws if the last one is not a Button.
        return (Button) views.get(views.size() - 1);
    }

    @Test
    public void firstRunWalksThroughTheTutorial() throws InterruptedException {
        MainFragment fragment = MainScreenTest.start();
        MainActivity activity = (MainActivity) fragment.getActivity();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View overlay = fragment.showcase;
        assertTrue(overlay.isShown());
        assertEquals("||Let's begin", shown(overlay));
        // The flag is already false while the first step shows, so it is cleared when the tutorial
        // opens, not when it ends.
        assertFalse(RotationManager.isFirstRunForTutorial());
        assertEquals(12, RotationManager.getCodeVersion());
        // The shadow exposes the button's click listener, which View has no public getter for; its
        // task field is the poll task that later clicks start and cancel.
        RefreshPollTask poll = ((ShowcaseClickListener) shadowOf(button(overlay)).getOnClickListener()).task;

        button(overlay).performClick();
        assertEquals("Rotation mode|" + activity.getString(R.string.showcase_message_2) + "|Next", shown(overlay));
        button(overlay).performClick();
        button(overlay).performClick();
        assertEquals("Your apps|" + activity.getString(R.string.showcase_message_4) + "|Next", shown(overlay));

        button(overlay).performClick();
        assertEquals(AsyncTask.Status.RUNNING, poll.getStatus());
        // The pause lets the background task run briefly before the next click cancels it.
        Thread.sleep(100);
        button(overlay).performClick();
        assertTrue(poll.isCancelled());
        // A cancelled task finishes through the main thread, so the loop idles the main looper up
        // to 100 times at 10 ms, about one second, until the status is FINISHED.
        for (int i = 0; i < 100 && poll.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, poll.getStatus());
        // split takes a regular expression, so the pipe is escaped; index 0 is the title.
        assertEquals("Service", shown(overlay).split("\\|")[0]);

        button(overlay).performClick();
        // The drawer animates, so isDrawerOpen is only checked after it settles.
        DrawerTest.settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        button(overlay).performClick();
        assertEquals("Notification", shown(overlay).split("\\|")[0]);
        button(overlay).performClick();
        DrawerTest.settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals("Disable an app", shown(overlay).split("\\|")[0]);

        button(overlay).performClick();
        assertEquals("All set|" + activity.getString(R.string.showcase_message_8) + "|OK", shown(overlay));
        button(overlay).performClick();
        // A null parent shows that the last click removed the overlay from the content view.
        assertNull(overlay.getParent());
        assertFalse(RotationManager.isFirstRunForTutorial());
    }
}
