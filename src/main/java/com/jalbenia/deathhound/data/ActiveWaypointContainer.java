/*
 * Plain bean pairing a world key with the id of the active record, plus a file version that
 * defaults to 1. It has a no-arg constructor, getters and setters.
 */
package com.jalbenia.deathhound.data;

/**
 * Container for active waypoint data.
 */
public class ActiveWaypointContainer {
    private int fileVersion = 1;
    private String worldKey;
    private String activeRecordId;

    /**
     * Builds an empty instance whose fields are filled by setters. fileVersion keeps its
     * initialiser value of 1.
     */
    public ActiveWaypointContainer() {
    }

    public ActiveWaypointContainer(String worldKey, String activeRecordId) {
        this.fileVersion = 1;
        this.worldKey = worldKey;
        this.activeRecordId = activeRecordId;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getWorldKey() {
        return worldKey;
    }

    public void setWorldKey(String worldKey) {
        this.worldKey = worldKey;
    }

    public String getActiveRecordId() {
        return activeRecordId;
    }

    public void setActiveRecordId(String activeRecordId) {
        this.activeRecordId = activeRecordId;
    }
}
