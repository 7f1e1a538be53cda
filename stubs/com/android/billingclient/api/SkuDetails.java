// Stand-in for the Play Billing class SkuDetails (not the real library).
package com.android.billingclient.api;

/** A product as listed by the store. Only PlayStoreStandIn creates these. */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceMicros;
    private final String currencyCode;
    private final String description;

    /**
     * Package-private and built from its fields here, unlike Play Billing, whose public
     * constructor parses a JSON string.
     */
    SkuDetails(String sku, String type, String price, long priceMicros, String currencyCode, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The formatted price, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    /** The price in micros (1,000,000 micros = one unit of the currency). */
    public long getPriceAmountMicros() {
        return priceMicros;
    }

    /** The ISO 4217 price currency code. */
    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    /** The product description. */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", price=" + price + " (" + priceMicros + " micros "
                + currencyCode + "), description=" + description + "}";
    }
}
