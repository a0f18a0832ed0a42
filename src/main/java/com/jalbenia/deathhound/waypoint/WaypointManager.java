package com.jalbenia.deathhound.waypoint;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.config.DeathHoundConfig;
import com.jalbenia.deathhound.data.DeathRecord;
import com.jalbenia.deathhound.data.DeathStore;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Manages the active waypoint for navigation.
 */
public class WaypointManager {
    
    private static WaypointManager instance;
    
    @Nullable
    private DeathRecord activeWaypoint;
    
    @Nullable
    private String currentWorldKey;
    
    @Nullable
    private String currentPlayerUuid;
    
    private WaypointManager() {}
    
    public static WaypointManager getInstance() {
        if (instance == null) {
            instance = new WaypointManager();
        }
        return instance;
    }
    
    // ===== Active Waypoint Management =====
    
    /**
     * Get the currently active waypoint.
     */
    @Nullable
    public DeathRecord getActiveWaypoint() {
        return activeWaypoint;
    }
    
    /**
     * Check if there's an active waypoint.
     */
    public boolean hasActiveWaypoint() {
        return activeWaypoint != null;
    }
    
    /**
     * Set the active waypoint by record ID.
     */
    public void setActive(@Nullable String recordId) {
        // A lookup by ID needs the world and player, so without them the call does nothing, even
        // for a null ID.
        if (currentWorldKey == null || currentPlayerUuid == null) {
            Constants.LOG.warn("Cannot set active waypoint - no world context");
            return;
        }
        
        if (recordId == null) {
            clearActive();
            return;
        }
        
        DeathRecord record = DeathStore.getInstance()
            .getRecord(currentWorldKey, currentPlayerUuid, recordId);
        
        if (record != null) {
            activeWaypoint = record;
            // Persist the selection
            DeathStore.getInstance().saveActiveRecordId(currentWorldKey, currentPlayerUuid, recordId);
            Constants.LOG.debug("Set active waypoint to {}", recordId);
        } else {
            // An unknown ID leaves the previous active waypoint unchanged.
            Constants.LOG.warn("Could not find record {} to set as active", recordId);
        }
    }
    
    /**
     * Set the active waypoint directly.
     */
    public void setActive(@Nullable DeathRecord record) {
        if (record == null) {
            clearActive();
            return;
        }
        
        // Unlike the ID overload, this sets the waypoint in memory even without a world context;
        // it is saved only when a context exists.
        activeWaypoint = record;
        // Persist the selection
        if (currentWorldKey != null && currentPlayerUuid != null) {
            DeathStore.getInstance().saveActiveRecordId(currentWorldKey, currentPlayerUuid, record.getRecordId());
        }
        Constants.LOG.debug("Set active waypoint to {} at [{}, {}, {}]", 
            record.getRecordId(), record.getX(), record.getY(), record.getZ());
    }
    
    /**
     * Clear the active waypoint.
     */
    public void clearActive() {
        activeWaypoint = null;
        // Persist the cleared selection
        if (currentWorldKey != null && currentPlayerUuid != null) {
            DeathStore.getInstance().saveActiveRecordId(currentWorldKey, currentPlayerUuid, null);
        }
        Constants.LOG.debug("Cleared active waypoint");
    }
    
    // ===== Event Handlers =====
    
    /**
     * Called when a record is deleted.
     */
    public void onRecordDeleted(String recordId) {
        // Clear active if it was the deleted record
        if (activeWaypoint != null && activeWaypoint.getRecordId().equals(recordId)) {
            // The match is by record ID, and clearing also saves the cleared selection.
            clearActive();
        }
    }
    
    /**
     * Called when all records are cleared.
     */
    public void onAllRecordsCleared() {
        clearActive();
    }
    
