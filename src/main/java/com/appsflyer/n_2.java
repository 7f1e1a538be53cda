package com.appsflyer;

/**
 * A product the game can buy: its id, price, currency code and kind.
 */
public class n_2 {
    public String id;
    public String HJ;
    public String HK;
    public String type;
}
