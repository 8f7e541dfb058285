/*
 * Wraps one private SharedPreferences file with typed getters for a few string keys; each getter
 * falls back to a fixed default when its key is absent, and only the pip name and the last AMID
 * can be written from here.
 */
package com.belrorix.makerart.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences. The server addresses default to the content server
 * named by CommonUtilities.ServerUrl.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "MakerArtPrefs";
    private static final String PIP_NAME = "PipName";
    private static final String TEXT = "Text";
    private static final String DOWNLOAD_URL = "DownloadURL";
    private static final String FILE_NAME = "FileName";
    private static final String STICKERS_DATA_URL = "StickersDataURL";
    private static final String LAST_AMID = "LastAMID";

    SharedPreferences prefs;

    public AppPrefs(Context context) {
        // Every instance opens the same named file, so a value written through one AppPrefs is
        // read by all the others.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPipName() {
        return prefs.getString(PIP_NAME, "");
    }

    public void setPipName(String pipName) {
        // commit() writes synchronously on the calling thread, and its success flag is ignored.
        prefs.edit().putString(PIP_NAME, pipName).commit();
    }

    /**
     * The key line that frame files carry and readFileAsBase64String strips.
     */
    public String getText() {
        return prefs.getString(TEXT, "makerart");
    }

    public String getDownloadURL() {
        // The fallback reads ServerUrl at each call, so a later change to ServerUrl shows here for
        // as long as the key is unset.
        return prefs.getString(DOWNLOAD_URL, CommonUtilities.ServerUrl);
    }

    public String getFileName() {
        return prefs.getString(FILE_NAME, "catalog.json");
    }

    public String getStickersDataURL() {
        return prefs.getString(STICKERS_DATA_URL, CommonUtilities.ServerUrl);
    }

    public String getLastAMID() {
        return prefs.getString(LAST_AMID, "");
    }

    public void setLastAMID(String lastAMID) {
        prefs.edit().putString(LAST_AMID, lastAMID).commit();
    }
}
