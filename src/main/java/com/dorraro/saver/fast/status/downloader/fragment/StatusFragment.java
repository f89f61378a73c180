/*
 * Lists recent WhatsApp status files in a RecyclerView. getListFile scans the .Statuses folder for
 * files changed within the last 24 hours, drops any whose name matches a file in the saved folder,
 * sorts the rest, and refills the given list with image and video items. onCreateView fills the
 * shared list on the main thread. A swipe refresh rebuilds the adapter the same way, then starts
 * getRefresh, which rescans into its own list in the background and copies the result into the
 * shared list on the main thread.
 */
package com.dorraro.saver.fast.status.downloader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.adapter.StatusAdapter;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterface;
import com.dorraro.saver.fast.status.downloader.utils.MyLinearLayoutManager;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StatusFragment extends BaseFragment implements FragmentInterface {

    public static String EXTRA_STATUS = "status_a";
    int status;
    private StatusAdapter adapterStatus;
    SwipeRefreshLayout swipeToRefresh;
    RecyclerView recyclerViewStatus;
    /**
     * Static and shared by all instances; getListFile sets it only for STATUS_WHATSAPP, so other
     * status values reuse whatever was set last.
     */
    static File fileDirectory;
    /**
     * The adapter holds this same list object, so clearing and refilling it changes what is shown
     * once the adapter is notified.
     */
    ArrayList<StatusModel> list = new ArrayList<>();
    public static final String BASE_TYPE_VIDEO = "video";

    public static StatusFragment newInstance(int status) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, status);

        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        if (getArguments() != null) {
            // A missing key falls back to STATUS_WHATSAPP.
            status = getArguments().getInt(EXTRA_STATUS, Utility.STATUS_WHATSAPP);
        }

        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);

        // getListFile fills and returns this fragment's own list, so the adapter and the fragment
        // share one list.
        adapterStatus = new StatusAdapter(getContext(), getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        swipeToRefresh.setOnRefreshListener(new refreshListener());

        return view;
    }


    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    private void getFileList() {
        swipeToRefresh.setRefreshing(true);

        // The folder is first rescanned on the main thread so the list updates at once; getRefresh
        // then repeats the scan in the background and stops the spinner again when it finishes.
        adapterStatus = new StatusAdapter(getContext(), getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        adapterStatus.notifyDataSetChanged();
        swipeToRefresh.setRefreshing(false);
        new getRefresh().execute();

    }

    @Override
    public void fragmentBecameVisible() {

    }

    class getRefresh extends AsyncTask<Void, Void, Void> {
        // The scan fills its own list; the adapter's list only changes on the main thread.
        ArrayList<StatusModel> scanned = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Fills only the task's own list, so the adapter's list is never touched off the
                // main thread.
                getListFile(status, scanned);
                if (status == Utility.STATUS_WHATSAPP) {
                    for (StatusModel model : scanned) {
                        // Items whose file name Utility reports as present in the saved folder are
                        // flagged as downloaded.
                        if (Utility.isFileExistInSavedDir(new File(model.filePath).getName())) {
                            model.isDownloaded = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed scan keeps the list that is shown.
                scanned = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the scan, so the list is replaced and the adapter
            // notified only there.
            if (scanned != null) {
                list.clear();
                list.addAll(scanned);
            }
            // The adapter is notified even after a failed scan, so the spinner stops and the
            // current list is redrawn.
            adapterStatus.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
        }
    }

    public static File getWhatsappStatusDir() {
        // Builds the path <external storage>/WhatsApp/Media/.Statuses.
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + "WhatsApp" + File.separator + "Media" + File.separator
                + ".Statuses");


    }

    public static ArrayList<StatusModel> getListFile(int status, ArrayList<StatusModel> list) {
        // The list is cleared first, so repeated calls never add the same items twice; a missing
        // folder leaves it empty.
        list.clear();
        if (status == Utility.STATUS_WHATSAPP) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                // Returns null instead of the list when the folder path cannot be built, so
                // callers must allow for a null result.
                return null;
            }
        }

        if (fileDirectory.exists() && fileDirectory.isDirectory()) {

            ArrayList<File> fileList = new ArrayList<>();

            if (status == Utility.STATUS_WHATSAPP) {
                ArrayList<File> dataFiles = new ArrayList<>(Arrays.asList(fileDirectory.listFiles(new RecentFileFilter())));
                // With no saved folder, or none that can be read, nothing is left out.
                File savedDir = getSavedDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                if (savedFiles == null) {
                    savedFiles = new File[0];
                }
                // Matches are collected first and removed after the loops, because removing from
                // dataFiles while looping over it would throw. The check compares every pair, so
                // 20 recent and 50 saved files take 1000 name comparisons.
                ArrayList<File> alreadySaved = new ArrayList<>();
                for (File file : dataFiles) {
                    for (File savedFile : savedFiles) {
                        if (file.getName().equals(savedFile.getName())) {
                            alreadySaved.add(file);
                        }
                    }
                }
                dataFiles.removeAll(alreadySaved);
                fileList.addAll(dataFiles);

            }
            // File ordering compares path names, and all files share one folder, so this sorts
            // them by file name.
            Collections.sort(fileList);
            for (File file : fileList) {
                // The type is guessed from the file name; a file that is neither an image nor a
                // video is skipped.
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new StatusModel(Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new StatusModel(Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }


            }

            return list;
        } else {
            return list;
        }

    }

    static class RecentFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            long currTime = System.currentTimeMillis();
            long lastModTime = file.lastModified();
            // 24 * 3600000 is 86,400,000 ms, or 24 hours, and fits in an int. A file changed 25
            // hours ago gives 90,000,000 and is rejected; a timestamp in the future gives a
            // negative difference and is accepted.
            return (currTime - lastModTime) <= 24 * 3600000; // in last 1 day

        }
    }

    public static boolean isImageFile(String path) {
        // The guess comes from the extension alone, for example "a.jpg" gives "image/jpeg"; an
        // unknown extension gives null, which counts as not an image.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        // For example, "a.mp4" gives "video/mp4" and passes.
        return mimeType != null && mimeType.startsWith(BASE_TYPE_VIDEO);
    }

    @Nullable
    public static File getSavedDir() throws NullPointerException {

        // Builds the path <external storage>/Pictures/Status Downloader/.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
        // A missing folder is created, and null is returned if that fails. A path that already
        // exists is returned as it is, without checking that it is a folder.
        if (!dir.exists() && !dir.isDirectory()) {
            if (dir.mkdirs()) {
                return dir;
            } else {
                return null;
            }
        } else {
            return dir;
        }

    }

}
