// Stand-in for Minecraft's ClientPacketListener: handles the packets the server sends to this client.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;

public class ClientPacketListener {
    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        System.out.println("death message for entity " + packet.playerId() + ": " + packet.message().getString());
    }
}
