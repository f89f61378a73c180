/*
 * Shows one status file full-screen, either as an image loaded at once with Glide or as a video
 * that is only given its source and started when the host reports the page visible. The host
 * drives playback through fragmentBecameVisible and fragmentBecameHide as pages change, while
 * onPause and onResume share the pauseWhilePlaying flag so that only a video cut off mid-play is
 * restarted. Two tap areas pass control to the host to move to the previous or next tab, so the
 * host activity must be a RecentStatusDetailsActivity or the casts fail.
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
import com.dorraro.saver.fast.status.downloader.RecentStatusDetailsActivity;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterfaceDetails;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.io.File;

public class StatusDetailsFragment extends BaseFragment implements FragmentInterfaceDetails {


    StatusModel modelStatus;
    ImageView imgStatus;
    VideoView video_view;
    public static String EXTRA_MODEL_STATUS = "model";
    View clickLeft, clickRight;
    boolean pauseWhilePlaying = false;


    /**
     * The model goes into the fragment arguments, so onCreateView can read it back when the
     * fragment is recreated.
     */
    public static StatusDetailsFragment newInstance(StatusModel model) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODEL_STATUS, model);

        StatusDetailsFragment fragment = new StatusDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_details, container, false);

        // Arguments are read without a null check, so the fragment must be built with newInstance.
        modelStatus = (StatusModel) getArguments().getSerializable(EXTRA_MODEL_STATUS);

        imgStatus = view.findViewById(R.id.imgStatus);
        video_view = view.findViewById(R.id.video_view);
        clickLeft = view.findViewById(R.id.clickLeft);
        clickRight = view.findViewById(R.id.clickRight);

        //============================update views==============================================

        imgStatus.setVisibility(View.GONE);
        // Both views start hidden and exactly one is shown; fragmentBecameVisible later uses the
        // video view's visibility to tell videos from images.
        video_view.setVisibility(View.GONE);

        if (modelStatus.fileType == Utility.FILE_TYPE_IMAGE) {
            imgStatus.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.NONE keeps Glide from writing this file to its disk cache.
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelStatus.filePath)))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgStatus);
        } else {
            // The video source is not set here; it is loaded in fragmentBecameVisible, so an
            // off-screen page does not open its video.
            video_view.setVisibility(View.VISIBLE);
        }

        clickRight.setOnClickListener(new onNext());
        clickLeft.setOnClickListener(new onPrev());

        return view;
    }

    /**
     * override fragment interface listener technique to know this fragment is now invisible or not.
     * if its invisible don't play video
     * if its visible then play video
     */
    @Override
    public void fragmentBecameHide() {
        //check this fragment is now hide, don't play video
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause(); //pause playing video if fragment is not visible
        }

    }

    @Override
    public void fragmentBecameVisible() {

        //now check fragment is now visible, play video if its video
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {

            // The file is reloaded each time the page becomes visible, and playback waits for
            // onplay once the player is prepared.
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            video_view.setOnPreparedListener(new onplay());

        } else {
            //it was image, try to show interstitial here
            Utility.loadInterstitialAds(getActivity()); //load interstitial ads
        }
    }

    /**
     * Starts playback only after the MediaPlayer reports it is prepared.
     */
    class onplay implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            video_view.start();
        }
    }

    @Override
    public void onPause() {
        // The flag records that this pause interrupted playback, so onResume does not start a
        // video the user never played.
        if (video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The flag is cleared after restarting, so a later resume without a new interruption
        // leaves the video alone.
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying) {
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }

    class onPrev implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            assert getActivity() != null;
            ((RecentStatusDetailsActivity) getActivity()).changePreviousTabIfAvailable();
        }
    }

    class onNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            assert getActivity() != null;
            ((RecentStatusDetailsActivity) getActivity()).changeNextTabIfAvailable();
        }
    }
}
