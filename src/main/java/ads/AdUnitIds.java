/*
 * Holds ad unit ids and app credentials as constants decoded once when the class initializes. The
 * three MAX ids are the default unit ids of the banner, interstitial and rewarded managers, and
 * each manager skips loading when its id is empty.
 */
package ads;

import text.StringDecoder;

public class AdUnitIds {

    public static final String MAX_BANNER_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String MAX_INTERSTITIAL_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String MAX_REWARD_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String TOPON_APP_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String TOPON_APP_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String TOPON_BANNER_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String TOPON_INTERSTITIAL_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String TOPON_REWARD_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
}
