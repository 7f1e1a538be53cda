package com.appsflyer;

/**
 * An active subscription: its product id and when it expires (milliseconds).
 */
public class o_2 {
    public String id;
    public long expireTime;
}
