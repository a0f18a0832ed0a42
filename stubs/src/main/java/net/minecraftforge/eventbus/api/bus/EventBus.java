// Stand-in for EventBus 7's EventBus: the bus of one event type within a bus group.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Consumer;

public final class EventBus<T> {
    private final BusGroup group;
    private final Class<T> eventType;

    private EventBus(BusGroup group, Class<T> eventType) {
        this.group = group;
        this.eventType = eventType;
    }

    public static <T> EventBus<T> create(BusGroup group, Class<T> eventType) {
        return new EventBus<>(group, eventType);
    }

    public void addListener(Consumer<T> listener) {
        group.add(eventType, listener);
    }

    public boolean post(T event) {
        for (Consumer<Object> listener : group.listeners(eventType)) {
            listener.accept(event);
        }
        return false;
    }
}
