/*
 * Static helpers that read facts about the installed app and the device from Context,
 * PackageManager, Build and Locale. Version name and code both go through getPackageInfo, which
 * yields null when the lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import app.billing.BillingUtils;
import text.StringDecoder;

public class AppUtil {

    /**
     * Opens the installed APK as a zip and returns its archive comment, which is null when none is
     * set. Below API 19, or on an I/O error, a fixed fallback string is returned instead.
     */
    public static String getApkComment(Context context) {
        File apkFile = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // only works from API19
                ZipFile zipFile = new ZipFile(apkFile);
                String comment = zipFile.getComment();
                zipFile.close();
                return comment;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        // From API 28 the long version code is read; it passes through String and parseInt, so a
        // value beyond the int range makes parseInt throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        }
        return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static String getPackageName(Context context) {
        final String packageName;
        // Billing packages report a fixed name instead of the real package name.
        if (BillingUtils.isBillingPackage(context)) {
            packageName = StringDecoder.decode(new byte[]{}, "");
        } else {
            packageName = context.getPackageName();
        }

        return packageName;
    }
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests no extra details; a missing package is logged and null returned.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 判断应用是否为debug模式
     * @return 返回值判断是否处于debug模式
     */
    public static boolean isDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Tests the debuggable bit that the manifest sets on the application info.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
