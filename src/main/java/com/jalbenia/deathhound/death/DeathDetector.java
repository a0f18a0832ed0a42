package com.jalbenia.deathhound.death;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.data.DeathRecord;
import com.jalbenia.deathhound.data.DeathStore;
import com.jalbenia.deathhound.data.WorldKeyResolver;
import com.jalbenia.deathhound.waypoint.WaypointManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

/**
 * Detects player deaths and records them.
 * Uses tick-based polling of player.isDeadOrDying() to detect the alive -> dead transition.
 * Also uses health <= 0 detection as a fallback.
 */
public class DeathDetector {
    
    /**
     * Created lazily on first use. All detection state lives on this one instance and is shared by
     * every hook.
     */
    private static DeathDetector instance;
    
    /**
     * Stays true from the moment a death is recorded until a respawn reset. Every recording path
     * checks it, so one death yields one record.
     */
    private boolean recordedThisDeath = false;
    
    // --- Client death detection / gating ---
    // A death is recorded either when the death message arrives or after a short wait without one.
    // A message arriving shortly after the death was recorded patches the cause text of that record.
    private static final long DEATH_MESSAGE_WAIT_MS = 2000L; // delay long enough for PlayerCombatKillPacket to arrive

    /**
     * Set by the tick edge or the health hint. Cleared when the death is recorded or on reset.
     */
    private boolean pendingDeath = false;          // we saw a death transition; waiting briefly for the death message
    private long pendingDeathStartMs = 0L;

    private boolean wasDeadLastTick = false;       // for respawn reset detection

    // The most recently recorded death (so a late message can patch its cause text)
    private String lastRecordedWorldKey;
    private String lastRecordedPlayerUuid;
    private String lastRecordedRecordId;
    private long lastRecordedAtMs = 0L;
    
    private DeathDetector() {
        // Singleton
    }

    public static DeathDetector getInstance() {
        if (instance == null) {
            instance = new DeathDetector();
        }
        return instance;
    }

    // Where the cause text comes from:
    // - Primary: PlayerCombatKillPacket death message (mixin) calls onPlayerCombatKillMessage
    // - Secondary: client-side "player transitioned from alive -> dead" detection (tick loop)
    public void onPlayerDeath() {
        // Records right away without a message. A message that arrives later patches the cause
        // text within the 15 s window.
        recordDeath(null);
    }

    public void onPlayerCombatKillMessage(Component deathMessage) {
        if (deathMessage == null) return;
        String msg = deathMessage.getString();
        if (msg == null || msg.isBlank()) return;

        // If this death has not been recorded yet, record it with the message as its cause.
        if (!recordedThisDeath) {
            // Whichever path reaches recordDeath first wins. The message only becomes the cause
            // text if it wins.
            recordDeath(msg);
            return;
        }

        // If we already recorded a death, update that record if possible.
        maybeUpdateLastCauseText(msg);
    }
    
