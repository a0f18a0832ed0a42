// Stand-in for Forge's TickEvent: the client tick, posted on the default bus group after each tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class TickEvent {
    public static class ClientTickEvent extends TickEvent {
        public static class Post extends ClientTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(BusGroup.DEFAULT, Post.class);
        }
    }
}
