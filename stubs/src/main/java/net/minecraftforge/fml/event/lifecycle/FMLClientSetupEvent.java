// Stand-in for Forge's FMLClientSetupEvent: posted on each mod's bus group once the client is set up.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
