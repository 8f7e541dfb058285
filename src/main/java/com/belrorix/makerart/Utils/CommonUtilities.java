/*
 * Keeps app-wide static state that screens hand to each other, such as bitmaps, brush settings and
 * the server address, plus the folder layout under external storage. Existence checks, zip
 * extraction and gallery saving all build their paths as external storage plus SDCardPath plus a
 * subfolder, so changing SDCardPath or a folder constant moves every reader and writer together.
 * The store helpers build market: links and hand them to the system through openStore, and moreApp
 * first asks DatabaseAdapter for a stored package.
 */
package com.belrorix.makerart.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.belrorix.makerart.R;
import com.belrorix.makerart.activities.FinalImageActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * State shared between the screens, the storage layout and a few app-wide helpers.
 */
public class CommonUtilities {
    /**
     * The content server. The setting makerart.server points it elsewhere; by default it is this
     * machine.
     */
    public static String ServerUrl = System.getProperty("makerart.server", "http://localhost:8080/");
    /**
     * Built once from ServerUrl when the class loads, so assigning ServerUrl later does not change
     * it.
     */
    public static String SettingUrl = ServerUrl + "settings?";

    // Ad ids, used only by the ad stand-ins.
    public static String TestDeviceFB = "TEST_DEVICE_FB";
    public static String TestDeviceID = "TEST_DEVICE_ID";
    public static String BG_Banner_KEY = "BG_BANNER";
    public static String BG_Intertitial_KEY = "BG_INTERSTITIAL";
    public static String AM_BANNER_ON_HOME = "AM_BANNER_ON_HOME";
    public static String AM_INTERTITIAL = "AM_INTERSTITIAL";

    /**
     * These are static and shared by every screen: a value stays until it is overwritten, and each
     * one keeps a whole Bitmap in memory while it is referenced here.
     */
    public static Bitmap bitmap, Orizanal, FinalBitmap, BlurBitmapTemp;

    public static int brushsize = 30;
    public static int margin = 0;
    public static int brushOpacity = 255;
    public static int opacity = 255;
    public static int s = 0;

    // Storage layout: path + SDCardPath + Frame3d + <frame name> + "/frame.txt", and so on.
    public static String path = Environment.getExternalStorageDirectory().toString();
    public static String SDCardPath = "/DTPhotoFrame/";
    public static String Frame3d = "3DFrames/";
    public static String Frame2d = "2DFrames/";
    public static String frames = "PhotoFrames/";
    public static String ABC = "ABCs/";

    public static boolean isWaterFileFound(String dirName, String fileName) {
        return isFileFound(Frame3d + dirName, fileName);
    }

    public static boolean is2DFileFound(String dirName, String fileName) {
        return isFileFound(Frame2d + dirName, fileName);
    }

    public static boolean isFrameFileFound(String dirName, String fileName) {
        return isFileFound(frames + dirName, fileName);
    }

    public static boolean isStickersFileFound(String category, String fileName) {
        return isFileFound("Stickers/" + category, fileName);
    }

    public static boolean isABCsFileFound(String category, String fileName) {
        return isFileFound(ABC + category, fileName);
    }

    private static boolean isFileFound(String folder, String fileName) {
        // For example, isWaterFileFound("Heart", "frame.txt") checks <external
        // storage>/DTPhotoFrame/3DFrames/Heart/frame.txt; the folder constants end in '/', and the
        // extra '/' here separates the file name.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + folder + "/" + fileName).exists();
    }

    /**
     * Extracts every entry of the zip under targetDir, keeping the folders of the zip.
     */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are joined to targetDir as given, so an entry named "a/b.png" lands
                // in targetDir/a/b.png.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    // Folder entries are only created here; a zip without folder entries still
                    // works, because each file's parent is made below.
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry rather than the end of the
                    // zip, so this loop copies exactly one entry, and the 8 KB buffer is reused
                    // for every entry.
                    while ((count = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                } finally {
                    // Closing in finally releases the output file even when a write fails; the
                    // failure still propagates and stops the remaining entries.
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Saves the picture as photox_<n>.jpg in the gallery folder, keeps it in FinalBitmap and opens
     * FinalImageActivity on it. Returns the file's path.
     */
    public static String saveImageToGallery(Activity activity, Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + SDCardPath + "Gallery/");
        folder.mkdirs();
        // nextInt(4000001) gives 0 to 4000000, so names run from photox_1000000.jpg to
        // photox_5000000.jpg; if a name is already taken, FileOutputStream overwrites that file.
        File file = new File(folder, "photox_" + (new Random().nextInt(4000001) + 1000000) + ".jpg");
        OutputStream os = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } finally {
            os.close();
        }
        // This is set only after the file is written, so when opening the file throws, neither
        // FinalBitmap nor the next screen changes.
        FinalBitmap = bitmap;
        Intent intent = new Intent(activity, FinalImageActivity.class);
        intent.putExtra("FinalURI", file.getAbsolutePath());
        activity.startActivity(intent);
        return file.getAbsolutePath();
    }

    public static void ratingDialog(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.rate_title))
                .setContentText(activity.getString(R.string.rate_message))
                .setCancelText(activity.getString(R.string.rate_later))
                .setConfirmText(activity.getString(R.string.rate_now))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        openStore(activity, "market://details?id=" + activity.getPackageName());
                    }
                })
                .show();
    }

    public static void moreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + activity.getString(R.string.developer_name));
    }

    /**
     * Opens the store page of today's trending app, or the maker's list when none is stored.
     */
    public static void moreApp(Activity activity) {
        // Each call builds a DatabaseAdapter, whose constructor opens the database and creates its
        // tables if the file is new.
        String packageName = new DatabaseAdapter(activity).getTodayTrandingPackageName();
        if (packageName == null) {
            moreApps(activity);
        } else {
            openStore(activity, "market://details?id=" + packageName);
        }
    }

    private static void openStore(Activity activity, String uri) {
        // When no installed app handles the link, startActivity throws ActivityNotFoundException
        // to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
