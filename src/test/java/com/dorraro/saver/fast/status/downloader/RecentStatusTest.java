/*
 * Writes files of chosen ages into the status and saved folders and checks what the Recent page
 * and Utility.getListFile list. From makeStatuses it expects three rows: images and videos changed
 * within the last 24 hours, in name order. Old files, other extensions, partial downloads and
 * names already in the saved folder are dropped. It also checks that swipe refresh picks up new
 * files and that saving from a row copies the file and removes the row. A last test expects the
 * listings to still open when the saved folder cannot be created.
 */
package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraro.saver.fast.status.downloader.fragment.SavedStatusFragment;
import com.dorraro.saver.fast.status.downloader.fragment.StatusFragment;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Recent page lists the statuses of the last 24 hours and saves one from its row.
 */
public class RecentStatusTest extends StatusTestBase {

    @Test
    public void recentPageListsRecentImagesAndVideosByNameAndRefreshes() throws Exception {
        makeStatuses();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = StartAndMainTest.list(main, StatusFragment.class);
        // The four excluded files leave exactly three rows, and c.gif gets the photo badge, so GIF
        // counts as an image.
        assertBadges(rows(list), R.drawable.photo, R.drawable.video, R.drawable.photo);

        // d.mp4 is written after the page loaded, so it shows only once the refresh runs. The
        // listener is taken from SwipeRefreshLayout's private mListener field and called directly
        // instead of faking a swipe.
        file(statusDir(), "d.mp4", 0);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertBadges(rows(list), R.drawable.photo, R.drawable.video, R.drawable.photo, R.drawable.video);
        // After reloading, the refresh must also stop the spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void utilityListsTheSameRecentStatuses() throws Exception {
        makeStatuses();
        ArrayList<SavedModel> list = new ArrayList<>();
        // getListFile fills the list it is given rather than returning a new one.
        Utility.getListFile(Utility.STATUS_WHATSAPP, list);
        assertEquals("[a.jpg, b.mp4, c.gif]", names(list));
        assertEquals(Utility.FILE_TYPE_VIDEO, list.get(1).fileType);
        assertEquals("[a.jpg, b.mp4, c.gif]", names(SavedStatusFragment.getListFile(Utility.STATUS_WHATSAPP, new ArrayList<>())));
        // The fragment and the saved screen expose static listings that must agree with Utility
        // for the same folder.
        assertEquals("[a.jpg, b.mp4, c.gif]", names(SavedStatusActivity.getListFile(Utility.STATUS_WHATSAPP, new ArrayList<>())));

        file(savedDir(), "kept.mp4", 50);
        Utility.getListFile(Utility.STATUS_SAVED, list);
        // The list still held three recent names, yet afterwards it holds only the two saved ones,
        // so a call replaces the contents instead of appending. kept.mp4 at 50 hours shows that
        // the saved folder has no age limit.
        assertEquals("[already.jpg, kept.mp4]", names(list));
    }

    @Test
    public void rowButtonSavesStatusAndRowLeavesList() throws Exception {
        file(statusDir(), "a.jpg", 1);
        file(statusDir(), "b.mp4", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = StartAndMainTest.list(main, StatusFragment.class);
        View row = rows(list).get(0);
        // An unsaved row offers the download icon and hides the direct share button.
        assertEquals(R.drawable.download_big_select, drawableOf(row, R.id.imgDownloadShare));
        assertEquals(View.GONE, row.findViewById(R.id.imgShareSavedWhatsApp).getVisibility());

        row.findViewById(R.id.imgDownloadShare).performClick();
        assertEquals("Status saved", toast());
        assertTrue(new File(savedDir(), "a.jpg").isFile());
        // After the save only b.mp4 is left, so the saved row leaves the list without a refresh.
        assertBadges(rows(list), R.drawable.video);
    }

    @Test
    public void screensAndListingsOpenWhenSavedFolderCannotBeMade() throws Exception {
        file(statusDir(), "a.jpg", 1);
        file(statusDir(), "b.mp4", 1);
        // A file where the Pictures folder belongs keeps the saved folder from being made.
        file(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertBadges(rows(StartAndMainTest.list(main, StatusFragment.class)), R.drawable.photo, R.drawable.video);
        // Both saved listings show zero rows instead of failing, and the Recent page is
        // unaffected.
        assertEquals(0, rows(StartAndMainTest.list(main, SavedStatusFragment.class)).size());
        SavedStatusActivity screen = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        assertEquals(0, rows(screen.findViewById(R.id.recyclerViewStatus)).size());

        ArrayList<SavedModel> list = new ArrayList<>();
        Utility.getListFile(Utility.STATUS_WHATSAPP, list);
        assertEquals("[a.jpg, b.mp4]", names(list));
        // Reusing the list also shows that the earlier two names are cleared when the saved folder
        // is unavailable.
        Utility.getListFile(Utility.STATUS_SAVED, list);
        assertEquals("[]", names(list));
    }

    /** Newest first would be b, c, a; oldest first a, c, b; by name a, b, c. */
    private void makeStatuses() throws Exception {
        file(statusDir(), "a.jpg", 3);
        file(statusDir(), "b.mp4", 1);
        file(statusDir(), "c.gif", 2);
        file(statusDir(), "old.jpg", 25);
        file(statusDir(), "notes.txt", 1);
        file(statusDir(), "clip.mp4.part", 1);
        file(statusDir(), "already.jpg", 1);
        file(savedDir(), "already.jpg", 1);
    }

    private static void assertBadges(List<View> rows, int... badges) {
        // The row count is checked before the per-row badges, so a missing or extra row fails with
        // a clear count mismatch.
        assertEquals(badges.length, rows.size());
        for (int i = 0; i < badges.length; i++) {
            assertEquals("row " + i, badges[i], drawableOf(rows.get(i), R.id.txtVideoImage));
            assertFits(rows.get(i));
        }
    }

    /**
     * ArrayList.toString gives the "[a.jpg, b.mp4]" form that the assertions compare against.
     */
    private static String names(List<SavedModel> list) {
        List<String> names = new ArrayList<>();
        for (SavedModel model : list) {
            names.add(model.fileName);
        }
        return names.toString();
    }
}
