/*
 * Forge client entry point. The constructor logs startup and registers this object's annotated
 * handlers on the mod bus. Client setup then registers it on the game event bus and adds a chat
 * overlay listener, while key mapping registration creates the H binding. Each client tick opens
 * the UI on key presses, advances death detection and tells the waypoint manager when the resolved
 * world key changes or becomes null.
 */
package com.jalbenia.deathhound;

import com.jalbenia.deathhound.data.WorldKeyResolver;
import com.jalbenia.deathhound.death.DeathDetector;
import com.jalbenia.deathhound.render.HudArrowRenderer;
import com.jalbenia.deathhound.ui.DeathHoundScreen;
import com.jalbenia.deathhound.waypoint.WaypointManager;

import java.lang.invoke.MethodHandles;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

@Mod(Constants.MOD_ID)
public class DeathHoundForge {

    /**
     * Null until onRegisterKeyMappings runs, which is why the tick handler checks it before
     * polling.
     */
    private static KeyMapping openUiKey;

    public DeathHoundForge() {
        Constants.LOG.info("Death Hound initializing on Forge!");
        CommonClass.init();

        FMLJavaModLoadingContext.get().getModBusGroup().register(MethodHandles.lookup(), this);
    }

    @SubscribeEvent
    private void onClientSetup(FMLClientSetupEvent event) {
        Constants.LOG.info("Death Hound client setup on Forge!");
        MinecraftForge.EVENT_BUS.register(this);
        CustomizeGuiOverlayEvent.BUS.addListener(this::onCustomizeGuiOverlay);
    }

    @SubscribeEvent
    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        openUiKey = new KeyMapping(
            Constants.KEYBIND_OPEN_UI,
            GLFW.GLFW_KEY_H,
            Constants.KEYBIND_CATEGORY
        );
        event.register(openUiKey);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();

        // Clicks are drained in a loop, so every press queued this tick is used up. The screen
        // opens only when no other screen is showing.
        while (openUiKey != null && openUiKey.consumeClick()) {
            if (client.screen == null) {
                client.setScreen(new DeathHoundScreen());
            }
        }

        // Death detection and world key resolution
        DeathDetector.getInstance().onClientTick();

        String worldKey = WorldKeyResolver.resolve();
        String playerUuid = WorldKeyResolver.getPlayerStorageKey();

        String currentWorldKey = WaypointManager.getInstance().getCurrentWorldKey();
        // Any new non-null key, including the first one, switches waypoint data. When the key
        // turns null after being set, waypoint state is cleared and the detector is reset.
        if (worldKey != null && !worldKey.equals(currentWorldKey)) {
            WaypointManager.getInstance().onWorldChange(worldKey, playerUuid);
        } else if (worldKey == null && currentWorldKey != null) {
            WaypointManager.getInstance().onWorldChange(null, null);
            DeathDetector.getInstance().reset();
        }
    }

    private void onCustomizeGuiOverlay(CustomizeGuiOverlayEvent event) {
        // The event fires for several overlay subtypes, so filtering to Chat draws the arrow only
        // for Chat events rather than for each subtype.
        if (!(event instanceof CustomizeGuiOverlayEvent.Chat)) {
            return;
        }
        HudArrowRenderer.render(event.getGuiGraphics(), event.getPartialTick());
    }
}
