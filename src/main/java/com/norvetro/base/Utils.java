/*
 * Static helpers for fonts, the download folder and local file names, URL checks, a package check
 * and the first page to show.
 */
package com.norvetro.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;

import com.norvetro.savefrom.R;

import java.io.File;

public class Utils {

    public static Typeface getFont(Context context, String asset) {
        return Typeface.createFromAsset(context.getAssets(), asset);
    }

    public static File getBaseFolder(Context context) {
        // Folder named after the app inside the public Downloads directory; the mkdirs result is
        // ignored, so a folder that already exists is fine.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name));
        folder.mkdirs();
        return folder;
    }

    public static String getLocalFileName(Context context, String name, String type, String quality) {
        // Builds name_quality.type in that folder, so name "clip", quality "720p" and type "mp4"
        // give clip_720p.mp4; each call also creates the folder.
        return new File(getBaseFolder(context), name + "_" + quality + "." + type).getPath();
    }

    public static boolean isYouTube(String url) {
        return url.contains("youtube.com") || url.contains("youtu.be");
    }

    public static boolean isKeyInstall(Context context) {
        try {
            // Succeeds only if a package with that name is installed; NameNotFoundException means
            // it is not.
            context.getPackageManager().getPackageInfo("com.norvetro.savefrom.key", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getBasePage() {
        // The base.page system property overrides the default start page.
        return System.getProperty("base.page", "https://www.youtube.com");
    }
}
