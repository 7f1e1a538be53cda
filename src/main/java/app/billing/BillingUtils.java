/*
 * Holds four decoded string constants and checks whether the running app's package name matches
 * either of two decoded names.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import text.StringDecoder;

public final class BillingUtils {
    public static final String PACKAGE_A = StringDecoder.decode(new byte[]{}, "");
    public static final String PACKAGE_B = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_A = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_B = StringDecoder.decode(new byte[]{}, "");

    /**
     * Both names are decoded again on every call; TextUtils.equals returns false rather than
     * throwing when one side is null.
     */
    public static boolean isBillingPackage(Context context) {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName()) || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName());
    }
}
