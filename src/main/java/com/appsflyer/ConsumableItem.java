/*
 * Plain holder with public fields; either may be null until set.
 */
package com.appsflyer;

/**
 * A bought item that is not consumed yet: its product id and order id.
 */
public class ConsumableItem {
    public String id;
    public String orderId;
}
