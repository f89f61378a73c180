/*
 * Follows the launch path and the main screen. The splash, built from a launcher intent, is
 * expected to disregard back and, after 5000 ms of looper time, start MainActivity and finish
 * itself. The intent it starts then builds the main screen. Other tests check the page titles,
 * that selecting page 1 reloads the saved list and shows the delete item, and that each page lays
 * out one clickable row per file, in order. list and deleteItem are shared with the other test
 * classes.
 */
package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dorraro.saver.fast.status.downloader.fragment.SavedStatusFragment;
import com.dorraro.saver.fast.status.downloader.fragment.StatusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash opens the main screen, whose two pages list the recent and the saved
 * statuses. The first test is README's start command.
 */
public class StartAndMainTest extends StatusTestBase {

    @Test
    public void splashOpensMainScreenListingRecentStatuses() throws Exception {
        file(statusDir(), "status1.jpg", 1);
        file(statusDir(), "status2.mp4", 2);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // After back, at 4900 ms nothing has started and the splash is still open; another 100 ms
        // reaches 5000 ms and the start appears.
        splash.get().onBackPressed();
        idleFor(4900);
        assertFalse(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<View> rows = rows(list(main, StatusFragment.class));
        assertEquals(2, rows.size());
        assertEquals(R.drawable.photo, drawableOf(rows.get(0), R.id.txtVideoImage));
        assertEquals(R.drawable.video, drawableOf(rows.get(1), R.id.txtVideoImage));
        // Prints the result to standard output for whoever runs the test.
        System.out.println("Splash opened MainActivity; its Recent page lists " + rows.size()
                + " statuses of " + statusDir() + ": a photo and a video");
    }

    @Test
    public void selectingSavedPageReloadsItAndShowsDeleteInActionBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("Recent", pager.getAdapter().getPageTitle(0));
        assertEquals("Saved", pager.getAdapter().getPageTitle(1));
        // The delete item is absent while the Recent page is current.
        assertNull(deleteItem(main));

        file(savedDir(), "kept.jpg", 30);
        RecyclerView saved = list(main, SavedStatusFragment.class);
        // The saved page was built before kept.jpg existed, so it stays empty until selection
        // triggers fragmentBecameVisible and a reload.
        assertEquals(0, rows(saved).size());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, rows(saved).size());
        assertTrue(deleteItem(main).isVisible());
    }

    @Test
    public void longListsShowEachStatusOnceOnBothPages() throws Exception {
        List<Integer> all = new ArrayList<>();
        // Names s10 to s26 keep two digits, so name order matches the index. Saved files are 30
        // hours old, and both pages are expected to open positions 0 to 16.
        for (int i = 0; i < 17; i++) {
            file(statusDir(), "s" + (10 + i) + ".jpg", 1);
            file(savedDir(), "k" + (10 + i) + ".mp4", 30);
            all.add(i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(all, openedPositions(main, list(main, StatusFragment.class)));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(all, openedPositions(main, list(main, SavedStatusFragment.class)));
    }

    /**
     * Finds the first attached fragment of the given class; both of the two pages are attached
     * after setup. It throws AssertionError when none matches.
     */
    static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerViewStatus);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Idles so the menu is built, then looks for the item in the appcompat action bar Toolbar;
     * findItem gives null when the menu lacks it.
     */
    static MenuItem deleteItem(MainActivity main) {
        idle();
        Toolbar bar = main.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.menuDelete);
    }
}
