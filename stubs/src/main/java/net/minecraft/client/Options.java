// Stand-in for Minecraft's Options: the key mappings of the game and its mods.
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
