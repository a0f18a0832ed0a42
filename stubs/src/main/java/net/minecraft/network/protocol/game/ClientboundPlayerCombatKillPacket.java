// Stand-in for Minecraft's ClientboundPlayerCombatKillPacket: a player's death and its message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundPlayerCombatKillPacket(int playerId, Component message) {
}
