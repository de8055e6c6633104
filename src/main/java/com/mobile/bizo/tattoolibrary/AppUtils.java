/*
 * Gathers app-wide static helpers. It caches a pro-version flag backed by the "preferences" shared
 * preferences file, and creates a shared bitmap cache that is handed to ThumbnailLoader when the
 * class loads. It also builds paths under the app's private files directory for extra tattoos, a
 * photo copy and a timestamp file whose modification time records a camera-app moment.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class AppUtils {
    /**
     * Null until the first read or write; once set, isProVersion never rereads preferences, so the
     * stored key changing elsewhere goes unseen.
     */
    private static Boolean proVersionCache;
    /**
     * 6291456 is 6 × 1024 × 1024.
     */
    public static final BitmapLruCache bitmapCache = new BitmapLruCache(6291456);

    static {
        ThumbnailLoader.setCache(bitmapCache);
    }

    public static boolean isProVersion(Context context) {
        if(proVersionCache == null) {
            SharedPreferences preferences = context.getSharedPreferences("preferences", 0);
            proVersionCache = Boolean.valueOf(preferences.getBoolean("pro_version", false));
        }

        return proVersionCache.booleanValue();
    }

    // Always stores true, whatever value is passed.
    public static void setProVersion(Context context, boolean pro) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pro_version", true);
        editor.commit();
        proVersionCache = Boolean.valueOf(true);
    }

    public static File getExtraTattoosDir(Context context) {
        File dir = new File(context.getFilesDir(), "extraTattoos");
        // The mkdirs result is ignored, so the directory is returned whether or not it exists.
        dir.mkdirs();
        return dir;
    }

    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName;
    }

    /**
     * The file's modification time serves as the timestamp, so it is set anew on every call.
     */
    public static boolean createCameraAppTimestamp(Context context) {
        File file = new File(context.getFilesDir(), "cameraAppTimestamp");

        try {
            file.createNewFile();
            return file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            Log.e("Consts", "Camera app timestamp could not be created");
            return false;
        }
    }

    /**
     * Returns 0 when the timestamp file was never created, as File.lastModified does for a missing
     * file.
     */
    public static long getCameraAppTimestamp(Context context) {
        return (new File(context.getFilesDir(), "cameraAppTimestamp")).lastModified();
    }

    public static long getLastModified(File file) {
        return file.lastModified();
    }

    public static File getPhotoCopyFile(Context context) {
        return new File(context.getFilesDir(), "photoCopy");
    }
}
