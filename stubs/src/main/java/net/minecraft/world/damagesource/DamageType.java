// Stand-in for Minecraft's DamageType: its message id names the death message (death.attack.<msgId>).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
