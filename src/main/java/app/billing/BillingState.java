/*
 * Process-wide static fields shared across the billing package; BillingSdk writes them.
 */
package app.billing;

import android.app.Activity;

public class BillingState {
    public static Activity activity;
    public static String publicKey = "";
    public static PurchaseListener listener;
}
