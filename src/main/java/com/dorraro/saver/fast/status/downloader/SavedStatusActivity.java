/*
 * Lists the image and video files from either the saved folder or the status folder chosen by
 * status, and lets the user refresh that list or switch the adapter into delete mode. onCreate
 * fills the shared list through the static getListFile and hands it to SaveStatusAdapter. A swipe
 * clears that list, rescans into a separate list on a background thread and copies the result back
 * on the main thread. The delete icon toggles the adapter's delete mode and swaps its own image to
 * match. Because getListFile is static, every call overwrites the static fileDirectory.
 */
package com.dorraro.saver.fast.status.downloader;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorraro.saver.fast.status.downloader.adapter.SaveStatusAdapter;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.MyLinearLayoutManager;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SavedStatusActivity extends AppCompatActivity {

    RecyclerView recyclerViewStatus;
    SaveStatusAdapter adapterSaved;
    SwipeRefreshLayout swipeToRefresh;
    /**
     * Directory scanned by the last getListFile call; being static, it is shared by every instance
     * and caller.
     */
    static File fileDirectory;
    /**
     * The adapter receives this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<SavedModel> list = new ArrayList<>();
    /**
     * Starts as STATUS_SAVED, so onCreate lists the saved folder.
     */
    int status = Utility.STATUS_SAVED;
    public static String EXTRA_STATUS = "status_a";
    ImageView back;
    ImageView delete;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_status);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        delete = findViewById(R.id.delete);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDeleteMode();
            }
        });


        recyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // getListFile returns the list it was given, so the adapter and this activity share one
        // list object.
        adapterSaved = new SaveStatusAdapter(this, getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerViewStatus.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new refreshListener());


    }


    /**
     * Clears the given list, fills it and returns it. For STATUS_WHATSAPP it keeps files modified
     * in the last 24 hours whose names are not already in the saved folder; for any other status
     * it takes every file in the saved folder. A directory that is null, absent or not a directory
     * leaves the list empty.
     */
    public static ArrayList<SavedModel> getListFile(int status, ArrayList<SavedModel> list) {
        list.clear();
        // Status 5 reads the WhatsApp folder; the saved folder is null when it cannot be made.
        fileDirectory = status == Utility.STATUS_WHATSAPP ? Utility.getWhatsappStatusDir() : getSavedDir();
        if (fileDirectory != null && fileDirectory.exists() && fileDirectory.isDirectory()) {
            ArrayList<File> listFileModel = new ArrayList<>();
            if (status == Utility.STATUS_WHATSAPP) {
                // files modified within the last 24 hours
                ArrayList<File> listfilterFile = new ArrayList<File>(Arrays.asList(fileDirectory.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int. A
                        // file modified 25 hours ago gives a difference of 90,000,000 and is
                        // dropped.
                        return System.currentTimeMillis() - file.lastModified() <= 24 * 60 * 60 * 1000;
                    }
                })));
                File savedDir = getSavedDir();
                // A missing saved folder is treated as empty, so no file is removed from the
                // result.
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                if (savedFiles == null) {
                    savedFiles = new File[0];
                }
                ArrayList<File> removedList = new ArrayList<>();
                // Matches on names only, so a same-named file in the saved folder hides the status
                // file even if the contents differ. Matches are collected first and removed
                // afterwards, so the list is not changed while it is being iterated.
                for (File file : listfilterFile) {
                    for (File save : savedFiles) {
                        if (file.getName().equals(save.getName())) {
                            removedList.add(file);
                        }
                    }
                }
                listfilterFile.removeAll(removedList);
                listFileModel.addAll(listfilterFile);

            } else {
                listFileModel.addAll(Arrays.asList(fileDirectory.listFiles()));
            }
            // File sorts by abstract path name, so within one directory the order is alphabetical
            // by name, not by date.
            Collections.sort(listFileModel);
            for (File myFile : listFileModel) {

                // Files with no guessable type, such as a name with no extension, are skipped.
                if (isImageFile(myFile.getAbsolutePath())) {
                    list.add(new SavedModel(Utility.FILE_TYPE_IMAGE, myFile.getAbsolutePath(), myFile.getName()));
                } else if (isVideoFile(myFile.getAbsolutePath())) {
                    list.add(new SavedModel(Utility.FILE_TYPE_VIDEO, myFile.getAbsolutePath(), myFile.getName()));
                }
            }
        }


        return list;
    }

    /**
     * guessContentTypeFromName looks only at the extension in the name: "a.jpg" gives
     * "image/jpeg", and a name without an extension gives null.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Nullable
    public static File getSavedDir() throws NullPointerException {
        // Folder under the public Pictures directory on external storage.
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator +
                "Status Downloader" + File.separator);
        // mkdirs is tried only when the path neither exists nor is a directory; if it fails, null
        // is returned and callers treat that as no folder.
        if (fileDir.exists() || fileDir.isDirectory() || fileDir.mkdirs()) {
            return fileDir;
        }
        return null;
    }

    /**
     * Each call flips the adapter's delete mode and shows the matching icon: the abort icon while
     * deleting, the delete icon otherwise.
     */
    private void toggleDeleteMode() {
        if (delete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                delete.setImageResource(R.drawable.ic_menu_delete);
            } else {
                adapterSaved.setDeleteMode(true);
                delete.setImageResource(R.drawable.ic_menu_delete_abort);
            }
        }
    }


    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    /**
     * The list is emptied and the adapter notified before the scan starts, so the screen stays
     * blank while refreshing.
     */
    private void getFileList() {
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new getRefresh().execute();
    }


    @SuppressLint("StaticFieldLeak")
    class getRefresh extends AsyncTask<Void, Void, Void> {
        // The scan fills its own list; the adapter's list only changes on the main thread.
        ArrayList<SavedModel> scanned = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions from the scan are logged, and whatever was scanned still reaches
                // onPostExecute.
                Utility.getListFile(status, scanned);
                // For STATUS_WHATSAPP, each scanned item whose file name exists in the saved
                // folder is marked as downloaded.
                if (status == Utility.STATUS_WHATSAPP) {
                    for (SavedModel images : scanned) {
                        if (Utility.isFileExistInSavedDir(new File(images.filePath).getName())) {
                            images.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Swapping the contents here keeps changes to the adapter's list on the main thread,
            // and the spinner stops only after the new data is shown.
            list.clear();
            list.addAll(scanned);
            adapterSaved.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
        }
    }
}
