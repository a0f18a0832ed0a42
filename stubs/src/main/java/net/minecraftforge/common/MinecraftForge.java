// Stand-in for Forge's MinecraftForge: the game-wide event bus group.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public class MinecraftForge {
    public static final BusGroup EVENT_BUS = BusGroup.DEFAULT;
}
