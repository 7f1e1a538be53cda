/*
 * Gathers device and environment facts for reporting: identifiers, maker and model, network type
 * and reachability, screen size, root indicators and a hash of the app's signing certificate. Each
 * method is static and catches most failures itself, returning a fallback such as an empty or
 * decoded string, -1 or false instead of throwing. The methods that take no Context use
 * AppContext.getContext, so that context must be set before they are called. isRooted is the only
 * caller of runCommand.
 */
package analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import text.StringDecoder;
import app.AppContext;
import app.billing.AppUtils;

class DeviceUtils {

    /**
     * Empty or missing values and any exception all collapse into the same decoded fallback, so
     * callers cannot tell "no id" from "lookup failed".
     */
    public static String getAndroidId(Context context) {

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) return StringDecoder.decode(new byte[]{}, "");
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.cleanText(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.cleanText(Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }


    /**
     * Returns -1 when there is no connectivity service or no active network, otherwise one of the
     * ConnectivityManager TYPE_ constants of the active network.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, ""));

        if (manager == null) {
            return -1;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return -1;
        }

        return activeNetwork.getType();
    }

    /**
     * Checks three signals in order and returns true on the first hit: a marker inside Build.TAGS,
     * then the existence of any listed path, then any output from an external command; later
     * checks run only if earlier ones found nothing.
     */
    public static boolean isRooted(){
        String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = { StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, ""),
         StringDecoder.decode(new byte[]{}, "")
        };
        try
        {
            for (String path : paths)
            {
                File file = new File(path);
                if (file.exists())
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A null result means the command could not start, which counts as not rooted; a single
        // output line is enough to report rooted.
        ArrayList<String> output = runCommand(new String[] { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") });
        return (output != null) && (output.size() > 0);
    }

    /**
     * Starts the command and collects its standard output line by line until the stream ends, then
     * destroys the process; returns null only when exec itself throws, and returns the lines read
     * so far if reading fails midway.
     */
    private static ArrayList<String> runCommand(String[] command){
        ArrayList<String> output = new ArrayList<String>();
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        String line = null;
        try
        {
            while ((line = in.readLine()) != null)
            {
                output.add(line);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        localProcess.destroy();
        return output;
    }


    /**
     * Requires an active network that reports itself available, then on API 21+ looks for any
     * non-VPN network in the CONNECTED state, so a VPN alone does not count as connectivity; older
     * systems accept any connected NetworkInfo.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, ""));

        if (conn == null) { //没有网络, 直接返回 not-available
            return false;
        }
        NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        if (!activeNetwork.isAvailable()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = conn.getAllNetworks();
            for(Network network : networks){
                NetworkInfo info = conn.getNetworkInfo(network);
                if(info == null){
                    continue;
                }
                if(info.getType() == ConnectivityManager.TYPE_VPN){
                    continue;
                }else{
                    if(info.getState().equals(NetworkInfo.State.CONNECTED)){
                        return true;
                    }
                }

            }

        } else {
            NetworkInfo[] info = conn.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (NetworkInfo ni : info) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * getRealMetrics reports the full physical display including system bar areas; the result is
     * width, a decoded separator, then height, for example 1080 then 2400 for a portrait 1080x2400
     * screen.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }

    /**
     * Same lookup and fallbacks as getAndroidId, but takes its ContentResolver from AppContext
     * instead of a caller-supplied Context.
     */
    public static String getAndroidIdStatic() {

        try {
            String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) return StringDecoder.decode(new byte[]{}, "");
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Returns an empty string for debuggable builds or when there is no application context;
     * otherwise hashes the first signing certificate.
     */
    public static String getSigningCertHash() {
        if(AppInfo.isDebug(AppContext.getContext()))
            return "";

        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }
            PackageManager pckManager = context.getPackageManager();
            String hash=null;
            X509Certificate cert=null;
            String packageName = context.getPackageName();
            PackageInfo packageInfo=null;
            try {
                packageInfo = pckManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first entry of signatures is hashed; if the package lookup above failed,
            // the null surfaces here as an exception that the outer catch turns into an empty
            // string.
            byte[] certBytes = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            try {
                cert = (X509Certificate)
                        cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] digest = md.digest(cert.getEncoded());
                // The digest is taken over the certificate's DER encoding and Base64 encoded with
                // NO_WRAP so the result has no line breaks.
                hash = Base64.encodeToString(digest, Base64.NO_WRAP);
                return hash;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hash;
        } catch (Exception e) {
            return "";
        }

    }


}
