/*
 * Robolectric tests for the two status viewer activities. The main test makes one image and one
 * video in the status directory and opens the recent viewer by clicking the first row of
 * MainActivity's status list. It then checks the full-screen window, the banner, the page
 * transformer and left/right tap navigation. It also checks the save button's toasts and that the
 * page and page count survive recreation. The other tests cover a start position past the end of
 * the list and having no network.
 */
package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorraro.saver.fast.status.downloader.fragment.StatusFragment;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;
import com.dorraro.saver.fast.status.downloader.utils.RotateDownTransformer;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * The recent status viewer, opened from a row of the Recent page, with its banner.
 */
public class ViewerTest extends StatusTestBase {

    @Test
    public void viewerShowsPagesChangesThemByHalvesAndSavesPageOnScreen() throws Exception {
        File image = file(statusDir(), "a.jpg", 1);
        File video = file(statusDir(), "b.mp4", 1);
        // setup() drives the activity through create, start and resume, so its list is loaded
        // before the row click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(StartAndMainTest.list(main, StatusFragment.class)).get(0).findViewById(R.id.main).performClick();
        // The viewer is built from the intent that the row click actually fired, so it receives
        // the list and position MainActivity put there.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<RecentStatusDetailsActivity> controller =
                Robolectric.buildActivity(RecentStatusDetailsActivity.class, open).setup();
        RecentStatusDetailsActivity viewer = controller.get();
        assertViewerFits(viewer);

        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        LinearLayout ads = viewer.findViewById(R.id.linearAds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        ViewPager pager = viewer.findViewById(R.id.pagerStatus);
        // The support ViewPager has no getter for its transformer, so the private field is read by
        // reflection.
        Object transformer = ReflectionHelpers.getField(pager, "mPageTransformer");
        assertTrue(transformer instanceof RotateDownTransformer);
        View page = new View(viewer);
        ((ViewPager.PageTransformer) transformer).transformPage(page, 1f);
        assertEquals(18.75f, page.getRotation(), 0.001f);
        assertEquals(0f, page.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.imgStatus).getVisibility());
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.video_view).getVisibility());

        // Tapping left on the first page must leave the pager at 0, since no page comes before it.
        page(viewer, 0).findViewById(R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        viewer.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("Status saved", toast());
        assertTrue(new File(savedDir(), "a.jpg").isFile());
        // The file now exists in the saved directory, so a second save reports it as already
        // downloaded instead of copying again.
        viewer.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("Already downloaded", toast());

        page(viewer, 0).findViewById(R.id.clickRight).performClick();
        // The page change is posted, so the main looper is drained before reading the current
        // item.
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Uri.fromFile(video).toString(),
                shadowOf((android.widget.VideoView) page(viewer, 1).findViewById(R.id.video_view)).getVideoURIString());
        // Tapping right on the last of the two pages keeps the pager at 1.
        page(viewer, 1).findViewById(R.id.clickRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        // With the source video removed, saving the current page has nothing to copy and must
        // report failure.
        video.delete();
        viewer.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("Failed to save", toast());

        // recreate() destroys and rebuilds the activity, so the pager must be looked up again from
        // the new instance.
        controller.recreate();
        pager = controller.get().findViewById(R.id.pagerStatus);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void bothViewersToastAndCloseOnPositionPastTheList() {
        ArrayList<StatusModel> recent = new ArrayList<>();
        recent.add(new StatusModel(1, "/a.jpg", "a.jpg"));
        recent.add(new StatusModel(1, "/b.jpg", "b.jpg"));
        // Position 5 is past a two-item list, so the viewer should toast and finish rather than
        // show a page.
        Activity viewer = Robolectric.buildActivity(RecentStatusDetailsActivity.class,
                new Intent().putExtra("model_status", recent).putExtra("position", 5)).setup().get();
        assertEquals("Something went wrong try again", toast());
        assertTrue(viewer.isFinishing());

        ArrayList<SavedModel> saved = new ArrayList<>();
        saved.add(new SavedModel(1, "/a.jpg", "a.jpg"));
        viewer = Robolectric.buildActivity(SavedStatusDetailsActivity.class,
                new Intent().putExtra("model_saved", saved).putExtra("position", 1).putExtra("status", 6)).setup().get();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void noBannerWhileOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the viewer should add no AdView to the banner container.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ArrayList<StatusModel> recent = new ArrayList<>();
        recent.add(new StatusModel(1, "/a.jpg", "a.jpg"));
        Activity viewer = Robolectric.buildActivity(RecentStatusDetailsActivity.class,
                new Intent().putExtra("model_status", recent)).setup().get();
        assertEquals(0, ((LinearLayout) viewer.findViewById(R.id.linearAds)).getChildCount());
    }

    /**
     * After the looper is idled, it returns a pager page's view by looking up the tag that the
     * support FragmentPagerAdapter gives each page, "android:switcher:" plus the pager id and the
     * position.
     */
    static View page(AppCompatActivity viewer, int position) {
        idle();
        Fragment fragment = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":" + position);
        return fragment.getView();
    }
}
