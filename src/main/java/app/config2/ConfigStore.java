/*
 * Holds the store's public key for the process: every SOCKET_MESSAGE payload is read as a
 * StoreConfig, and it replaces the held one only when it carries a publicKey.
 */
package app.config2;

import app.eventbus.EventListener;
import app.eventbus.EventType;
import message.Message;

/**
 * The store settings (the public key of the app's purchases), as the game server sends them in a message of this
 * shape; the key is empty until then.
 */
public class ConfigStore implements EventListener {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static class StoreConfig {
        public String publicKey;
    }

    private StoreConfig config = new StoreConfig();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private ConfigStore() {
        // Starting with an empty key means getConfig never returns null and publicKey can be read
        // before any message.
        config.publicKey = "";
    }

    public StoreConfig getConfig() {
        return config;
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        StoreConfig update = ((Message) payload).payloadAs(StoreConfig.class);
        // A message without publicKey, which is any message of another shape, keeps the old
        // config; a matching one replaces the object whole rather than merging into it.
        if (update != null && update.publicKey != null) {
            config = update;
        }
    }
}
