// Stand-in for Minecraft's ClientLevel: the level the player is in, known by its dimension.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;

public class ClientLevel {
    private final ResourceKey dimension;

    public ClientLevel(ResourceKey dimension) {
        this.dimension = dimension;
    }

    public ResourceKey dimension() {
        return dimension;
    }
}
