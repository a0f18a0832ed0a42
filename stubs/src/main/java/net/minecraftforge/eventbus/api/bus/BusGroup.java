// Stand-in for EventBus 7's BusGroup: a group of buses, one per event type, with annotated listener registration.
package net.minecraftforge.eventbus.api.bus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup("default");

    private final String name;
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    public BusGroup(String name) {
        this.name = name;
    }

    /** Registers the listener's own @SubscribeEvent methods, private ones too when the lookup can reach them. */
    public void register(MethodHandles.Lookup lookup, Object listener) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1) continue;
            MethodHandle handle;
            try {
                handle = lookup.unreflect(method).bindTo(listener);
            } catch (IllegalAccessException e) {
                continue;
            }
            // Listeners run in the order added; EventBus 7 orders them by priority, which this
            // stub lacks.
            add(method.getParameterTypes()[0], event -> {
                try {
                    handle.invoke(event);
                } catch (Throwable t) {
                    throw new RuntimeException("Listener " + method + " failed on bus group " + name, t);
                }
            });
        }
    }

    /** Registers the listener's public @SubscribeEvent methods. */
    public void register(Object listener) {
        register(MethodHandles.publicLookup(), listener);
    }

    @SuppressWarnings("unchecked")
    void add(Class<?> eventType, Consumer<?> listener) {
        listeners.computeIfAbsent(eventType, t -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) listener);
    }

    List<Consumer<Object>> listeners(Class<?> eventType) {
        return listeners.getOrDefault(eventType, List.of());
    }
}
