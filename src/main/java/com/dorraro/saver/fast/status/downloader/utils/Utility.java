/*
 * Static helpers that list, copy, delete and share status media files, show toasts, resolve theme
 * backgrounds and pace interstitial ads. getListFile fills a caller's list from either the
 * .Statuses folder under external storage or the app's saved folder. For statuses it hides files
 * already copied to the saved folder by matching names, so copyFileInSavedDir keeps the source
 * name. The share methods share one static flag, so a share within a second of another is ignored.
 * showToast keeps one static Toast so that a new message replaces the previous one. The share
 * methods create a Handler, so they must run on a thread with a Looper.
 */
package com.dorraro.saver.fast.status.downloader.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.model.SavedModel;
import com.dorraro.saver.fast.status.downloader.model.StatusModel;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("ALL")
public class Utility {

    /**
     * Sent as the share subject by shareVideoAndImage.
     */
    public final static String subject = "WhatsApp Status Downloader";

    /**
     * Type codes that getListFile stores in each SavedModel: 1 marks images and 2 marks videos.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    /**
     * Source selectors for getListFile: STATUS_WHATSAPP lists the .Statuses folder, and any other
     * value, not only STATUS_SAVED, lists the saved folder.
     */
    public static final int STATUS_WHATSAPP = 5;
    public static final int STATUS_SAVED = 6;

    /**
     * Counts calls to loadInterstitialAds and is reset to 0 on every fifth call.
     */
    public static int interstitialAdsCounter;
    /**
     * Flag shared by all three share methods; set on entry and cleared by a Handler callback 1000
     * ms later.
     */
    private static boolean isShareClicked;
    /**
     * Last toast shown, kept so the next showToast can cancel it.
     */
    private static Toast toast;
    /**
     * Holds the directory most recently listed by getListFile.
     */
    static File fileDirectory;

    // ========================================================================================

    public static void openWhatsApp(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed; the failure
        // from starting it lands in the catch, which shows the install message.
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }


    public static void showToast(Context context, String msg) {

        // Cancelling first stops toasts from queuing up when messages arrive quickly.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        TypedArray ta;
        // API 21 and above get the borderless ripple attribute; older versions fall back to the
        // bounded selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        } else {
            ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        }

