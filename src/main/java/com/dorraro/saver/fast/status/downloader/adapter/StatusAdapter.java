/*
 * Binds a list of status files into a RecyclerView, inserting an empty placeholder row at every
 * sixth adapter position and mapping each row back to its list index with getRealPosition. The
 * status value passed in decides how a row behaves: for saved statuses the main button shares the
 * file and a WhatsApp share button is shown, otherwise the button copies the file into the saved
 * folder on a background task. Copy and delete both remove the model from the list, rebind
 * everything and tell the Listener once the list is empty. Tapping a row opens
 * RecentStatusDetailsActivity with the whole list and that row's list index.
 */
package com.dorraro.saver.fast.status.downloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.RecentStatusDetailsActivity;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * While true, both share buttons ignore taps; the delete button and row taps still act. It is
     * changed only through setDeleteMode.
     */
    private boolean deleteMode = false;
    /**
     * Backing list, shared with the caller and passed whole to the details screen; copy and delete
     * remove items from it in place.
     */
    private ArrayList<StatusModel> list;
    /**
     * Compared with Utility.STATUS_SAVED to choose between the saved-file behaviour, which shares,
     * and the recent-file behaviour, which copies.
     */
    private int status;
    private Listener listener;
    /**
     * Ad spacing: adapter positions 6, 12, 18 and so on are ad slots.
     */
    private static final int LIST_AD_DELTA = 6;
    private static final int CONTENT = 0;
    private static final int AD = 1;

    public StatusAdapter(Context context, ArrayList<StatusModel> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // An ad slot gets an empty view: there is no ad to show in the list.
        if (viewType == AD)
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };

        return new StatusHolder(inflater.inflate(R.layout.item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The list index is looked up before the view type is checked, so it is computed for ad
        // rows too; position 7 maps to index 6 because one ad row lies before it.
        final StatusModel modelStatus = list.get(getRealPosition(position));
        switch (holder.getItemViewType()) {
            case CONTENT:
                final StatusHolder statusHolder = (StatusHolder) holder;

                // Only the video type gets the video badge; every other type shows the photo
                // badge.
                if (modelStatus.fileType == Utility.FILE_TYPE_VIDEO)
                    statusHolder.txtVideoImage.setImageResource(R.drawable.video);
                else
                    statusHolder.txtVideoImage.setImageResource(R.drawable.photo);
                // Glide loads the local file through its file Uri and centre-crops it to fill the
                // image view.
                Glide.with(context)
                        .load(Uri.fromFile(new File(modelStatus.filePath)))
                        .apply(new RequestOptions().centerCrop())
                        .into(statusHolder.imgStatus);


                // App Share With Whats App
                if (status == Utility.STATUS_SAVED) {
                    statusHolder.imgDownloadShare.setImageResource(R.drawable.share_big_select);
                    statusHolder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
                    // App List Data
                } else {
                    statusHolder.imgShareSavedWhatsApp.setVisibility(View.GONE);
                    if (modelStatus.isDownloaded)
                        statusHolder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
                    else
                        statusHolder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
                }

                // Recent rows copy the file; saved rows share it unless delete mode is on.
                statusHolder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (status != Utility.STATUS_SAVED) {
                            copyTask(modelStatus, statusHolder.imgDownloadShare);
                        } else {
                            if (!isDeleteMode()) {
                                Utility.shareVideoAndImage(context, modelStatus.filePath);
                            }
                        }
                    }
                });

                // Delete is not gated by delete mode, so a tap on this button deletes the saved
                // file whatever the mode.
                statusHolder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTask(modelStatus);
                    }
                });

                statusHolder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDeleteMode()) {
                            Utility.shareFileOnWhatsApp(context, modelStatus);
                        }
                    }
                });

                // Uses the position this row was bound with, converted to a list index, so the
                // details screen opens at the same item within the list it receives.
                statusHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecentStatusDetailsActivity.class);
                        intent.putExtra(RecentStatusDetailsActivity.EXTRA_LIST_MODEL_STATUS, list);
                        intent.putExtra(RecentStatusDetailsActivity.EXTRA_POSITION, getRealPosition(position));
                        intent.putExtra(RecentStatusDetailsActivity.EXTRA_STATUS, status);
                        context.startActivity(intent);
                    }
                });
                break;

            case AD:

                break;
        }

    }

    /**
     * Subtracts the ad rows at or before the position: position 13 has 13 / 6 = 2 ads ahead of it,
     * giving index 11.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    /**
     * Every sixth adapter position after the first rows is an ad slot, the positions that
     * getRealPosition counts out.
     */
    @Override
    public int getItemViewType(int position) {
        return position > 0 && position % LIST_AD_DELTA == 0 ? AD : CONTENT;
    }

    /**
     * Click handlers read the flag at click time through isDeleteMode; the full rebind refreshes
     * every row for the new mode.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        // Ads are counted only when the list holds more than LIST_AD_DELTA items: the first after
        // six items, then one after every five more that are followed by an item. Example: 13
        // items give (13 - 2) / 5 = 2 ads and 15 rows, 17 items 3 ads, while 6 items give none.
        int adCount = 0;
        if (list.size() > 0 && list.size() > LIST_AD_DELTA) {
            adCount = (list.size() - 2) / (LIST_AD_DELTA - 1);
        }
        return list.size() + adCount;
    }

    /**
     * Optional; while it is null an emptied list is not reported.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views from item_saved once so binding does no searches; txtVideoImage is
     * an ImageView holding the photo or video badge.
     */
    public static class StatusHolder extends RecyclerView.ViewHolder {
        LinearLayout main;
        ImageView imgDownloadShare, imgShareSavedWhatsApp, imgDeleteSavedStatus, txtVideoImage;
        CircleImageView imgStatus;

        public StatusHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    /**
     * Does nothing, not even a toast, when a file with the same name already sits in the saved
     * folder. Otherwise the copy runs off the main thread and onPostExecute updates the row, the
     * model and the list on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void copyTask(final StatusModel modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDir(modelStatus.fileName))
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // On success the model is removed from this list, so a saved status leaves the
                    // recent view; the empty check below runs after either outcome.
                    if (result) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded = true;
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else
                        Utility.showToast(context, "Failed to save");
                    if (list.isEmpty() && listener != null)
                        listener.onListClearListener();
                }
            }.execute();
    }

    /**
     * Deletes by the model's path off the main thread, then works like the copy task: remove and
     * rebind on success, a toast on failure, and an empty list reported to the listener.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteTask(final StatusModel modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Utility.showToast(context, "Status deleted");
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else
                    Utility.showToast(context, "Failed to delete");
                if (list.isEmpty() && listener != null)
                    listener.onListClearListener();
            }
        }.execute();
    }

    /**
     * Called on the main thread after a copy or delete leaves the list empty.
     */
    public interface Listener {
        void onListClearListener();
    }
}
