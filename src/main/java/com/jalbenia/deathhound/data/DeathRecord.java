/*
 * Data bean for one death: who died and when, the world, dimension and block position, the cause
 * text, item totals and whether inventory was kept. The static create factory fills every field,
 * generating a random UUID string as recordId and stamping the current wall-clock time. The no-arg
 * constructor and setters allow building or changing a record field by field.
 * getDimensionShortLabel turns a namespaced dimension id into a display label.
 */
package com.jalbenia.deathhound.data;

import java.util.UUID;

/**
 * A single death record entry.
 */
public class DeathRecord {
    /**
     * A record built with the no-arg constructor starts at version 1 unless it is set otherwise.
     */
    private int schemaVersion = 1;
    private String recordId;
    private String playerUuid;
    /**
     * Milliseconds since the Unix epoch, taken from System.currentTimeMillis in create.
     */
    private long timeEpochMs;
    private String worldKey;
    private String dimensionId;
    private int x;
    private int y;
    private int z;
    private String causeText;
    private int totalItemStacks;
    private int totalItemCount;
    private boolean keepInventory;

    public DeathRecord() {
    }

    public static DeathRecord create(
            String playerUuid,
            String worldKey,
            String dimensionId,
            int x, int y, int z,
            String causeText,
            int totalItemStacks,
            int totalItemCount,
            boolean keepInventory) {
        DeathRecord record = new DeathRecord();
        record.schemaVersion = 1;
        // The id is random rather than derived from contents, so two deaths at the same place and
        // moment still get different ids.
        record.recordId = UUID.randomUUID().toString();
        record.playerUuid = playerUuid;
        record.timeEpochMs = System.currentTimeMillis();
        record.worldKey = worldKey;
        record.dimensionId = dimensionId;
        record.x = x;
        record.y = y;
        record.z = z;
        record.causeText = causeText;
        record.totalItemStacks = totalItemStacks;
        record.totalItemCount = totalItemCount;
        record.keepInventory = keepInventory;
        return record;
    }

    // Getters
    public int getSchemaVersion() {
        return schemaVersion;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public long getTimeEpochMs() {
        return timeEpochMs;
    }

    public String getWorldKey() {
        return worldKey;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getCauseText() {
        return causeText;
    }

    public int getTotalItemStacks() {
        return totalItemStacks;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public boolean isKeepInventory() {
        return keepInventory;
    }

    // Setters
    public void setSchemaVersion(int schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setTimeEpochMs(long timeEpochMs) {
        this.timeEpochMs = timeEpochMs;
    }

    public void setWorldKey(String worldKey) {
        this.worldKey = worldKey;
    }

    public void setDimensionId(String dimensionId) {
        this.dimensionId = dimensionId;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setCauseText(String causeText) {
        this.causeText = causeText;
    }

    public void setTotalItemStacks(int totalItemStacks) {
        this.totalItemStacks = totalItemStacks;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    /**
     * Formats the dimension ID for display.
     */
    public String getDimensionShortLabel() {
        if (dimensionId == null) return "Unknown";
        // lastIndexOf keeps only the text after the final colon, dropping the namespace.
        int colonIndex = dimensionId.lastIndexOf(':');
        // The length check skips ids that end in a colon, where the name would be empty and
        // substring(0, 1) would throw.
        if (colonIndex >= 0 && colonIndex < dimensionId.length() - 1) {
            // Capitalize first letter
            String name = dimensionId.substring(colonIndex + 1);
            // For example, minecraft:the_nether becomes The_nether. Only the first letter changes,
            // and underscores stay.
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        // Ids with no colon, or that end in one, are returned unchanged.
        return dimensionId;
    }

    @Override
    public String toString() {
        // Leaves out playerUuid, time, cause and keepInventory, and shows items as stacks/count.
        return String.format("DeathRecord{id=%s, dim=%s, pos=[%d,%d,%d], items=%d/%d}",
                recordId, dimensionId, x, y, z, totalItemStacks, totalItemCount);
    }
}
