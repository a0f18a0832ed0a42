// Stand-in for Forge's CustomizeGuiOverlayEvent: posted while the HUD is drawn; Chat is the chat overlay's turn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class CustomizeGuiOverlayEvent {
    public static final EventBus<CustomizeGuiOverlayEvent> BUS = EventBus.create(BusGroup.DEFAULT, CustomizeGuiOverlayEvent.class);

    private final GuiGraphics guiGraphics;
    private final float partialTick;

    protected CustomizeGuiOverlayEvent(GuiGraphics guiGraphics, float partialTick) {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /**
     * Unlike Forge's Chat event, this one carries no chat position that listeners could read or
     * move.
     */
    public static class Chat extends CustomizeGuiOverlayEvent {
        public Chat(GuiGraphics guiGraphics, float partialTick) {
            super(guiGraphics, partialTick);
        }
    }
}
