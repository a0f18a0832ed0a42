// Stand-in for Minecraft's CombatTracker: the death message from the last damage recorded.
package net.minecraft.world.damagesource;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class CombatTracker {
    private final LocalPlayer mob;
    private DamageSource lastSource;

    public CombatTracker(LocalPlayer mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source, float damage) {
        // Keeps only this source; the game keeps each entry and amount.
        lastSource = source;
    }

    public Component getDeathMessage() {
        String type = lastSource == null ? "generic" : lastSource.type().msgId();
        return Component.translatable("death.attack." + type, mob.getDisplayName());
    }
}
