/*
 * Covers the saved statuses through three entry points: page 1 of MainActivity,
 * SavedStatusActivity, and the SavedStatusDetailsActivity viewer opened from that screen. Files
 * are written 40 hours old and still listed, so saved items ignore the recent age limit. The tests
 * check sharing through a chooser or straight to one app package under a shared one-second click
 * guard. They also cover delete mode toggled from the action bar menu or the screen's own button,
 * swipe refresh, and viewer paging by tapping the left and right regions of a page.
 */
package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraro.saver.fast.status.downloader.fragment.SavedStatusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The Saved page, the saved status viewer and the saved statuses screen.
 */
public class SavedStatusTest extends StatusTestBase {

    @Test
    public void savedPageSharesToChooserAndWhatsApp() throws Exception {
        // Row 0 is x.jpg, as the shared stream below confirms.
        File image = file(savedDir(), "x.jpg", 40);
        file(savedDir(), "y.mp4", 40);
        MainActivity main = openSavedPage();
        View row = rows(StartAndMainTest.list(main, SavedStatusFragment.class)).get(0);
        // Saved rows show the share icon where recent rows show download.
        assertEquals(R.drawable.share_big_select, drawableOf(row, R.id.imgDownloadShare));

        row.findViewById(R.id.imgDownloadShare).performClick();
        // The row's share wraps a send intent in a chooser; the inner intent is read back from
        // EXTRA_INTENT and carries the image MIME type and the file Uri.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // One second guards every share button.
        row.findViewById(R.id.imgShareSavedWhatsApp).performClick();
        // This click comes in the same instant as the chooser click, so the guard blocks it. After
        // the clock moves 1000 ms, the same button starts an intent aimed at the app package with
        // the same file Uri.
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(1000);
        row.findViewById(R.id.imgShareSavedWhatsApp).performClick();
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Uri.fromFile(image), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        idleFor(1000);
        // checkActivities(true) makes the shadow refuse intents that no installed activity
        // resolves. The direct share therefore fails and the install prompt toast appears instead;
        // the earlier idleFor keeps the guard from masking this.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.imgShareSavedWhatsApp).performClick();
        assertEquals("Install WhatsApp first", toast());
    }

    @Test
    public void deleteModeShowsDeleteButtonsAndResetsIconWhenListEmpties() throws Exception {
        File image = file(savedDir(), "x.jpg", 40);
        File video = file(savedDir(), "y.mp4", 40);
        MainActivity main = openSavedPage();
        RecyclerView list = StartAndMainTest.list(main, SavedStatusFragment.class);
        // Per-row delete buttons stay hidden until delete mode is on.
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        // Each menu click toggles the mode: the icon becomes the abort icon, then back again, with
        // the row buttons hidden once more.
        shadowOf(main).clickMenuItem(R.id.menuDelete);
        assertEquals(R.drawable.ic_menu_delete_abort, menuIcon(main));
        assertFits(rows(list).get(0));
        shadowOf(main).clickMenuItem(R.id.menuDelete);
        assertEquals(R.drawable.ic_menu_delete, menuIcon(main));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menuDelete);
        rows(list).get(0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        assertEquals("Status deleted", toast());
        assertFalse(image.exists());
        // Deleting x.jpg keeps delete mode on while rows remain.
        assertEquals(R.drawable.ic_menu_delete_abort, menuIcon(main));
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        rows.get(0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        assertFalse(video.exists());
        assertEquals(0, rows(list).size());
        // Emptying the list resets the icon without another menu click.
        assertEquals(R.drawable.ic_menu_delete, menuIcon(main));
    }

    @Test
    public void savedScreenListsTogglesDeleteModeRefreshesAndOpensViewerThatShares() throws Exception {
        file(savedDir(), "x.jpg", 40);
        File video = file(savedDir(), "y.mp4", 40);
        SavedStatusActivity screen = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewStatus);
        assertEquals(2, rows(list).size());

        // The screen's delete button swaps its drawable the same way the menu icon does, and row
        // buttons appear while it is on.
        screen.findViewById(R.id.delete).performClick();
        assertEquals(R.drawable.ic_menu_delete_abort, drawableOf(screen.getWindow().getDecorView(), R.id.delete));
        assertEquals(View.VISIBLE, rows(list).get(1).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        assertFits(rows(list).get(1));
        screen.findViewById(R.id.delete).performClick();
        assertEquals(R.drawable.ic_menu_delete, drawableOf(screen.getWindow().getDecorView(), R.id.delete));

        // z.png at age 0 raises the count from 2 to 3 only after the refresh.
        file(savedDir(), "z.png", 0);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(3, rows(list).size());

        rows(list).get(0).findViewById(R.id.main).performClick();
        // Clicking the row starts the viewer, and that started intent is what builds it here.
        SavedStatusDetailsActivity viewer = Robolectric.buildActivity(SavedStatusDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertViewerFits(viewer);
        // For saved items, the viewer's floating button shares rather than downloads.
        assertEquals(R.drawable.share_big_select, drawableOf(viewer.getWindow().getDecorView(), R.id.fabDownloadStatus));
        // Tapping the right region of page 0 moves to page 1 once the looper idles.
        ViewerTest.page(viewer, 0).findViewById(R.id.clickRight).performClick();
        idle();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pagerStatus)).getCurrentItem());
        // With page 1 current, the button shares y.mp4 as video, so it acts on the current page's
        // file.
        viewer.findViewById(R.id.fabDownloadStatus).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());
        ViewerTest.page(viewer, 1).findViewById(R.id.clickLeft).performClick();
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.pagerStatus)).getCurrentItem());

        // The back button finishes the screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Selecting page 1 and idling lets the page-selected reload run before rows are read.
     */
    private static MainActivity openSavedPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return main;
    }

    /**
     * deleteItem idles first, then the resource id the icon drawable was created from identifies
     * the current icon.
     */
    private static int menuIcon(MainActivity main) {
        return shadowOf(StartAndMainTest.deleteItem(main).getIcon()).getCreatedFromResId();
    }
}
