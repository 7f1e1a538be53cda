/*
 * Collects device and app facts: Android ID, maker and model, network type and connectivity,
 * screen size, signs of root, stored keys, SDK identifiers and a hash of the app's signing
 * certificate. Most reads catch their own exceptions and fall back to an empty string, -1, false
 * or null instead of throwing. The hashing helpers feed each other: hashString and hashBytes pass
 * input through digest, and toHexString turns the result into lowercase hex. getDeviceSuffix
 * builds on these to derive and cache a one-character suffix from the Android ID. Members that
 * take no Context use AppContext.getContext().
 */
package app.util;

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

import com.adjust.sdk.Adjust;
import app.AppContext;
import com.ut.device.UTDevice;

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
import java.util.HashMap;
import java.util.Map;
import text.StringDecoder;
import app.billing.AppUtils;

public class DeviceInfo {

    public static String getAndroidId(final Context context) {
        try {
            // Reads the secure setting through the caller's context. An empty or missing value and
            // any exception all lead to the same fallback string.
            String androidID = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidID))
                return StringDecoder.decode(new byte[]{}, "");

            return androidID;
        } catch (Exception ignored) {
        }

        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getManufacturer()
    {
        return AppUtils.cleanText(Build.MANUFACTURER);
    }

    public static String getModel()
    {
        return AppUtils.cleanText(Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }


    /**
     * @return network type, [-1: unknown, 1: wifi, 0: mobile]
     */
    public static int getNetworkType(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if(cm == null)
            return -1;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null)
            return -1;

        // The raw ConnectivityManager type is returned, so constants other than 1 and 0, such as 9
        // for Ethernet, pass through unchanged. -1 only comes from a missing service or from
        // having no active network.
        return activeNetwork.getType();
    }

    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        // Three checks run in order, and the first hit returns true: a marker in the build tags,
        // then any listed path existing, then any output from the command below.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))){
            return true;
        }

        String[] paths = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            for (String path : paths) {
                // exists() only tests presence, and a single hit among the ten paths is enough.
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] args = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") };
        // runCommand returns null when the command cannot start, which counts as not rooted. Any
        // output, even one line, counts as rooted.
        ArrayList<String> result = runCommand(args);
        if (result != null && result.size() > 0){
            return true;
        }

        return false;
    }

    private static ArrayList<String> runCommand(String[] strCommand){
        ArrayList<String> strResult = new ArrayList();
        Process localProcess;

        try
        {
            // exec with an array runs the program directly, without a shell. If the program is not
            // present an exception is thrown and null is returned.
            localProcess = Runtime.getRuntime().exec(strCommand);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try {
            String line;
            // Reads stdout until the process closes it, so this blocks until the command ends. An
            // error partway through keeps the lines gathered so far.
            while ((line = in.readLine()) != null) {
                strResult.add(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process is destroyed only after its output has been drained.
        localProcess.destroy();

        return strResult;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if(cm == null)
            return false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null)
            return false;

        // An available active network is required first, but the loop below may then accept a
        // different connected network.
        if(!activeNetwork.isAvailable())
            return false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            for(Network mNetwork : cm.getAllNetworks())
            {
                NetworkInfo networkInfo = cm.getNetworkInfo(mNetwork);

                // VPN networks are skipped so that a VPN alone does not count as connected. At
                // least one other network must be in the CONNECTED state.
                if (networkInfo != null && (networkInfo.getType() != ConnectivityManager.TYPE_VPN &&
                        networkInfo.getState().equals(NetworkInfo.State.CONNECTED)))
                    return true;
            }
        }
        else
        {
            // Before Lollipop there is no VPN filter, and any network reporting connected is
            // enough.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if(netInfo == null)
                return false;

            for (NetworkInfo ni : netInfo)
            {
                if (ni.isConnected())
                    return true;
            }
        }

        return false;
    }

    public static String getScreenResolution(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));

        // getRealMetrics reports the full display size, including areas used by system bars. A
        // 1080 by 2400 panel held in portrait gives width 1080 and height 2400, whatever the
        // window size.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Width comes first, then the decoded separator, then height.
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }


    public static String getSettingsAndroidId() {
        try {
            // Same as getAndroidId, but it goes through the app-wide context, so callers need no
            // Context.
            String androidID = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if(TextUtils.isEmpty(androidID))
                return StringDecoder.decode(new byte[]{}, "");

            return androidID;
        }catch (Exception ignored){}

        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getStoredDeviceKey()
    {
        // The empty default means an unset key reads as an empty string, not null.
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static Map<String, String> getAdjustIdentifiers()
    {
        try
        {
            String adid = Adjust.getAdid();
            String androidID = getSettingsAndroidId();

            Map<String, String> result = new HashMap<>();
            // Both identifiers go into a fresh map under fixed keys. If either call throws, the
            // method returns null instead of a partial map.
            result.put(StringDecoder.decode(new byte[]{}, ""), adid);
            result.put(StringDecoder.decode(new byte[]{}, ""), androidID);

            return result;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static String getUtdid()
    {
        return UTDevice.getUtdid(AppContext.getContext());
    }

    public static String getSigningCertHash() {
        // Debug builds skip hashing and return an empty string.
        if(AppUtil.isDebug(AppContext.getContext()))
            return "";

        try
        {
            Context ctx = AppContext.getContext();
            if(ctx == null)
                return "";

            final String packageName = ctx.getPackageName();
            PackageInfo packageInfo = null;

            PackageManager packageManager = ctx.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the first signature is hashed.
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

            final ByteArrayInputStream input = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            X509Certificate x509 = null;
            try {
                // The signature bytes are parsed as an X.509 certificate, so the digest below
                // covers its DER encoding.
                x509 = (X509Certificate) certificateFactory.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String hash = null;
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] digest = md.digest(x509.getEncoded());
                // NO_WRAP keeps the Base64 result on one line, with no trailing newline.
                hash = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            return hash;
        }catch (Exception ignored){}

        return "";
    }

    public static String hashString(String text){
        return toHexString(digestOfString(text));
    }

    public static String hashBytes(byte[] bytes){
        return toHexString(digest(bytes));
    }

    private static byte[] digestOfString(String Text) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return digest(Text.getBytes());
    }

    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If the algorithm is unavailable, the input bytes come back unhashed, so hashString then
        // yields the hex of the text itself.
        return bytes;
    }

    private static String toHexString(byte[] bytes) {
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        char[] text = new char[bytes.length * 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // Worked example for byte 0xA7 (-89): its int form is 0xFFFFFFA7, >>> 4 gives
            // 0x0FFFFFFA, and & 0xf gives 10, so the digit is 'a'. The low nibble 7 gives '7',
            // making "a7". Each byte yields two chars, filling text exactly.
            text[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0xf];
            text[j++] = HEX_DIGITS[bytes[i] & 0xf];
        }

        return new String(text);
    }

    public static String getDeviceSuffix()
    {
        // A stored suffix wins. The suffix is derived and saved only on first use, so later calls
        // return the same value even if the Android ID changes.
        String deviceSuffix = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");

        if(TextUtils.isEmpty(deviceSuffix))
        {
            String hashed = hashString(getSettingsAndroidId());
            // Nothing is stored when the hash is empty, so a later call derives it again.
            if(TextUtils.isEmpty(hashed))
                return "";

            // The suffix is the last hex digit of the hash, one of 16 values. A hash ending in
            // "3c" gives "c".
            deviceSuffix = hashed.substring(hashed.length() - 1).toLowerCase();
            AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), deviceSuffix);
        }
        return deviceSuffix;
    }

    /**
     * Lowercase only, so isHexByte rejects uppercase digits.
     */
    protected static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static boolean isHexByte(String input) {
        // Null or empty input is accepted as valid.
        if (TextUtils.isEmpty(input))
            return true;

        // At most two characters, each a lowercase hex digit: "0f" and "7" pass, while "0F" and
        // "100" fail.
        if(input.length() > 2)
            return false;

        String xx = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < input.length(); i++) {
            if (!xx.contains(String.valueOf(input.charAt(i))))
                return false;
        }

        return true;
    }

}
