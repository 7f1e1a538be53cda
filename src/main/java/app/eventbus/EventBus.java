/*
 * Routes events by type: register appends a listener to its type's list, and post queues one
 * Runnable on the main looper that calls that type's listeners in registration order. Listeners
 * are never called inside post, even on the main thread, so events reach them later and in the
 * order they were posted. Nothing removes a listener.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events to the listeners registered for their type, in order, on the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * EnumMap is not thread-safe, so it is touched only inside the synchronized register and
     * listenersOf.
     */
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    private EventBus() {
    }

    /** A listener registered twice for a type gets its events once. */
    public synchronized void register(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            // A copy-on-write list lets delivery iterate outside the lock while register adds to
            // it; a listener added during a delivery is not seen by that delivery.
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void post(final EventType type, final Object payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is looked up when the Runnable runs, not when post was called, so a
                // listener registered in between still gets the event.
                for (EventListener listener : listenersOf(type)) {
                    listener.onEvent(type, payload);
                }
            }
        });
    }

    private synchronized List<EventListener> listenersOf(EventType type) {
        List<EventListener> list = listeners.get(type);
        // A type with no listeners gets a fresh empty list, which is not stored, so the event is
        // dropped.
        return list == null ? new CopyOnWriteArrayList<EventListener>() : list;
    }
}
