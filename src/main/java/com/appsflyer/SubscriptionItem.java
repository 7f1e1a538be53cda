/*
 * expireTime is a long because millisecond times exceed the int range; it is 0 when unset.
 */
package com.appsflyer;

/**
 * An active subscription: its product id and when it expires (milliseconds).
 */
public class SubscriptionItem {
    public String id;
    public long expireTime;
}
