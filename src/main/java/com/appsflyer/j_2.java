package com.appsflyer;

/**
 * A bought item that is not consumed yet: its product id and order id.
 */
public class j_2 {
    public String id;
    public String orderId;
}
