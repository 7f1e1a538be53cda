/*
 * Feeds a session answer, parsed by JsonMapper into ConfigResponse, to ConfigManager, TokenManager
 * and TrackingState, and checks what each keeps and passes on. ConfigManager takes the version and
 * conversion rate and gives the localized names to AppsFlyer. TokenManager keeps the session id
 * and token and stores the device key. TrackingState reports to Umeng and calls setConsent on the
 * ad delegate.
 */
package app.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.JsonMapper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.AppUtils;
import app.bridge2.AdEventListener;
import app.bridge2.AdEventRouter;
import app.model.ResourceConfig;
import app.response.ConfigResponse;

/** The config state the game server's session answer feeds. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStateTest {

    /**
     * One session answer serves both tests: ids and token, the tracking config and the AppsFlyer
     * config with rate and names.
     */
    private static final String SESSION = "{\"data\":{\"sessionId\":7,\"token\":\"tok\","
            + "\"config\":{\"enabled\":true,\"deviceKey\":\"dk\"},"
            + "\"appsFlyerConfig\":{\"version\":\"3\",\"ratio\":{\"value\":1.5},"
            + "\"localizedNames\":{\"gems\":{\"\":\"Gems\"}}}}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configIsAppliedNotCachedAndGivesTheRate() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        // the hidden file name "" names the files folder itself: nothing is written, nothing read back
        manager.storeResponse("{\"\":{\"\":{\"\":\"x\",\"version\":\"3\"}}}");
        // After storeResponse nothing can be read back: the config stays null and the rate is
        // zero.
        assertNull(manager.getConfig());
        assertEquals(0f, manager.getConversionRate(), 0);

        // applyConfig takes version 3, uses ratio.value 1.5 as the rate and passes the localized
        // names to AppsFlyer.
        manager.applyConfig(JsonMapper.getInstance().fromJson(SESSION, ConfigResponse.class));
        assertEquals("3", manager.getConfig().version);
        assertEquals(1.5f, manager.getConversionRate(), 0);
        assertEquals("Gems", AppsFlyerLib.getInstance().getAdditionalData().get("gems"));

        // ResourceConfig parses the nested data.body.version path the same way.
        ResourceConfig message = JsonMapper.getInstance().fromJson("{\"data\":{\"body\":{\"version\":\"4\"}}}", ResourceConfig.class);
        assertEquals("4", message.data.body.version);
    }

    @Test
    public void theSessionFeedsTokenManagerAndTrackingState() throws Exception {
        List<Boolean> consents = new ArrayList<>();
        // The proxy records each setConsent argument and answers every other call; boolean methods
        // get true because unboxing a null return would throw.
        AdEventRouter.getInstance().setDelegate((AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setConsent")) {
                        consents.add((Boolean) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        TokenManager tokens = TokenManager.getInstance();
        TrackingState state = TrackingState.getInstance();
        // Before any session the device key is empty.
        assertEquals("", tokens.getDeviceKey());
        // no config yet: no install referrer from AppsFlyer, no flag stored: off
        assertFalse(state.isEnabled());

        ConfigResponse.Session session = JsonMapper.getInstance().fromJson(SESSION, ConfigResponse.class).data;
        tokens.setSession(session);
        assertEquals(7, tokens.getSessionId());
        assertEquals("tok", tokens.getToken());
        // setSession stores the device key dk in preferences under the empty key.
        assertEquals("dk", AppUtils.getString(context, "", ""));

        // Counts reports made so far, so the check below measures only this update.
        int umeng = MobclickAgent.getReported().size();
        // With no JSON, the enabled value comes from session.config alone.
        state.update(session.config, null);
        assertTrue(state.isEnabled());
        assertEquals(umeng + 1, MobclickAgent.getReported().size());
        // the flag is stored under the same hidden key as the device key, in its place
        assertEquals(true, AppUtils.getBoolean(context, "", false));
        // Repeating the same update adds no consent: the list ends with just true then false.
        state.update(session.config, null);
        // the server's JSON: enabled (and the device key and name) read under the same hidden key
        state.update(session.config, new JSONObject("{\"\":false}"));
        assertFalse(state.isEnabled());
        assertEquals(Arrays.asList(true, false), consents);
        // The device key now reads back the stored flag's text.
        assertEquals("false", tokens.getDeviceKey());
    }
}
