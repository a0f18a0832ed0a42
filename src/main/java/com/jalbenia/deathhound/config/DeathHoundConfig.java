/*
 * Holds user settings as a lazily loaded singleton backed by pretty-printed JSON under the game
 * directory's config folder. getInstance loads on first use, and reload replaces the instance from
 * disk. A missing, empty or unreadable file falls back to defaults, which are then written out.
 * Saving writes a temporary file and moves it over the real one. The marker colour is packed into
 * one int as RGBA, one byte per channel.
 */
package com.jalbenia.deathhound.config;

import com.jalbenia.deathhound.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

public class DeathHoundConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced wholesale by reload, so callers holding the old object keep its old values.
     */
    private static DeathHoundConfig instance;

    // General and HUD arrow settings
    public int maxRecords = 50;
    public boolean autoTrackNewestOnDeath = true;
    public boolean arrowEnabled = true;
    public DistanceMode distanceMode = DistanceMode.HORIZONTAL;

    // 3D marker settings
    public boolean markerEnabled = true;
    public MarkerRenderMode markerRenderMode = MarkerRenderMode.ACTIVE_ONLY;
    public int markerLastN = 3;
    public int markerMaxDistance = 4096;
    public MarkerHeightMode markerHeightMode = MarkerHeightMode.WORLD_TOP;
    public int markerFixedHeight = 256;
    /**
     * Red sits in the top byte, down to alpha in the low byte. For example, 0xFF00FFFF is red 255,
     * green 0, blue 255, alpha 255.
     */
    public int markerColorRGBA = 0xFF00FFFF;

    // UI settings
    public SortMode uiSortMode = SortMode.NEWEST_FIRST;

    // Debug settings
    public boolean debugLogging = false;

    public enum DistanceMode {
        HORIZONTAL,
        THREE_D
    }

    public enum MarkerRenderMode {
        ACTIVE_ONLY,
        LAST_N
    }

    public enum MarkerHeightMode {
        WORLD_TOP,
        FIXED
    }

    public enum SortMode {
        NEWEST_FIRST,
        OLDEST_FIRST
    }

    public static DeathHoundConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void reload() {
        instance = load();
    }

    private static Path getConfigPath() {
        Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
        return gameDir.resolve("config").resolve(Constants.CONFIG_DIR).resolve("config.json");
    }

    private static DeathHoundConfig load() {
        Path path = getConfigPath();

        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file. Fields absent from the JSON keep their
                // field-initialiser defaults, because the implicit no-arg constructor runs.
                DeathHoundConfig config = GSON.fromJson(reader, DeathHoundConfig.class);
                if (config != null) {
                    Constants.LOG.debug("Loaded config from {}", path);
                    return config;
                }
            } catch (Exception e) {
                Constants.LOG.error("Failed to load config from {}, using defaults", path, e);
            }
        }

        // Return defaults and save them
        DeathHoundConfig config = new DeathHoundConfig();
        config.save();
        return config;
    }

    public void save() {
        try {
            Path path = getConfigPath();
            Files.createDirectories(path.getParent());

            // Writing to a sibling .tmp file first means a failed write leaves the existing
            // config.json untouched.
            Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
            // The move replaces config.json in one step, so a reader never sees a half-written
            // file.
            Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Constants.LOG.debug("Saved config to {}", path);
        } catch (IOException e) {
            Constants.LOG.error("Failed to save config", e);
        }
    }

    // Helper methods for color handling
    public float getMarkerRed() {
        // For 0xFF00FFFF, shifting right 24 and masking gives 0xFF, so red is 1.0. The mask also
        // strips sign bits left by the arithmetic shift.
        return ((markerColorRGBA >> 24) & 0xFF) / 255.0f;
    }

    public float getMarkerGreen() {
        return ((markerColorRGBA >> 16) & 0xFF) / 255.0f;
    }

    public float getMarkerBlue() {
        return ((markerColorRGBA >> 8) & 0xFF) / 255.0f;
    }

    public float getMarkerAlpha() {
        return (markerColorRGBA & 0xFF) / 255.0f;
    }

    public void setMarkerColor(int r, int g, int b, int a) {
        // Each argument is masked to its low byte, so 256 becomes 0 instead of spilling into the
        // next channel.
        markerColorRGBA = ((r & 0xFF) << 24) | ((g & 0xFF) << 16) | ((b & 0xFF) << 8) | (a & 0xFF);
    }
}
