/*
 * Lists status media files in a pull-to-refresh RecyclerView, either recent WhatsApp statuses or
 * the files in the app's saved folder, chosen by the status argument. getListFile fills the list
 * once at view creation; afterwards resuming, becoming visible and swiping all clear the list and
 * rescan on an AsyncTask, which swaps the result in on the main thread. A delete menu item toggles
 * the adapter's delete mode and swaps its icon; pausing or destroying the menu turns the mode off,
 * and an emptied list restores the icon. The static helpers locate both folders, drop recent files
 * already saved and keep only image and video files by their guessed MIME type.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.adapter.SaveStatusAdapter;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterface;
import com.dorraro.saver.fast.status.downloader.utils.MyLinearLayoutManager;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SavedStatusFragment extends BaseFragment implements FragmentInterface {

    public static final String BASE_TYPE_VIDEO = "video";
    public static String EXTRA_STATUS = "status_a";
     /**
      * Defaults to STATUS_WHATSAPP when the argument is missing; any other value reads the saved
      * folder.
      */
     int status;
    SwipeRefreshLayout swipeToRefresh;
    RecyclerView recyclerViewStatus;
    /**
     * The adapter holds this same list instance, so refreshes clear and refill it in place instead
     * of replacing it.
     */
    ArrayList<SavedModel> list = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and overwritten on each getListFile call.
     */
    static File fileDirectory;
    SaveStatusAdapter adapterSaved;
    /**
     * Static and shared by every instance: it holds the item from the options menu inflated last.
     */
    static MenuItem menuDelete;


    public static SavedStatusFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS,status);
        SavedStatusFragment fragment = new SavedStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);

        status = getArguments().getInt(EXTRA_STATUS,Utility.STATUS_WHATSAPP);
        setHasOptionsMenu(true);
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        // The first listing is read here, on the main thread, before any background refresh.
        adapterSaved = new SaveStatusAdapter(getContext(), getListFile(status,list),status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new RefreshListener());
        adapterSaved.setListener(new deleteListener());
        return view;
    }

    /**
     * Only resets the icon; the adapter's own delete mode flag stays as it was.
     */
    public class deleteListener implements SaveStatusAdapter.Listener {
        @Override
        public void onListClearListener() {
            if (menuDelete != null)
                menuDelete.setIcon(R.drawable.ic_menu_delete);
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
           getFileList();
        }
    }

    /**
     * Clearing and rebinding first empties the screen while the spinner shows; getRefresh then
     * refills the list.
     */
    private void getFileList() {
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new getRefresh().execute();
    }

    class getRefresh extends AsyncTask<Void, Void, Void> {
        // The scan fills its own list; the adapter's list only changes on the main thread.
        ArrayList<SavedModel> scanned = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // For recent statuses, models whose file name already exists in the saved folder
                // are flagged as downloaded; an exception leaves the scan partial, is only
                // printed, and the partial result is still shown.
                Utility.getListFile(status,scanned);
                if (status == Utility.STATUS_WHATSAPP)
                    for (SavedModel model : scanned)
                        if (Utility.isFileExistInSavedDir(new File(model.filePath).getName()))
                            model.isDownloaded = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the main thread, so the list, the adapter and the refresh spinner are
            // updated there.
            list.clear();
            list.addAll(scanned);
            adapterSaved.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_delete, menu);
            menuDelete = menu.findItem(R.id.menuDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        adapterSaved.setDeleteMode(false);
    }

    /**
     * Consumes only the delete item; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDelete:
                toggleDeleteMode();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Does nothing until the menu has been created, since the mode and the icon are switched
     * together.
     */
    private void toggleDeleteMode() {
        if (menuDelete != null)
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                menuDelete.setIcon(R.drawable.ic_menu_delete);
            } else {
                adapterSaved.setDeleteMode(true);
                menuDelete.setIcon(R.drawable.ic_menu_delete_abort);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }

    /**
     * Pausing ends delete mode when the adapter exists and restores the normal icon when the menu
     * exists.
     */
    @Override
    public void onPause() {
        if (adapterSaved != null)
            adapterSaved.setDeleteMode(false);
        if (menuDelete != null)
            menuDelete.setIcon(R.drawable.ic_menu_delete);
        super.onPause();
    }


    /**
     * Clears and refills the given list and returns that same instance. Recent mode keeps files
     * modified within a day whose names match no file in the saved folder; saved mode takes every
     * file there. Files are then wrapped as image or video models and anything else is skipped. A
     * missing folder or one that is not a directory leaves the list empty.
     */
    public static ArrayList<SavedModel> getListFile(int status, ArrayList<SavedModel> list) {


        list.clear();
        // Recent statuses are read from the WhatsApp folder, saved ones from the saved folder,
        // which is null when it cannot be made.
        fileDirectory = status == Utility.STATUS_WHATSAPP ? getWhatsappStatusDir() : getSavedDir();
        if (fileDirectory != null && fileDirectory.exists() && fileDirectory.isDirectory()) {

            // Recent Status
            ArrayList<File> files = new ArrayList<>();
            if (status == Utility.STATUS_WHATSAPP)
            {
                ArrayList<File> recentList=new ArrayList<>(Arrays.asList(fileDirectory.listFiles(new RecentFileFilter())));
                File savedDir = getSavedDir();
                File[] saved = savedDir == null ? null : savedDir.listFiles();
                // An unavailable saved folder counts as having no saved files, so no recent file
                // is dropped.
                if (saved == null)
                    saved = new File[0];
                ArrayList<File> duplicateList=new ArrayList<>();
                for (File recentFile:recentList)
                {
                    // Compares by name only: a recent file is dropped when any saved file has the
                    // same name, whatever its contents.
                    for (File savedFile:saved)
                    {
                        if (recentFile.getName().equals(savedFile.getName()))
                            duplicateList.add(recentFile);
                    }
                }
                recentList.removeAll(duplicateList);
                files.addAll(recentList);
            }

            else
            {
                files.addAll(Arrays.asList(fileDirectory.listFiles()));
            }

            // File.compareTo orders by pathname, so files of one folder come out sorted by name.
            Collections.sort(files);

            for (File file : files) {
                if (isImageFile(file.getAbsolutePath()))
                    list.add(new SavedModel(Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                else if (isVideoFile(file.getAbsolutePath()))
                    list.add(new SavedModel(Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
            }
        }
        return list;
    }


    // Accepts files modified within the last 24 hours
   static class RecentFileFilter implements FileFilter
    {
        @Override
        public boolean accept(File pathname) {
            // A file changed 25 hours ago gives 90000000 and is rejected; a future modification
            // time gives a negative difference and is accepted.
            long time=System.currentTimeMillis()-pathname.lastModified();
            return time<=86400000;
        }
    }

    /**
     * The type is guessed from the file name alone, so a name such as photo.jpg counts as an image
     * whatever its bytes are, and a name without a known extension passes neither check.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    // Stored files Folder
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        // Creates the folder under the external Pictures directory when it is missing and returns
        // null if that fails, so callers must handle null.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
        if (!file.exists()) {
            if (!(file.isDirectory() || file.mkdirs())) {
                return null;
            }
        }
        return file;
    }


    // Whats App Status Download Folder
    public static File getWhatsappStatusDir() {
        // Only builds the path; getListFile checks that it exists and is a folder.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Rescans whenever the host reports this page as shown.
     */
    @Override
    public void fragmentBecameVisible() {
        getFileList();
    }
}
