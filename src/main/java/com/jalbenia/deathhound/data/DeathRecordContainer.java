/*
 * Wraps a list of death records, tagged with the world key, the player UUID and a file version
 * that defaults to 1. The full constructor stores the list reference directly and getRecords
 * returns that same reference, so changes made through either side are shared. The no-arg
 * constructor leaves records null until setRecords is called.
 */
package com.jalbenia.deathhound.data;

import java.util.List;

/**
 * Container for the record file.
 */
public class DeathRecordContainer {
    private int fileVersion = 1;
    private String worldKey;
    private String playerUuid;
    private List<DeathRecord> records;

    public DeathRecordContainer() {
    }

    public DeathRecordContainer(String worldKey, String playerUuid, List<DeathRecord> records) {
        this.fileVersion = 1;
        this.worldKey = worldKey;
        this.playerUuid = playerUuid;
        this.records = records;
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

    public String getPlayerUuid() {
        return playerUuid;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public List<DeathRecord> getRecords() {
        return records;
    }

    public void setRecords(List<DeathRecord> records) {
        this.records = records;
    }
}