        // Returns 0 when the theme does not define the attribute; recycle returns the pooled
        // TypedArray and must come after the read.
        int id = ta.getResourceId(0, 0);
        ta.recycle();
        return id;
    }


    // Method for getting the selectable item background resource
    public static int getClickableBG(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int id = ta.getResourceId(0, 0);
        ta.recycle();
        return id;
    }






    // Method for sharing files one by one like video, Image
    public static void shareVideoAndImage(Context context, String path) {
        // A second call within 1000 ms of any share is dropped without notice.
        if (!isShareClicked) {
            isShareClicked = true;

            // The Handler binds to the calling thread's Looper, so this must run on such a thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from the file name only; anything not guessed as video is sent
            // as an image.
            intent.setType(isVideoFile(path) ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // The chooser lets the user pick a target; any failure to start it shows a toast
                // instead of propagating.
                context.startActivity(Intent.createChooser(intent, "Choose one..."));
            } catch (Exception ex) {
                showToast(context, "Not any app to handle this action");
            }
        }
    }

    // Methos for check the file is video or not

    public static boolean isVideoFile(String path) {
        // Guesses from the extension alone, e.g. "photo.jpg" gives "image/jpeg" and returns false;
        // an unknown extension gives null and also false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }


    // Method for sharing file with whatsapp
    public static void shareFileOnWhatsApp(Context context, StatusModel statusModel) {
        if (!isShareClicked) {
            isShareClicked = true;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);


            Uri myFile = Uri.fromFile(new File(statusModel.filePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Targeting one package skips the chooser; if that package is absent, startActivity
            // throws ActivityNotFoundException, the only exception caught below.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, myFile);
            intent.setType(Utility.isVideoFile(statusModel.filePath) ? "video/*" : "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Utility.showToast(context, "Install WhatsApp first");
            }
        }
    }


    // Method for sharing file with whatsapp
    public static void shareFileOnWhatsApp(Context context, SavedModel savedModel) {
        // Same flow as the StatusModel overload, reading the path from SavedModel and sharing the
        // same flag.
        if (!isShareClicked) {
            isShareClicked = true;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);





            Uri myFile = Uri.fromFile(new File(savedModel.filePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, myFile);
            intent.setType(Utility.isVideoFile(savedModel.filePath) ? "video/*" : "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Utility.showToast(context, "Install WhatsApp first");
            }
        }
    }







    // Method for checking the file is exist in saved dir or not
    public static boolean isFileExistInSavedDir(String filepath) {
        try {
            // filepath is a bare file name joined to the saved folder, e.g. "a.jpg" checks a.jpg
            // inside that folder.
            File file = new File(getSavedDir() + File.separator + filepath);
            Log.d("myFile", file.getAbsolutePath());
            return file.exists();
        } catch (Exception ex) {
        }

        // Any exception is swallowed and reported as the file not existing.
        return false;
    }






    public static boolean deleteSavedDir() {
        try {
            // getSavedDir may first create the folder; deleteDirectory then removes it with all
            // its contents, and any exception yields false.
            FileUtils.deleteDirectory(getSavedDir());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }







    // Methos for getting the Whatsapp status dir
    public static File getWhatsappStatusDir() {
        // A fixed path under external storage ending in the hidden .Statuses folder; the File is
        // built without checking that it exists.
        return new File(Environment.getExternalStorageDirectory() + File.separator
                + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }




    // Method for saved dir
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        String path = Environment.getExternalStorageDirectory().toString();
        File save_dir = new File(path + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);

        // Returns the folder if present or once mkdirs creates it, and null when it cannot be
        // created, so callers must handle null.
        return save_dir.exists() || save_dir.isDirectory() || save_dir.mkdirs() ? save_dir : null;
    }








    // Method for getting the file from directory
    public static void getListFile(int status, ArrayList<SavedModel> mArrayList) {
        // The caller's list is cleared first, so it ends empty on every early return.
        mArrayList.clear();

        if (status == Utility.STATUS_WHATSAPP) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirectory = getSavedDir();
        }

        // The saved folder is null when it cannot be made.
        if (fileDirectory == null || !fileDirectory.exists() || !fileDirectory.isDirectory()) return;

        ArrayList<File> listFile = new ArrayList<>();

        if (status == Utility.STATUS_WHATSAPP) {
            // Keeps only entries modified within 24 hours: 24*60*60*1000 = 86,400,000 ms, so a
            // file modified 30 hours ago (108,000,000 ms) is dropped.
            ArrayList<File> filterlistFile = new ArrayList<>(Arrays.asList(fileDirectory.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return (System.currentTimeMillis() - file.lastModified()
                            <= (24 * 60 * 60 * 1000));       //Less than a day old
                }
            })));

            // With no saved folder, or none that can be read, nothing is left out.
            File savedDir = getSavedDir();
            File[] allFile = savedDir == null ? null : savedDir.listFiles();
            if (allFile == null) allFile = new File[0];

            ArrayList<File> tmpList = new ArrayList<>();

            // The nested name comparison marks each recent status that already has a same-named
            // copy in the saved folder, e.g. status a.jpg is hidden once a.jpg has been saved.
            for (File recentFile : filterlistFile) {

                for (File savedFile : allFile) {
                    if (recentFile.getName().equals(savedFile.getName())) {
                        tmpList.add(recentFile);
                    }
                }
            }

            // Removal happens after the loops, so filterlistFile is not changed while it is being
            // iterated.
            filterlistFile.removeAll(tmpList);
            listFile.addAll(filterlistFile);
        } else {
            // The saved folder is listed without an age filter.
            listFile.addAll(Arrays.asList(fileDirectory.listFiles()));
        }

        // File ordering compares abstract pathnames, so entries come out in path-name order.
        Collections.sort(listFile);

        // Only names guessed as image or video become models; other files are skipped.
        for (File file : listFile) {
            if (isImageFile(file.getAbsolutePath())) {
                mArrayList.add(new SavedModel(Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
            } else if (isVideoFile(file.getAbsolutePath())) {
                mArrayList.add(new SavedModel(Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
            }
        }
    }





    // Method for checking the file is image or not
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }





    // Method for deleting file in saved dir
    public static boolean deleteFileInSavedDir(String path) {
        try {
            File file = new File(path);

            // A path that does not exist counts as success and returns true; otherwise the result
            // of delete is returned.
            if (file.exists())
                return file.delete();

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }







    // Method for copy file in saved dir
    public static boolean copyFileInSavedDir(String path) {
        try {
            // Keeps the source file name, which isFileExistInSavedDir and getListFile match
            // against.
            FileUtils.copyFileToDirectory(new File(path), Utility.getSavedDir());
        } catch (Exception ex) {
            // Any exception gives false, with the stack trace printed.
            ex.printStackTrace();
            return false;
        }

        return true;
    }




    public static void loadInterstitialAds(final Context context) {
        // Counts every call; e.g. calls 1 to 4 only increment, call 5 resets the count to 0 and
        // attempts an ad, so the next attempt comes on call 10.
        interstitialAdsCounter++;
        if (interstitialAdsCounter == 5) { // interstitial ads will appear on every 5th click
            // The reset happens before the checks, so a fifth call with no network or with ads off
            // still restarts the count.
            interstitialAdsCounter = 0;

            if (!isNetworkConnected(context) || !Constants.ADS_STATUS) { // check internet connectivity and Ads constatnt status
                return;
            } else {
                // A new ad object is built for each attempt and shown from onAdLoaded as soon as
                // loading finishes.
                final InterstitialAd mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }


        }
    }

   public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports any active network; null means there is none.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }


}