    /**
     * Called when the world/server changes.
     */
    public void onWorldChange(@Nullable String worldKey, @Nullable String playerUuid) {
        // Save current active record ID before switching
        if (currentWorldKey != null && activeWaypoint != null && currentPlayerUuid != null) {
            // This must run before the context fields are reassigned; otherwise the old selection
            // would be saved under the new world and player.
            DeathStore.getInstance().saveActiveRecordId(currentWorldKey, currentPlayerUuid, activeWaypoint.getRecordId());
        }
        
        this.currentWorldKey = worldKey;
        this.currentPlayerUuid = playerUuid;
        
        // Clear cached waypoint
        activeWaypoint = null;
        
        // Try to restore previously selected waypoint for this world
        if (worldKey != null && playerUuid != null) {
            String savedRecordId = DeathStore.getInstance().loadActiveRecordId(worldKey, playerUuid);
            if (savedRecordId != null) {
                DeathRecord record = DeathStore.getInstance().getRecord(worldKey, playerUuid, savedRecordId);
                if (record != null) {
                    activeWaypoint = record;
                    Constants.LOG.debug("Loaded active waypoint {} for world {}", savedRecordId, worldKey);
                } else {
                    // Record no longer exists, clear the saved ID
                    DeathStore.getInstance().saveActiveRecordId(worldKey, playerUuid, null);
                }
            }
            return;
        }
        
        Constants.LOG.debug("World context cleared");
    }
    
    /**
     * Called when a death is recorded.
     */
    public void onDeathRecorded(DeathRecord record) {
        // Auto-set as active if configured
        if (DeathHoundConfig.getInstance().autoTrackNewestOnDeath) {
            // Replaces any current selection, including one the player picked by hand.
            setActive(record);
        }
    }
    
    // ===== Context Getters =====
    
    @Nullable
    public String getCurrentWorldKey() {
        return currentWorldKey;
    }
    
    @Nullable
    public String getCurrentPlayerUuid() {
        return currentPlayerUuid;
    }
    
    // ===== Distance Calculations =====
    
    /**
     * Get the distance to the active waypoint in blocks.
     * Returns -1 if no active waypoint, no player/level, or different dimension.
     */
    public double getDistanceToActive() {
        if (activeWaypoint == null) {
            // -1 is the "no distance" value; a real distance is never negative.
            return -1;
        }
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return -1;
        }
        
        // Check if in same dimension
        String currentDim = mc.level.dimension().location().toString();
        // Dimensions are compared as resource-location strings, such as "minecraft:overworld".
        if (!currentDim.equals(activeWaypoint.getDimensionId())) {
            return -1;
        }
        
        // The stored coordinates are block positions, so 0.5 is added to aim at the block's
        // centre. Example: waypoint x=10 and player x=10.0 give dx=0.5.
        double dx = activeWaypoint.getX() + 0.5 - mc.player.getX();
        double dy = activeWaypoint.getY() + 0.5 - mc.player.getY();
        double dz = activeWaypoint.getZ() + 0.5 - mc.player.getZ();
        
        DeathHoundConfig config = DeathHoundConfig.getInstance();
        // Horizontal mode ignores height, so a waypoint straight below the player reads as 0.
        if (config.distanceMode == DeathHoundConfig.DistanceMode.HORIZONTAL) {
            return Math.sqrt(dx * dx + dz * dz);
        }
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
    
    /**
     * Check if active waypoint is in the same dimension as the player.
     */
    public boolean isActiveInSameDimension() {
        if (activeWaypoint == null) {
            return false;
        }
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return false;
        }
        
        String currentDim = mc.level.dimension().location().toString();
        return currentDim.equals(activeWaypoint.getDimensionId());
    }
    
    /**
     * Get records that should have markers rendered in world.
     */
    public List<DeathRecord> getRecordsForMarkerRendering() {
        if (currentWorldKey == null || currentPlayerUuid == null) {
            return List.of();
        }
        
        DeathHoundConfig config = DeathHoundConfig.getInstance();
        
        if (config.markerRenderMode == DeathHoundConfig.MarkerRenderMode.ACTIVE_ONLY) {
            // Returns at most one marker.
            return activeWaypoint != null ? List.of(activeWaypoint) : List.of();
        }
        
        // Other modes: the first markerLastN stored records
        List<DeathRecord> allRecords = DeathStore.getInstance().load(currentWorldKey, currentPlayerUuid);
        // Stream.limit throws on a negative markerLastN, and 0 gives an empty list.
        return allRecords.stream()
            .limit(config.markerLastN)
            .toList();
    }
}
