/*
 * Shows a swipeable full-screen pager of saved status files, one fragment per SavedModel, starting
 * at a given index, with an optional banner ad. The list, start index and status mode come from
 * the launching intent or, after recreation, from the saved bundle under the same keys. The status
 * mode picks what the floating button does for the current page: in the WhatsApp mode it copies
 * the file into the saved folder in the background, otherwise it shares the file. Page changes
 * keep the position field current, tell the new page it is visible and tell its neighbours they
 * are hidden.
 */
package com.dorraro.saver.fast.status.downloader;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorraro.saver.fast.status.downloader.fragment.SavedStatusDetailsFragment;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.Constants;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterfaceDetails;
import com.dorraro.saver.fast.status.downloader.utils.RotateDownTransformer;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.util.ArrayList;

public class SavedStatusDetailsActivity extends BaseActivity {
    public static final String EXTRA_STATUS = "saved";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";
    /**
     * Cleared in onCreate when the opening item is not a video, so the posted runnable starts the
     * first page only for videos.
     */
    boolean isPlayingStart = true;
    ViewPager pagerStatus;
    ArrayList listModels;
    Toolbar toolbar;
    /**
     * Mode from the caller, compared with Utility.STATUS_WHATSAPP, which is also the default when
     * the value is absent.
     */
    int status;
    /**
     * Index of the page shown. onPageSelected keeps it in sync, so the button and
     * onSaveInstanceState always act on the visible item.
     */
    int position = 0;

    ImageView fabDownloadStatus;
    LinearLayout linearAdsBanner;
    AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the force-not-fullscreen flag before setting FLAG_FULLSCREEN hides the status
        // bar while the viewer is open.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_status_details);
        linearAdsBanner = findViewById(R.id.linearAds);
        // The banner loads only with a network connection and the ads switch in Constants on. A
        // failure while building the ad is logged, and the viewer still opens.
        if (Utility.isNetworkConnected(SavedStatusDetailsActivity.this) && Constants.ADS_STATUS) {
            try {
                addBannerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-null bundle means the activity is being recreated, so the list and position stored
        // in onSaveInstanceState win over the original intent. This keeps the page the user had
        // swiped to.
        if (savedInstanceState != null) {
            listModels = (ArrayList) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt("status", Utility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra("status", Utility.STATUS_WHATSAPP);
        }


        toolbar = findViewById(R.id.toolbar);

        pagerStatus = findViewById(R.id.pagerStatus);

        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);
        // Download icon in the WhatsApp mode and share icon otherwise; the click listener below
        // makes the same test.
        if (status == Utility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }

        try {
            // Reading the start item also checks the index: an out-of-range position throws
            // IndexOutOfBoundsException, and the catch at the end turns that into a toast and
            // finish.
            SavedModel modelStatus = (SavedModel) listModels.get(position);
            // only video statuses start playing on open
            if (modelStatus.fileType != Utility.FILE_TYPE_VIDEO)
                isPlayingStart = false;

            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);

            pagerStatus.setCurrentItem(position);
            // Posting defers the call until the pager has attached its pages. instantiateItem then
            // yields the fragment for the start position, so it can begin playback.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                    }
                }
            });
            try {
                // The transformer is built by reflection from its class, which needs an accessible
                // no-argument constructor. If that fails, the pager keeps its default page
                // animation.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position field at click time rather than a captured value, so the
                    // button acts on whichever page is showing now.
                    SavedModel model = (SavedModel) listModels.get(position);
                    if (status == Utility.STATUS_WHATSAPP) {
                        // copyTask does nothing but show a toast when a file of that name is
                        // already in the saved folder.
                        copyTask(model);
                    } else {
                        Utility.shareVideoAndImage(SavedStatusDetailsActivity.this, model.filePath);
                    }
                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, hence the qualified assignment.
                    SavedStatusDetailsActivity.this.position = position;
                    ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                    // Neighbours are hidden only inside the list bounds: the next page unless this
                    // is the last, the previous page unless this is the first. With three items
                    // and page 2 selected, only page 1 is told to hide.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1)).fragmentBecameHide();
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1)).fragmentBecameHide();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void copyTask(SavedModel modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        // The check is by file name in the saved folder, so any file with the same name counts as
        // downloaded and no copy starts.
        if (Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            // The copy runs off the main thread. onPostExecute then reports the Boolean result
            // with a toast on the main thread.
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys that onCreate reads from the intent, so both start paths
        // restore the same three values.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves one page forward. It does nothing on the last page or before the pager exists, and the
     * page-change listener then updates position and visibility.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Mirror of changeNextTabIfAvailable: it moves one page back and stops at page 0.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager. That is why the
     * instantiateItem calls above reach the fragment a page already has instead of a fresh one.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SavedStatusDetailsFragment.newInstance((SavedModel) listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    /**
     * Wraps a transformer class and uses its simple name as the title. Only clazz is read in this
     * activity.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    AdView adView;

    //adview
    void addBannerAds() {
        // Returns early when offline or when the container already holds a view, so repeated calls
        // never add a second banner.
        if (!Utility.isNetworkConnected(SavedStatusDetailsActivity.this)) {
            return;
        }
        if (linearAdsBanner.getChildCount() > 0) {
            return;
        }
        mAdView = new AdView(SavedStatusDetailsActivity.this);
        // SMART_BANNER sizes the ad to the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        linearAdsBanner.addView(mAdView);
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: it is paused before the activity pauses,
        // resumed after the activity resumes and destroyed in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Resets the shared interstitial counter in Utility when the viewer closes.
        Utility.interstitialAdsCounter = 0;
    }
}
