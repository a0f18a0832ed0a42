package com.jalbenia.deathhound.data;

import com.jalbenia.deathhound.Constants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the storage keys of the current world and player, and the file names built from them.
 */
public class WorldKeyResolver {

    public static final String LOCAL_PLAYER_KEY = "local";

    /**
     * Key of the current world: "sp:" and the level name in singleplayer, "mp:" and the address on a server.
     */
    @Nullable
    public static String resolve() {
        Minecraft mc = Minecraft.getInstance();
        // Outside a world there is no key, so callers get null.
        if (mc.level == null) {
            return null;
        }
        // The integrated server is checked first, so a singleplayer world is always keyed by its
        // level name.
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null) {
            return "sp:" + server.getWorldData().getLevelName();
        }
        ServerData serverData = mc.getCurrentServer();
        if (serverData != null) {
            return "mp:" + serverData.ip;
        }
        return null;
    }

    /**
     * Key of the current player: "local" in singleplayer, the player's UUID on a server.
     */
    @Nullable
    public static String getPlayerStorageKey() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return null;
        }
        if (mc.getSingleplayerServer() != null) {
            return LOCAL_PLAYER_KEY;
        }
        // On a server each account gets its own key, and so its own files.
        return mc.player.getUUID().toString();
    }

    /**
     * Makes a key safe as part of a file name on any OS; it never contains "_", which separates a file name's parts.
     */
    public static String sanitize(String key) {
        // For example "sp:Alpha_2" gives "sp-Alpha-2". Different keys can therefore give the same
        // name.
        return key.replaceAll("[^A-Za-z0-9.-]", "-");
    }

    /**
     * Base name of the records file: deathhound_[world]_[player].
     */
    public static String generateFilename(String worldKey, String playerUuid) {
        // For example ("sp:Alpha", "local") gives "deathhound_sp-Alpha_local".
        return Constants.MOD_ID + "_" + sanitize(worldKey) + "_" + sanitize(playerUuid);
    }

    /**
     * Base name of the active waypoint file; it never starts with a records file's prefix.
     */
    public static String generateActiveFilename(String worldKey, String playerUuid) {
        return "active_" + generateFilename(worldKey, playerUuid);
    }
}
