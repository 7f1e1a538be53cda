/*
 * Models a promotion and its coupons as an OutgoingMessage body, reached through
 * PromotionEnvelope. Promotion.merge folds a newer Promotion into an existing one field by field,
 * treating each field's default as "not sent", so partial updates apply in place. Coupon checks
 * validity against ClockSync's server time and compares only by id.
 */
package app.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.OutgoingMessage;
import app.session.ClockSync;
import json.JsonField;
import text.StringDecoder;

public class CouponResponse extends OutgoingMessage<CouponResponse.PromotionEnvelope> {

    /** Envelope holding the promotion. */
    public class PromotionEnvelope {
        @JsonField("")
        public Promotion promotion;

    }

    /** Promotion data list. */
    public static class Promotion {
        @JsonField("")
        public List<Coupon> coupons;
        /**
         * Integer.MIN_VALUE marks minAmount as unset, and merge skips any incoming value equal to
         * it.
         */
        @JsonField("")
        public int          minAmount = Integer.MIN_VALUE;
        /**
         * Zero doubles as "not sent", so merge can never reset an existing discount back to 0.0F.
         */
        @JsonField("")
        public float        discount = 0.0F;
        @JsonField("")
        public boolean      enabled;
        /**
         * Negative means unset; merge copies any incoming value of 0 or more, so 0.0F is a real
         * cap here, unlike discount.
         */
        @JsonField("")
        public float        maxDiscount = -1.0F;
        @JsonField("")
        public String       description;

        /**
         * Copies the fields of incoming that differ from their defaults into this promotion.
         */
        public void merge(Promotion incoming, JSONObject raw) {
            if (incoming.coupons != null)    this.coupons    = incoming.coupons;
            if (incoming.minAmount != Integer.MIN_VALUE) this.minAmount = incoming.minAmount;
            if (incoming.discount != 0.0F)   this.discount   = incoming.discount;

            // When the raw JSON is given it decides the flag; otherwise the flag is only switched on
            if (raw != null) {
                try {
                    boolean newVal = raw.getBoolean(
                            StringDecoder.decode(new byte[]{}, ""));
                    if (newVal != this.enabled) this.enabled = newVal;
                } catch (JSONException e) {
                    // Reached when the value is missing or not a boolean; the trace is printed and
                    // enabled keeps its current value.
                    e.printStackTrace();
                }
            } else if (!this.enabled && incoming.enabled != this.enabled) {
                // Without raw JSON the flag only turns on: current true with incoming false stays
                // true, and current false with incoming true becomes true.
                this.enabled = incoming.enabled;
            }

            if (incoming.maxDiscount >= 0.0f) this.maxDiscount = incoming.maxDiscount;
            if (incoming.description != null) this.description = incoming.description;
        }
    }

    /** Single coupon record. */
    public class Coupon {
        @JsonField("")
        public String id;
        @JsonField("")
        public String name;
        @JsonField("")
        public String description;
        @JsonField("")
        public int    count;
        @JsonField("")
        public int    durationSeconds;

        /** true when the coupon has no expiry or the expiry time (seconds) is still in the future. */
        public boolean isValid() {
            if (durationSeconds == 0) return true;
            // The seconds value is compared as an absolute time and widened to long before
            // multiplying, so 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow. It
            // must exceed the server time to count as valid.
            return durationSeconds * 1000L > ClockSync.getInstance().getServerTimeMillis();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || this.getClass() != obj.getClass()) return false;
            // TextUtils.equals treats two null ids as equal, which matches hashCode returning 0
            // for a null id.
            return TextUtils.equals(((Coupon) obj).id, this.id);
        }

        @Override
        public int hashCode() {
            return this.id != null ? this.id.hashCode() : 0;
        }

    }
}
