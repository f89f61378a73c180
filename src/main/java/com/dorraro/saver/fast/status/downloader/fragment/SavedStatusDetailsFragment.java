/*
 * Shows one saved image or video, built from a SavedModel that newInstance stores in the
 * arguments. Images load at view creation through Glide with the disk cache turned off, while a
 * video only gets its file when the host calls fragmentBecameVisible and starts once the player is
 * prepared. fragmentBecameHide and the pause and resume pair stop and restart playback, and the
 * left and right tap zones ask the host SavedStatusDetailsActivity to move to the neighbouring
 * page.
 */
package com.dorraro.saver.fast.status.downloader.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.SavedStatusDetailsActivity;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterfaceDetails;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.io.File;

public class SavedStatusDetailsFragment extends BaseFragment implements FragmentInterfaceDetails {

    /**
     * Argument key for the serialized model; onCreateView reads it back, so the fragment must be
     * created through newInstance for the arguments to hold the model.
     */
    public static String EXTRA_MODEL_STATUS = "model";
    SavedModel modelStatus;
    /**
     * Set only when onPause stops a playing video, so onResume restarts playback just in that case
     * and then clears it.
     */
    boolean pauseWhilePlaying = false;
    ImageView imgStatus;
    VideoView video_view;
    View clickLeft, clickRight;


    public static SavedStatusDetailsFragment newInstance(SavedModel modelStatus) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODEL_STATUS, modelStatus);
        SavedStatusDetailsFragment fragment = new SavedStatusDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_details, container, false);
        modelStatus = (SavedModel) getArguments().getSerializable(EXTRA_MODEL_STATUS);

        imgStatus = view.findViewById(R.id.imgStatus);
        video_view = view.findViewById(R.id.video_view);
        clickLeft = view.findViewById(R.id.clickLeft);
        clickRight = view.findViewById(R.id.clickRight);

        // Both views start hidden and exactly one is shown; the video view's visibility later
        // tells fragmentBecameVisible and the lifecycle methods whether this page holds a video.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);

        if (modelStatus.fileType == Utility.FILE_TYPE_IMAGE) {
            imgStatus.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(Uri.fromFile(new File(modelStatus.filePath)))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imgStatus);
        } else {
            video_view.setVisibility(View.VISIBLE);
        }

        clickRight.setOnClickListener(new onNext());
        clickLeft.setOnClickListener(new onPrev());
        return view;
    }

    @Override
    public void fragmentBecameHide() {
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }

    }

    /**
     * Called by the host when the page is shown: a video page sets its Uri and waits for
     * preparation, while any other page, including one whose view is not created yet, loads an
     * interstitial ad.
     */
    @Override
    public void fragmentBecameVisible() {
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            video_view.setOnPreparedListener(new PlayerPreparedListener());
        } else {
            Utility.loadInterstitialAds(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying) {
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }


    /**
     * Starts playback as soon as the Uri set in fragmentBecameVisible is ready.
     */
    class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            video_view.start();
        }
    }


    /**
     * The cast requires the host activity to be SavedStatusDetailsActivity; any other host throws
     * ClassCastException on a tap.
     */
    class onNext implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            assert getActivity()!=null;
            ((SavedStatusDetailsActivity)getActivity()).changeNextTabIfAvailable();
        }
    }


    class onPrev implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            assert getActivity()!=null;
            ((SavedStatusDetailsActivity)getActivity()).changePreviousTabIfAvailable();
        }
    }
}
