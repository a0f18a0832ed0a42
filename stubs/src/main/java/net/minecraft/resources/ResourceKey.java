// Stand-in for Minecraft's ResourceKey: the key of a registry entry such as a dimension.
package net.minecraft.resources;

public final class ResourceKey {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static ResourceKey create(ResourceLocation location) {
        return new ResourceKey(location);
    }

    public ResourceLocation location() {
        return location;
    }
}