    private void recordDeath(String causeTextOverride) {
        // Prevent double-recording if multiple paths fire
        if (recordedThisDeath) {
            return;
        }
        
        var mc = Minecraft.getInstance();
        // Returns before the flag is set, so a later tick or message can still record this death.
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Set before the key lookup below, so a failed lookup still ends recording for this death
        // until a respawn reset.
        recordedThisDeath = true;
        pendingDeath = false;
        pendingDeathStartMs = 0L;
        
        // Get current world key
        String worldKey = WorldKeyResolver.resolve();
        String playerUuid = WorldKeyResolver.getPlayerStorageKey();
        
        if (worldKey == null || playerUuid == null) {
            Constants.LOG.warn("Could not resolve world key or player UUID for death recording");
            return;
        }
        
        // Get position
        int x = (int) Math.floor(mc.player.getX());
        // Floor rather than a cast, so negative coordinates land on the right block: -0.5 gives
        // -1, not 0.
        int y = (int) Math.floor(mc.player.getY());
        int z = (int) Math.floor(mc.player.getZ());
        
        // Get dimension
        String dimensionId = mc.level.dimension().location().toString();
        
        // Get cause text (best-effort)
        String causeText = (causeTextOverride != null && !causeTextOverride.isBlank())
                ? causeTextOverride
                : getDeathCause(mc.player);
        
        // Get inventory summary
        ItemCounts itemCounts = countItems(mc.player.getInventory());
        
        // Check keepInventory gamerule (only for singleplayer/integrated server)
        boolean keepInventory = checkKeepInventory();
        
        // Create death record
        DeathRecord record = DeathRecord.create(
            playerUuid,
            worldKey,
            dimensionId,
            x, y, z,
            causeText,
            itemCounts.stacks,
            itemCounts.totalItems,
            keepInventory
        );
        
        // Save to store
        DeathStore.getInstance().add(worldKey, playerUuid, record);

        // Track last recorded death so a late PlayerCombatKillPacket can patch its cause text.
        lastRecordedWorldKey = worldKey;
        lastRecordedPlayerUuid = playerUuid;
        lastRecordedRecordId = record.getRecordId();
        // Starts the 15 s window in which maybeUpdateLastCauseText may still rewrite this record.
        lastRecordedAtMs = System.currentTimeMillis();
        
        // Auto waypoint behavior
        WaypointManager.getInstance().onDeathRecorded(record);
        
        Constants.LOG.info("Recorded death at [{}, {}, {}] in {}", x, y, z, dimensionId);
    }
    
    // Reset death recording flag when player respawns
    public void onPlayerRespawn() {
        // Also forgets the last record, so a message arriving after respawn cannot patch the old
        // death.
        recordedThisDeath = false;
        pendingDeath = false;
        pendingDeathStartMs = 0L;
        wasDeadLastTick = false;
        lastRecordedWorldKey = null;
        lastRecordedPlayerUuid = null;
        lastRecordedRecordId = null;
        lastRecordedAtMs = 0L;
        Constants.LOG.debug("Reset death recording flag on respawn");
    }
    
    /**
     * Poll player state once per client tick.
     * After a short wait for the death message, the death is recorded without one.
     */
    public void onClientTick() {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null) {
            // With no player, the next death is treated as fresh.
            wasDeadLastTick = false;
            recordedThisDeath = false;
            return;
        }

        boolean isDead = player.isDeadOrDying();

        // Detect alive -> dead transition
        if (isDead && !wasDeadLastTick) {
            // The timer starts only on the alive -> dead edge, so staying dead does not restart
            // it.
            pendingDeath = true;
            pendingDeathStartMs = System.currentTimeMillis();
        }

        // After the wait window, if no message arrived, record the death without one.
        if (pendingDeath && !recordedThisDeath) {
            // Example: a death seen at t is recorded on the first tick at or after t + 2000 ms,
            // about 40 ticks at 20 ticks per second.
            long elapsed = System.currentTimeMillis() - pendingDeathStartMs;
            if (elapsed >= DEATH_MESSAGE_WAIT_MS) {
                recordDeath(null);
            }
        }

        // Reset gating when player respawns (dead -> alive)
        if (!isDead && wasDeadLastTick) {
            // Covers respawns the respawn() hook does not report.
            onPlayerRespawn();
        }

