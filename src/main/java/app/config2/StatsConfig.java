/*
 * Tracks the player's token and stats from server messages: each SOCKET_MESSAGE payload is read as
 * a StatsConfig, a present token overwrites the held one, and present stats become or merge into
 * the held Promotion. The held Promotion is then posted as STATS_UPDATED, which the bus delivers
 * after this handler returns.
 */
package app.config2;

import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.model.CouponResponse;
import message.Message;

/**
 * The player's stats (the promotion with the coupons the player owns) and token, as the game server sends them in
 * a message of this shape; new stats are merged in and posted as STATS_UPDATED.
 */
public class StatsConfig implements EventListener {
    private static final StatsConfig INSTANCE = new StatsConfig();

    /**
     * Public because Gson fills the same fields when a payload is read as a StatsConfig.
     */
    public CouponResponse.Promotion stats;
    public String token;

    public static StatsConfig getInstance() {
        return INSTANCE;
    }

    private StatsConfig() {
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        StatsConfig update = ((Message) payload).payloadAs(StatsConfig.class);
        if (update == null) {
            return;
        }
        if (update.token != null) {
            token = update.token;
        }
        if (update.stats != null) {
            if (stats == null) {
                stats = update.stats;
            } else {
                // The held object is merged into, not replaced, so every STATS_UPDATED carries the
                // same instance.
                stats.merge(update.stats, null);
            }
            // Posted only when stats came in; a message carrying only a token posts nothing.
            EventBus.getInstance().post(EventType.STATS_UPDATED, stats);
        }
    }
}
