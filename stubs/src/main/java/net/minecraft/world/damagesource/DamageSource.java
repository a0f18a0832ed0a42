// Stand-in for Minecraft's DamageSource: damage of one type.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final DamageType type;

    public DamageSource(DamageType type) {
        this.type = type;
    }

    public DamageType type() {
        return type;
    }
}
