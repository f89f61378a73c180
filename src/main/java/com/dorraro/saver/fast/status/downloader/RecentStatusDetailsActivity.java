/*
 * Shows a full-screen, swipeable pager of status items passed in as a serialized list, with a
 * button that either copies the current item into the saved folder or shares it. onCreate restores
 * the list, position and status from the saved state or the launching intent, then builds a
 * FragmentPagerAdapter over that list. The position field follows page changes, so the button,
 * state saving and the visibility callbacks all act on the same item. Each page fragment must
 * implement FragmentInterfaceDetails, because page changes cast it to tell the selected page it
 * became visible and its neighbours that they are hidden. A banner ad is added when online and ads
 * are enabled, and it pauses, resumes and is destroyed with the activity.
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
import com.dorraro.saver.fast.status.downloader.fragment.StatusDetailsFragment;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;
import com.dorraro.saver.fast.status.downloader.utils.Constants;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterfaceDetails;
import com.dorraro.saver.fast.status.downloader.utils.RotateDownTransformer;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.util.ArrayList;

public class RecentStatusDetailsActivity extends BaseActivity {

    Toolbar toolbar;
    ViewPager pagerStatus;
    /**
     * Raw list whose elements are cast to StatusModel wherever they are read; the adapter, the
     * button and onSaveInstanceState all use this one list.
     */
    ArrayList listModels;
    ImageView fabDownloadStatus;
    int status;
    /**
     * Starts true and is cleared in onCreate when the first item shown is not a video, so the
     * posted runnable signals visibility only for an opening video page.
     */
    boolean isPlayingStart = true;
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_STATUS = "status";
    /**
     * Index of the page on screen; set from the extras, then updated by onPageSelected, and read
     * by the button and onSaveInstanceState.
     */
    int position = 0;
    LinearLayout linearAdsBanner;

    /**
     * Banner built by addBannerAds and paused, resumed and destroyed together with the activity.
     */
    AdView mAdView;
    AdView adView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the force-not-fullscreen flag and then setting FLAG_FULLSCREEN hides the status
        // bar for this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_status_details);
        linearAdsBanner = findViewById(R.id.linearAds);
        // Ads are requested only when a network is present and Constants.ADS_STATUS is on; any
        // exception while building the banner is logged so the screen still opens.
        if (Utility.isNetworkConnected(this)) {
            if (Constants.ADS_STATUS) {
                try {
                    addBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


        // After recreation the bundle written by onSaveInstanceState is used instead of the
        // intent, so the user returns to the page last viewed. A missing position defaults to 0
        // and a missing status to Utility.STATUS_WHATSAPP.
        if (savedInstanceState != null) {
            listModels = (ArrayList) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt(EXTRA_STATUS, Utility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra(EXTRA_STATUS, Utility.STATUS_WHATSAPP);
        }
        toolbar = findViewById(R.id.toolbar);
        pagerStatus = findViewById(R.id.pagerStatus);
        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);

        // The same status value picks the button icon here and the action in the click listener:
        // download for STATUS_WHATSAPP, share for anything else.
        if (status == Utility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }


        // An out-of-range position, for example 5 in a list of 3, throws IndexOutOfBoundsException
        // on this get, and the catch below turns that into a toast and finish.
        try {
            final StatusModel modelStatus = (StatusModel) listModels.get(position);
            if (modelStatus.fileType != Utility.FILE_TYPE_VIDEO) {
                isPlayingStart = false;
            }
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            // Setting the current item here lets the pager open directly at the chosen page
            // instead of page 0.
            pagerStatus.setCurrentItem(position);


            // Posting waits until the pager has laid out, so instantiateItem returns the fragment
            // already attached for the opening page. The page listener is added only after
            // setCurrentItem, so onPageSelected does not fire for the first page and this is its
            // only visibility signal.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                    }
                }
            });
            try {
                // newInstance needs RotateDownTransformer to have an accessible no-argument
                // constructor; if reflection fails, the pager keeps its default sliding animation.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the shared position field, so the action follows whichever page
                    // onPageSelected last reported.
                    StatusModel model = (StatusModel) listModels.get(position);
                    if (status == Utility.STATUS_WHATSAPP) {
                        copyTask(model);
                    } else {
                        Utility.shareVideoAndImage(RecentStatusDetailsActivity.this, model.filePath);
                    }


                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, so the qualified name is needed to store
                    // the new index in the activity.
                    RecentStatusDetailsActivity.this.position = position;
                    ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                    // Only neighbours that exist are told to hide: the previous page is skipped on
                    // page 0 and the next page on the last one. instantiateItem reuses a fragment
                    // already in the FragmentManager or creates one through getItem.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1)
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1)).fragmentBecameHide();

                    if (pagerStatus.getCurrentItem() > 0)
                        ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1)).fragmentBecameHide();

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Shown when the list has no item at the requested position; the activity closes
            // instead of showing a broken pager.
            showToast("Something went wrong try again");
            finish();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves one page forward unless already on the last page; with 4 items, nothing happens from
     * index 3. The move goes through onPageSelected, so the position field and the visibility
     * callbacks update as well.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Moves one page back unless already on the first page.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void copyTask(final StatusModel modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        // An item whose file name already exists in the saved folder is not copied again; this
        // check runs on the main thread before any background work.
        if (Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
            return;
        }

        // The copy runs on a background thread, and onPostExecute reports the result on the main
        // thread through the application context.
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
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
        };
        asyncTask.execute();
    }


    /**
     * Keeps each visited page fragment in the FragmentManager; getItem is called only for a
     * position that has no fragment yet.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        /**
         * Constructor of <code>MyPagerAdapterStatus</code>
         *
         * @param fm the fragment manager responsible for the pages
         */
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }


        /**
         * Returns a <code>StatusDetailsFragment</code> for the status at the given position.
         *
         * @param position the position of the fragment
         * @return the fragment showing that status
         */
        @Override
        public Fragment getItem(int position) {
            return StatusDetailsFragment.newInstance(((StatusModel) listModels.get(position)));
        }


        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    /**
     * Pairs a PageTransformer class with its simple name, which toString returns as a title.
     */
    private final static class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        public String toString() {
            return title;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole list is written so the pager can be rebuilt after recreation; the keys match
        // the ones read in onCreate.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt(EXTRA_STATUS, status);
        super.onSaveInstanceState(outState);
    }


    void addBannerAds() {

        if (Utility.isNetworkConnected(this)) {

            // Returns early when the container already holds a view, so a second call does not
            // stack another banner.
            if (linearAdsBanner.getChildCount() > 0) {
                return;
            }

            // A SMART_BANNER sizes itself to the screen width; the view is attached to the
            // container before loadAd is called.
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            linearAdsBanner.addView(mAdView);

            mAdView.loadAd(adRequest);

        }

    }

    @Override
    public void onPause() {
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
        // Resets the shared interstitial counter when this screen is destroyed.
        Utility.interstitialAdsCounter = 0;
    }


}
