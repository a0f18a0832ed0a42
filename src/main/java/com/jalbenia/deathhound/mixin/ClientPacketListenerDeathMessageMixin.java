package com.jalbenia.deathhound.mixin;

import com.jalbenia.deathhound.death.DeathDetector;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the death message sent by the server via PlayerCombatKillPacket
 * and passes it on to the DeathDetector.
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerDeathMessageMixin {

    /**
     * Runs after vanilla has handled the packet.
     */
    @Inject(method = "handlePlayerCombatKill", at = @At("TAIL"))
    private void deathhound$onPlayerCombatKill(ClientboundPlayerCombatKillPacket packet, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Packets can arrive before the local player exists.
        if (mc.player == null) return;

        // Ignore deaths of other players
        if (packet.playerId() != mc.player.getId()) return;

        // Records the death with this message, or patches the cause text of the last record.
        DeathDetector.getInstance().onPlayerCombatKillMessage(packet.message());
    }
}