        // Must come last: the edge checks above read the previous tick's value.
        wasDeadLastTick = isDead;
    }
    
    /**
     * Health-based strong hint. Still respects pending window so the death message can arrive first.
     */
    public void onHealthChange(float health) {
        // The timer starts only once per death, even if several zero-health updates arrive.
        if (health <= 0 && !recordedThisDeath) {
            if (!pendingDeath) {
                pendingDeath = true;
                pendingDeathStartMs = System.currentTimeMillis();
            }
        } else if (health > 0 && (recordedThisDeath || pendingDeath)) {
            // Any positive health while pending or recorded counts as a respawn and clears all
            // state, including a pending death.
            onPlayerRespawn();
        }
    }

    private void maybeUpdateLastCauseText(String newCauseText) {
        if (lastRecordedWorldKey == null || lastRecordedPlayerUuid == null || lastRecordedRecordId == null) {
            return;
        }

        // Only patch recent deaths to avoid surprising older entries after long sessions.
        long ageMs = System.currentTimeMillis() - lastRecordedAtMs;
        // 15000 ms after recording, late messages are ignored.
        if (ageMs > 15000L) {
            return;
        }

        try {
            DeathRecord rec = DeathStore.getInstance().getRecord(lastRecordedWorldKey, lastRecordedPlayerUuid, lastRecordedRecordId);
            if (rec == null) return;

            String current = rec.getCauseText();
            // Identical non-blank text needs no write. A blank cause is always replaced.
            if (current != null && !current.isBlank() && current.equals(newCauseText)) {
                return;
            }

            rec.setCauseText(newCauseText);
            // The store is rewritten as a whole list, so the patched record is put back by
            // matching record id.
            List<DeathRecord> all =
                    DeathStore.getInstance().load(lastRecordedWorldKey, lastRecordedPlayerUuid);

            for (int i = 0; i < all.size(); i++) {
                if (lastRecordedRecordId.equals(all.get(i).getRecordId())) {
                    all.set(i, rec);
                    break;
                }
            }

            DeathStore.getInstance().save(lastRecordedWorldKey, lastRecordedPlayerUuid, all);
            Constants.LOG.debug("Updated death cause text for record {}", lastRecordedRecordId);
        } catch (Exception e) {
            // On failure the record keeps its earlier cause text.
            Constants.LOG.debug("Failed to update last recorded cause text", e);
        }
    }

    // Best-effort death cause extraction using vanilla-accessible APIs.
    private String getDeathCause(LocalPlayer player) {
        // Prefer the combat tracker death message
        try {
            // The combat tracker gives a readable sentence; the fallback below gives only a damage
            // type id.
            Component deathMessage = player.getCombatTracker().getDeathMessage();
            if (deathMessage != null) {
                String msg = deathMessage.getString();
                if (msg != null && !msg.isBlank()) return msg;
            }
        } catch (Exception e) {
            Constants.LOG.debug("Could not get death message from combat tracker", e);
        }

        // Fall back to last damage source identifier
        try {
            var src = player.getLastDamageSource();
            // Empty string, not null, when nothing is known.
            if (src == null) return "";
            return src.type().msgId();
        } catch (Exception e) {
            Constants.LOG.debug("Could not get last damage source", e);
        }

        return "";
    }
    
    private ItemCounts countItems(Inventory inventory) {
        int stacks = 0;
        int totalItems = 0;
        
        // Count all inventory slots
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                stacks++;
                // Example: 64 torches and 1 sword give 2 stacks and 65 items.
                totalItems += stack.getCount();
            }
        }
        
        return new ItemCounts(stacks, totalItems);
    }
    
    private boolean checkKeepInventory() {
        var mc = Minecraft.getInstance();
        // Only an integrated server exposes gamerules here. On a multiplayer server the result is
        // always false.
        if (mc.getSingleplayerServer() != null && mc.getSingleplayerServer().getWorldData() != null) {
            // Gamerules are read from the integrated server
            try {
                GameRules gameRules = mc.getSingleplayerServer().getGameRules();
                return gameRules.getBoolean(GameRules.RULE_KEEPINVENTORY);
            } catch (Exception e) {
                // If we can't access it, assume false
                Constants.LOG.debug("Could not read keepInventory gamerule", e);
                return false;
            }
        }
        
        // For multiplayer, we can't easily check, so assume false
        return false;
    }
    
    /**
     * Same state reset as onPlayerRespawn, without logging.
     */
    public void reset() {
        recordedThisDeath = false;
        pendingDeath = false;
        pendingDeathStartMs = 0L;
        wasDeadLastTick = false;
        lastRecordedWorldKey = null;
        lastRecordedPlayerUuid = null;
        lastRecordedRecordId = null;
        lastRecordedAtMs = 0L;
    }
    
    private record ItemCounts(int stacks, int totalItems) {}
}
