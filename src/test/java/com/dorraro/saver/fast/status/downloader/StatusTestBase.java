package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorraro.saver.fast.status.downloader.utils.Utility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app's folders on Robolectric's external storage and gives the tests a few readers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StatusTestBase {

    protected static final long HOUR = 60 * 60 * 1000L;
    protected long now;

    @Before
    public void setUpHost() {
        // The host's clock starts near 0; a device's matches the files' times.
        now = Instant.now().toEpochMilli();
        SystemClock.setCurrentTimeMillis(now);
        // AsyncTask work runs on the calling thread; its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The share guard and the ad count are static and outlive a test's looper.
        ReflectionHelpers.setStaticField(Utility.class, "isShareClicked", false);
        Utility.interstitialAdsCounter = 0;
    }

    protected File statusDir() {
        File dir = Utility.getWhatsappStatusDir();
        dir.mkdirs();
        return dir;
    }

    protected File savedDir() {
        return Utility.getSavedDir();
    }

    /** Writes a file whose last change is the given number of hours ago. */
    protected File file(File dir, String name, long hoursAgo) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(now - hoursAgo * HOUR);
        return file;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The rows that the list shows now, laid out on the phone's screen (robolectric.properties). */
    protected static List<View> rows(RecyclerView list) {
        idle();
        return rowsAsLaidOut(list);
    }

    private static List<View> rowsAsLaidOut(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each shown view of the row has some width and lies whole inside the row. */
    protected static void assertFits(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                String name = row.getResources().getResourceEntryName(view.getId());
                assertTrue(name + " has no width", view.getWidth() > 0);
                assertTrue(name + " leaves the row", view.getLeft() >= 0 && view.getRight() <= row.getWidth());
            }
        }
    }

    /** The pager fills the screen between the bar and the empty banner; the button shows whole. */
    protected static void assertViewerFits(Activity viewer) {
        View pager = viewer.findViewById(R.id.pagerStatus);
        View button = viewer.findViewById(R.id.fabDownloadStatus);
        int[] pagerAt = new int[2];
        int[] adsAt = new int[2];
        pager.getLocationOnScreen(pagerAt);
        viewer.findViewById(R.id.linearAds).getLocationOnScreen(adsAt);
        assertTrue("the pager has no height", pager.getHeight() > 0);
        assertEquals(adsAt[1], pagerAt[1] + pager.getHeight());
        assertEquals(viewer.getWindow().getDecorView().getHeight(), adsAt[1]);
        Rect shown = new Rect();
        assertTrue("the button is off screen", button.getGlobalVisibleRect(shown));
        assertTrue("the button has no height", button.getHeight() > 0);
        assertEquals(button.getWidth() + "x" + button.getHeight(), shown.width() + "x" + shown.height());
    }

    /** The list positions that the rows open, top to bottom; a row that opens nothing takes no room. */
    protected static List<Integer> openedPositions(Activity activity, RecyclerView list) {
        idle();
        // Laid out with room for every row at the phone's width.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        List<Integer> opened = new ArrayList<>();
        for (View row : rowsAsLaidOut(list)) {
            if (row.getId() != R.id.main) {
                assertEquals(0, row.getHeight());
            } else {
                row.performClick();
                opened.add(shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
            }
        }
        return opened;
    }

    protected static int drawableOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String toast() {
        idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
