// Stand-in for Minecraft's LocalPlayer (with what it inherits from Entity, LivingEntity and Player): position,
// facing, health, inventory and the damage that killed it. Like the game's, it declares no die(DamageSource).
package net.minecraft.client.player;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final float MAX_HEALTH = 20.0f;
    private static final double EYE_HEIGHT = 1.62;

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private final CombatTracker combatTracker = new CombatTracker(this);
    private DamageSource lastDamageSource;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float health = MAX_HEALTH;

    public LocalPlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + EYE_HEIGHT;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(MAX_HEALTH, health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** The server reports damage taken: it becomes the last damage source and a combat entry. */
    public void handleDamageEvent(DamageSource source) {
        lastDamageSource = source;
        combatTracker.recordDamage(source, 0.0f);
    }

    /** The server sets the health. */
    public void hurtTo(float health) {
        setHealth(health);
        System.out.println("player: health " + this.health);
    }

    /** Asks the server to respawn this player. */
    public void respawn() {
        System.out.println("player: respawn requested");
    }
}
