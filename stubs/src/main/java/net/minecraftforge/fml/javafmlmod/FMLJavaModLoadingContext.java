// Stand-in for Forge's FMLJavaModLoadingContext: the loading context of the mod being constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final BusGroup modBusGroup;

    /** Creates the context for the next mod to construct, with its own bus group. */
    public FMLJavaModLoadingContext(String modId) {
        this.modBusGroup = new BusGroup(modId);
        current = this;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }
}
