/*
 * Wraps one CouponResponse.Coupon, which keeps that class's id-based equality and expiry check,
 * together with an int status.
 */
package app.model;

import app.net.OutgoingMessage;
import json.JsonField;

public class CouponClaimResponse extends OutgoingMessage<CouponClaimResponse.CouponClaim> {

    public static class CouponClaim {
        @JsonField("")
        public CouponResponse.Coupon coupon;
        @JsonField("")
        public int                   status;
    }
}
