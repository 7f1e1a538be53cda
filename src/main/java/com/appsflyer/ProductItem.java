/*
 * With no JsonField, HJ and HK keep those exact names in JSON.
 */
package com.appsflyer;

/**
 * A product the game can buy: its id, price, currency code and kind.
 */
public class ProductItem {
    public String id;
    /** The price; HJ and HK are the keys the game reads. */
    public String HJ;
    /** The currency code. */
    public String HK;
    public String type;
}
