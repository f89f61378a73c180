/*
 * Binds a list of SavedModel files into rows, with ad slot positions mixed in that map back to
 * list indexes through getRealPosition. The status mode chooses the row buttons: the saved mode
 * gets a share button plus a WhatsApp share button, and other modes get a save button whose
 * successful copy removes the item from the list. Delete mode, set from outside, shows a delete
 * button on each row and blocks both share buttons. Copy and delete run in AsyncTasks that update
 * the list on the main thread and call the Listener once the list is empty. Tapping a row opens
 * SavedStatusDetailsActivity on the whole list at the item's index.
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
import com.dorraro.saver.fast.status.downloader.SavedStatusDetailsActivity;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class SaveStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType. AD rows get an empty placeholder view.
     */
    private static final int CONTENT = 0;
    private static final int AD = 1;
    /**
     * Spacing of the ad slots: adapter positions 6, 12, 18 and so on.
     */
    private static final int LIST_AD_DELTA = 6;
    /**
     * Changed only through setDeleteMode, which also rebinds every row so the delete buttons
     * appear or vanish.
     */
    private boolean deleteMode = false;

    private Context context;
    private ArrayList<SavedModel> list;
    private Listener listener;
    private int status;

    public SaveStatusAdapter(Context context, ArrayList<SavedModel> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // An ad slot gets an empty view: there is no ad to show in the list.
        if (viewType == AD) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        View view = layoutInflater.inflate(R.layout.item_saved, parent, false);
        return new SaveStatusHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Adapter positions go through getRealPosition before indexing the list. Ad slots have
        // no branch here and stay empty.
        final SavedModel modelStatus = list.get(getRealPosition(position));
        switch (holder.getItemViewType()) {
            case CONTENT:
                final SaveStatusHolder viewHolder = (SaveStatusHolder) holder;
                if (modelStatus.fileType == Utility.FILE_TYPE_VIDEO) {
                    viewHolder.txtVideoImage.setImageResource(R.drawable.video);
                } else {
                    viewHolder.txtVideoImage.setImageResource(R.drawable.photo);
                }
                Glide.with(context)
                        .load(Uri.fromFile(new File(modelStatus.filePath)))
                        .apply(new RequestOptions().centerCrop())
                        .into(viewHolder.imgStatus);

                // In the saved mode the main button shares. In other modes its icon follows
                // isDownloaded and the WhatsApp share button is hidden.
                if (status == Utility.STATUS_SAVED) {
                    viewHolder.imgDownloadShare.setImageResource(R.drawable.share_big_select);
                    viewHolder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.imgShareSavedWhatsApp.setVisibility(View.GONE);
                    if (modelStatus.isDownloaded) {
                        viewHolder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
                    } else {
                        viewHolder.imgDownloadShare.setImageResource(R.drawable.delete_select);
                    }
                }

                if (isDeleteMode()) {
                    viewHolder.imgDeleteSavedStatus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgDeleteSavedStatus.setVisibility(View.GONE);
                }

                // The action is chosen at click time from status and deleteMode. In the saved
                // mode, sharing is blocked while delete mode is on.
                viewHolder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status != Utility.STATUS_SAVED) {
                            copyTask(modelStatus, viewHolder.imgDownloadShare);
                        } else {
                            if (!isDeleteMode()) {
                                Utility.shareVideoAndImage(context, modelStatus.filePath);
                            }
                        }
                    }
                });

                viewHolder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs deleteTask on this row's model. The list shrinks only if the delete
                        // succeeds.
                        deleteTask(modelStatus);
                    }
                });

                viewHolder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDeleteMode()) {
                            Utility.shareFileOnWhatsApp(context, modelStatus);
                        }
                    }
                });

                viewHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole list with the real list index rather than the adapter
                        // position, so the pager opens on the tapped file even after ad slots. For
                        // example, adapter position 8 opens item 7.
                        Intent intent = new Intent(context, SavedStatusDetailsActivity.class);
                        intent.putExtra(SavedStatusDetailsActivity.EXTRA_LIST_MODEL_STATUS, list);
                        intent.putExtra(SavedStatusDetailsActivity.EXTRA_POSITION, getRealPosition(position));
                        intent.putExtra("status", status);
                        context.startActivity(intent);
                    }
                });

                break;
        }

    }

    /**
     * Subtracts the number of ad slots at or before the position: position 7 gives 7 - 1 = 6 and
     * position 13 gives 13 - 2 = 11. For position 6, which is itself an ad slot, it returns 5.
     */
    private int getRealPosition(int position) {
        return position - (position / LIST_AD_DELTA);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every sixth position after the first rows is an ad slot, as getRealPosition counts.
        return position > 0 && position % LIST_AD_DELTA == 0 ? AD : CONTENT;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Lists of 6 or fewer get no extra slots. The first ad follows six items, each later one
        // five more, and each is followed by an item. Example: 13 items give 13 + (13 - 2) / 5 =
        // 15 positions, 17 items 20.
        if (list.size() > 0 && list.size() > LIST_AD_DELTA) {
            count = (list.size() - 2) / (LIST_AD_DELTA - 1);
        }

        return count + list.size();
    }

    /**
     * Set by the owner to learn when copying or deleting has emptied the list.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged redraws every row, so each bind picks up the new mode.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public static class SaveStatusHolder extends RecyclerView.ViewHolder {

        LinearLayout main;
        ImageView txtVideoImage;
        CircleImageView imgStatus;
        ImageView imgDeleteSavedStatus, imgDownloadShare, imgShareSavedWhatsApp;

        public SaveStatusHolder(View view) {
            super(view);
            main = view.findViewById(R.id.main);
            imgDeleteSavedStatus = view.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = view.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = view.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = view.findViewById(R.id.imgStatus);
            txtVideoImage = view.findViewById(R.id.txtVideoImage);
        }
    }


    /**
     * Called on the main thread from onPostExecute when the list is empty after a copy or delete
     * attempt.
     */
    public interface Listener {
        void onListClearListener();
    }

    @SuppressLint("StaticFieldLeak")
    private void copyTask(final SavedModel modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        // Nothing happens when a file of that name is already in the saved folder; no task starts
        // and no toast is shown.
        if (!Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        // On success the model is marked downloaded and dropped from this list, so
                        // a saved status leaves the list it was saved from. notifyDataSetChanged
                        // then rebinds with the shorter list.
                        modelStatus.isDownloaded = true;
                        list.remove(modelStatus);
                        SaveStatusAdapter.this.notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }

                    // Checked after success and failure alike.
                    if (list.isEmpty() && listener != null) {
                        listener.onListClearListener();
                    }
                }
            }.execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteTask(final SavedModel modelStatus) {
        // The file is removed in the background. Only a true result removes the model from the
        // list and refreshes the rows; a false one leaves the row in place and shows a toast.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    Utility.showToast(context, "Status deleted");
                    list.remove(modelStatus);
                    SaveStatusAdapter.this.notifyDataSetChanged();
                } else {
                    Utility.showToast(context, "Failed to delete");
                }

                if (list.isEmpty() && listener != null) {
                    listener.onListClearListener();
                }
            }
        }.execute();
    }
}
