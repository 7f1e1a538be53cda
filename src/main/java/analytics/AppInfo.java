/*
 * Reads facts about the running app and its platform: the comment stored in the installed package
 * archive, the Android release, the default language, version name and code, package name and
 * whether the build is debuggable. Every method is static and stateless, so each call queries the
 * system again. getVersionName and getVersionCode both go through getPackageInfo, which returns
 * null when the package lookup fails.
 */
package analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import text.StringDecoder;

class AppInfo {


    /**
     * Opens the installed package file as a ZIP archive and returns its archive comment;
     * ZipFile.getComment exists only from API 19, so older systems and I/O failures fall back to
     * the decoded default string.
     */
    public static String getApkComment(Context context) {
        String apkComment;
        File mFile = new File(context.getPackageCodePath());

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ZipFile zFile = new ZipFile(mFile);
                apkComment = zFile.getComment();
                zFile.close();
                return apkComment;
            } else {
                return StringDecoder.decode(new byte[]{}, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }


    /**
     * 获取android版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取语言
     */
    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }

    /**
     * On API 28+ the long version code goes through parseInt, so a value above Integer.MAX_VALUE,
     * e.g. 4294967297, throws and yields 0, as does any other failure.
     */
    public static int getVersionCode(Context context) {

        int versionCode = 0;
        try {
            versionCode = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) ?
                    Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) :
                    Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        } catch (Exception e) {
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;

    }


    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; getSigningCertHash relies on this to
     * skip hashing for debuggable builds.
     */
    public static boolean isDebug(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


}
