/*
 * Tests AppsAdapter rows and the static Utility helpers shared by the screens. The apps row click
 * is expected to open a market: store link and, when only resolvable intents may start, fall back
 * to the web store page that a registered browser handles. Further tests cover
 * Utility.openWhatsApp's launch-or-toast choice, file type checks by extension, saved-folder copy
 * and delete, the clickable background attributes, the network check, and the interstitial counter
 * that returns to 0 on the fifth call.
 */
package com.dorraro.saver.fast.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorraro.saver.fast.status.downloader.adapter.AppsAdapter;
import com.dorraro.saver.fast.status.downloader.model.AppsModel;
import com.dorraro.saver.fast.status.downloader.utils.MyLinearLayoutManager;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The apps list, and the Utility calls that the screens share.
 */
public class UtilityTest extends StatusTestBase {

    @Test
    public void appsListShowsAppsAndOpensStoreOrElseWebPage() {
        // A plain FragmentActivity is enough to host the adapter's list.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<AppsModel> apps = new ArrayList<>();
        apps.add(new AppsModel(R.drawable.photo, "Saver", "Saves statuses", "com.example.saver"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new MyLinearLayoutManager(activity));
        list.setAdapter(new AppsAdapter(activity, apps));
        activity.setContentView(list);
        View row = rows(list).get(0);
        assertEquals("Saver", ((TextView) row.findViewById(R.id.appname)).getText().toString());
        assertEquals("Saves statuses", ((TextView) row.findViewById(R.id.appdescription)).getText().toString());
        assertEquals(R.drawable.photo, drawableOf(row, R.id.image));

        // By default the shadow starts any intent, so the first click opens the market: link.
        row.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.saver"), shadowOf(activity).getNextStartedActivity().getData());
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.saver");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ResolveInfo browser = new ResolveInfo();
        // Registers a browser for the http store URL and makes unresolvable intents fail. The
        // market: link then fails, and the same click falls back to the web page.
        browser.activityInfo = packages.addActivityIfNotPresent(new ComponentName("com.example.browser", "Browser"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openWhatsAppStartsItOrAsksToInstallIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Utility.openWhatsApp(activity);
        // With no matching package installed, the toast asks to install the app.
        assertEquals("Install WhatsApp first", toast());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding an activity with a MAIN and LAUNCHER filter lets the package manager resolve a
        // launch intent, which openWhatsApp then starts.
        packages.addIntentFilterForActivity(whatsApp, launcher);
        Utility.openWhatsApp(activity);
        assertEquals(whatsApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void fileRulesGoByExtensionAndSavedFolderCalls() throws Exception {
        // movie.jpg is typed by extension alone, whatever its bytes. photo.jpg.txt shows that only
        // the last extension counts.
        File fakeVideo = file(statusDir(), "movie.jpg", 0);
        assertTrue(Utility.isImageFile(fakeVideo.getPath()));
        assertFalse(Utility.isVideoFile(fakeVideo.getPath()));
        assertTrue(Utility.isVideoFile("clip.mp4"));
        assertFalse(Utility.isImageFile("clip.mp4"));
        assertFalse(Utility.isImageFile("photo.jpg.txt"));

        assertTrue(Utility.copyFileInSavedDir(fakeVideo.getPath()));
        assertTrue(Utility.isFileExistInSavedDir("movie.jpg"));
        // Copying a missing source returns false.
        assertFalse(Utility.copyFileInSavedDir(new File(statusDir(), "missing.jpg").getPath()));
        // Deleting an absent saved file still returns true, and deleteSavedDir removes the copied
        // file with the folder.
        assertTrue(Utility.deleteFileInSavedDir(new File(savedDir(), "missing.jpg").getPath()));
        assertTrue(Utility.deleteSavedDir());
        assertFalse(new File(savedDir().getParentFile(), "Status Downloader/movie.jpg").exists());
    }

    @Test
    public void clickableBackgroundsNetworkCheckAndEveryFifthInterstitialCount() {
        Context context = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        // Both helpers return a nonzero attribute resource for a themed activity.
        assertNotEquals(0, Utility.getClickableBG(context));
        assertNotEquals(0, Utility.getClickableBGBorderLessIfGreaterThen21(context));

        // With the shadow's default network, calls 1 to 4 raise the counter to 4 and the fifth
        // sets it back to 0.
        assertTrue(Utility.isNetworkConnected(context));
        for (int call = 1; call <= 4; call++) {
            Utility.loadInterstitialAds(context);
            assertEquals(call, Utility.interstitialAdsCounter);
        }
        Utility.loadInterstitialAds(context);
        assertEquals(0, Utility.interstitialAdsCounter);

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the check turns false; five more calls also leave the counter at
        // 0.
        assertFalse(Utility.isNetworkConnected(context));
        for (int call = 1; call <= 5; call++) {
            Utility.loadInterstitialAds(context);
        }
        assertEquals(0, Utility.interstitialAdsCounter);
    }
}
