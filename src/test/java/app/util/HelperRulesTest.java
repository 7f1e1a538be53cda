/*
 * Checks the helpers' rules: StatsConfig merging stats messages and coupon expiry against
 * ClockSync's server time, WsMessages' handshake, DeviceInfo's hex output and hex-byte check, and
 * JsonUtil's fallbacks to a default.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config2.StatsConfig;
import app.eventbus.EventType;
import app.model.CouponResponse;
import app.session.ClockSync;
import app.socket.WsMessages;
import message.Message;

/** The helpers' rules that could break. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void statsMergeKeepsWhatAnUpdateLeavesOutAndCouponsExpire() throws Exception {
        // Coupon durations are absolute server times in seconds: b ends in 600 s, c ended 600 s
        // ago, and a has none.
        long nowSeconds = ClockSync.getInstance().getServerTimeMillis() / 1000;
        stats("{\"stats\":{\"coupons\":[{\"id\":\"a\"},{\"id\":\"b\",\"durationSeconds\":" + (nowSeconds + 600)
                + "},{\"id\":\"c\",\"durationSeconds\":" + (nowSeconds - 600) + "}],"
                + "\"minAmount\":5,\"discount\":0.5,\"enabled\":true,\"maxDiscount\":2}}");
        // This update carries only discount and enabled, so minAmount 5 and maxDiscount 2 must
        // survive from the first.
        stats("{\"stats\":{\"discount\":0.25,\"enabled\":false}}");

        CouponResponse.Promotion stats = StatsConfig.getInstance().stats;
        assertEquals(5, stats.minAmount);
        assertEquals(0.25f, stats.discount, 0);
        assertEquals(2f, stats.maxDiscount, 0);
        // without the raw JSON the flag is only switched on
        assertTrue(stats.enabled);
        List<CouponResponse.Coupon> coupons = stats.coupons;
        // Coupon a has no end time and is valid, b is still running and c has expired.
        assertTrue(coupons.get(0).isValid());
        assertTrue(coupons.get(1).isValid());
        assertFalse(coupons.get(2).isValid());

        // with the raw JSON, its entry under the flag's hidden key decides
        stats.merge(new Message("", "{\"enabled\":true}").payloadAs(CouponResponse.Promotion.class),
                new JSONObject("{\"\":false}"));
        // The raw JSON's false overrides the parsed true.
        assertFalse(stats.enabled);
    }

    @Test
    public void handshakeDataUnderTheHiddenKeys() throws Exception {
        // the sdk part and the user part share the hidden key "": the user part, put last, stays
        assertEquals("{\"\":{}}", WsMessages.buildHandshake().toString());
    }

    @Test
    public void hashesAreHexAndHexBytesAreChecked() {
        // the digest's name is hidden: no digest, the bytes themselves in hex
        assertEquals("6162", DeviceInfo.hashString("ab"));
        // Each byte becomes two lowercase hex digits with a leading zero: 0x0f gives 0f, 0xff
        // gives ff.
        assertEquals("0fa0ff", DeviceInfo.hashBytes(new byte[]{0x0f, (byte) 0xa0, (byte) 0xff}));
        // Empty text passes; uppercase, a non-hex letter or an odd length of three fail.
        assertTrue(DeviceInfo.isHexByte(""));
        assertTrue(DeviceInfo.isHexByte("0f"));
        assertFalse(DeviceInfo.isHexByte("0F"));
        assertFalse(DeviceInfo.isHexByte("g"));
        assertFalse(DeviceInfo.isHexByte("abc"));
    }

    @Test
    public void jsonUtilFallsBackToTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"n\":3,\"s\":\"x\",\"o\":{}}");
        assertEquals(3, JsonUtil.getInt(json, "n", 7));
        // A string where an int is asked for gives the default, as does a missing key for long and
        // string.
        assertEquals(7, JsonUtil.getInt(json, "s", 7));
        assertEquals(7L, JsonUtil.getLong(json, "missing", 7L));
        assertEquals("d", JsonUtil.getString(json, "missing", "d"));
        // "x" is not a boolean, so the default true comes back.
        assertTrue(JsonUtil.getBoolean(json, "s", true));
        // Object reads accept only objects: a string gives the default null, {} an empty object,
        // and the array read on {} its default.
        assertNull(JsonUtil.getJSONObject(json, "s", null));
        assertEquals(0, JsonUtil.getJSONObject(json, "o", null).length());
        assertNull(JsonUtil.getJSONArray(json, "o", null));
    }

    /**
     * Sends the payload through StatsConfig's event handler as a socket message with an empty
     * type, the path a server message takes.
     */
    private static void stats(String payload) {
        StatsConfig.getInstance().onEvent(EventType.SOCKET_MESSAGE, new Message("", payload));
    }
}
