/*
 * Keeps the last config envelope the game server sent, shared by the whole process. The bus hands
 * this listener every SOCKET_MESSAGE, whatever its type, so each payload is tried as an envelope.
 */
package app.config2;

import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.model.ResourceConfig;
import message.Message;

/**
 * The app's config (with the products on sale), as the game server sends it in a message of this shape.
 */
public class AppConfig implements EventListener {
    private static final AppConfig INSTANCE = new AppConfig();

    private ResourceConfig.ConfigEnvelope config;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private AppConfig() {
    }

    public ResourceConfig.ConfigEnvelope getConfig() {
        return config;
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        ResourceConfig.ConfigEnvelope update = ((Message) payload).payloadAs(ResourceConfig.ConfigEnvelope.class);
        // A payload that does not parse, or that parses without a body, keeps the previous config,
        // so getConfig stays null until the first envelope with a body arrives.
        if (update != null && update.body != null) {
            config = update;
        }
    }
}
