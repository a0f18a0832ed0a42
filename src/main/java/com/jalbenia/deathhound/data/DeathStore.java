package com.jalbenia.deathhound.data;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.config.DeathHoundConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * JSON-based persistence for death records.
 */
public class DeathStore {
    /**
     * Records and active-waypoint files live under config/deathhound. The last loaded list is held
     * in memory for one world and player at a time.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static DeathStore instance;

    private final Path configDir;

    // In-memory cache
    private String cachedWorldKey;
    private String cachedPlayerUuid;
    /**
     * Valid only for cachedWorldKey and cachedPlayerUuid; null means nothing is cached.
     */
    private List<DeathRecord> cachedRecords;

    private DeathStore(Path configDir) {
        this.configDir = configDir;
    }

    /**
     * The directory is fixed on the first call, from the game directory.
     */
    public static DeathStore getInstance() {
        if (instance == null) {
            Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
            Path configPath = gameDir.resolve("config").resolve(Constants.CONFIG_DIR);
            instance = new DeathStore(configPath);
        }
        return instance;
    }

    private void ensureDirectory() throws IOException {
        if (!Files.exists(configDir)) {
            Files.createDirectories(configDir);
        }
    }

    private Path getRecordsPath(String worldKey, String playerUuid) {
        String filename = WorldKeyResolver.generateFilename(worldKey, playerUuid) + ".json";
        return configDir.resolve(filename);
    }

    @Nullable
    private Path findSingleplayerFallbackRecordsPath(String worldKey) {
        // Picks the most recently modified file whose name starts with the mod id and sanitized
        // world key, whatever player part follows. Files whose time cannot be read compare as
        // equal, and any failure yields null.
        try {
            if (!Files.exists(configDir) || !Files.isDirectory(configDir)) {
                return null;
            }

            String prefix = Constants.MOD_ID + "_" + WorldKeyResolver.sanitize(worldKey) + "_";
            return Files.list(configDir)
                    .filter(p -> {
                        String name = p.getFileName().toString();
                        return name.startsWith(prefix) && name.endsWith(".json");
                    })
                    .sorted((a, b) -> {
                        try {
                            return Long.compare(Files.getLastModifiedTime(b).toMillis(),
                                    Files.getLastModifiedTime(a).toMillis());
                        } catch (IOException ignored) {
                            return 0;
                        }
                    })
                    .findFirst()
                    .orElse(null);
        } catch (Exception e) {
            Constants.LOG.debug("Failed to scan for singleplayer fallback records", e);
            return null;
        }
    }

    private Path getActivePath(String worldKey, String playerUuid) {
        String filename = WorldKeyResolver.generateActiveFilename(worldKey, playerUuid) + ".json";
        return configDir.resolve(filename);
    }

    /**
     * Loads death records for the given world and player.
     */
    public List<DeathRecord> load(String worldKey, String playerUuid) {
        // Return cached if same world and player
        if (worldKey.equals(cachedWorldKey) && playerUuid.equals(cachedPlayerUuid) && cachedRecords != null) {
            // Returns a copy so callers such as add and delete can change the list without
            // touching the cache.
            return new ArrayList<>(cachedRecords);
        }

        Path path = getRecordsPath(worldKey, playerUuid);
        if (!Files.exists(path)) {
            // Singleplayer: fall back to the newest records file for this world
            // and migrate it to the local player's path.
            if (WorldKeyResolver.LOCAL_PLAYER_KEY.equals(playerUuid)) {
                Path fallback = findSingleplayerFallbackRecordsPath(worldKey);
                if (fallback != null && Files.exists(fallback)) {
                    try (Reader reader = Files.newBufferedReader(fallback, StandardCharsets.UTF_8)) {
                        DeathRecordContainer container = GSON.fromJson(reader, DeathRecordContainer.class);
                        if (container != null && container.getRecords() != null) {
                            List<DeathRecord> loaded = new ArrayList<>(container.getRecords());
                            // Copies the fallback records to the local player's own path so later
                            // loads read that file directly. The fallback file is left in place.
                            save(worldKey, playerUuid, loaded);
                            cachedWorldKey = worldKey;
                            cachedPlayerUuid = playerUuid;
                            cachedRecords = new ArrayList<>(loaded);
                            Constants.LOG.debug("Loaded {} death records via singleplayer fallback for world {}",
                                    loaded.size(), worldKey);
                            return new ArrayList<>(cachedRecords);
                        }
                    } catch (Exception e) {
                        Constants.LOG.error("Failed to load death records from singleplayer fallback {}", fallback, e);
                    }
                }
            }

            // A missing file is cached as an empty list, so later loads skip the disk until a save
            // or invalidateCache.
            Constants.LOG.debug("No death records file found for world {} player {}", worldKey, playerUuid);
            cachedWorldKey = worldKey;
            cachedPlayerUuid = playerUuid;
            cachedRecords = new ArrayList<>();
            return new ArrayList<>();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            DeathRecordContainer container = GSON.fromJson(reader, DeathRecordContainer.class);
            if (container != null && container.getRecords() != null) {
                cachedWorldKey = worldKey;
                cachedPlayerUuid = playerUuid;
                cachedRecords = new ArrayList<>(container.getRecords());
                Constants.LOG.debug("Loaded {} death records for world {}", cachedRecords.size(), worldKey);
                return new ArrayList<>(cachedRecords);
            }
        } catch (Exception e) {
            Constants.LOG.error("Failed to load death records from {}", path, e);
        }

        // Reached on read errors or a container without records; the empty list is cached the same
        // way as a missing file.
        cachedWorldKey = worldKey;
        cachedPlayerUuid = playerUuid;
        cachedRecords = new ArrayList<>();
        return new ArrayList<>();
    }

    /**
     * Saves death records for the given world and player.
     */
    public void save(String worldKey, String playerUuid, List<DeathRecord> records) {
        // The cache changes only after the move succeeds. On IOException it keeps its previous
        // contents and the error is only logged.
        try {
            ensureDirectory();
            Path path = getRecordsPath(worldKey, playerUuid);
            // Same temp-file-then-atomic-move as the config, so a failed write never truncates the
            // records file.
            Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");

            DeathRecordContainer container = new DeathRecordContainer(worldKey, playerUuid, records);

            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(container, writer);
            }

            Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

            // Update cache
            cachedWorldKey = worldKey;
            cachedPlayerUuid = playerUuid;
            cachedRecords = new ArrayList<>(records);

            Constants.LOG.debug("Saved {} death records for world {}", records.size(), worldKey);
        } catch (IOException e) {
            Constants.LOG.error("Failed to save death records for world {}", worldKey, e);
        }
    }

    /**
     * Adds a new death record and saves to disk.
     */
    public void add(String worldKey, String playerUuid, DeathRecord record) {
        // load returns a copy, so the insert and trim below reach the cache only through save.
        List<DeathRecord> records = load(worldKey, playerUuid);

        // Add to front (newest first)
        records.add(0, record);

        // Enforce max records
        int maxRecords = DeathHoundConfig.getInstance().maxRecords;
        // Index 0 is newest, so trimming keeps the newest entries: with maxRecords 50 and 51
        // entries, the oldest is dropped.
        if (records.size() > maxRecords) {
            records = records.stream().limit(maxRecords).collect(Collectors.toList());
        }

        save(worldKey, playerUuid, records);
        Constants.LOG.info("Added death record at [{}, {}, {}] in {}",
                record.getX(), record.getY(), record.getZ(), record.getDimensionId());
    }

    /**
     * Deletes a death record by ID and saves to disk.
     */
    public void delete(String worldKey, String playerUuid, String recordId) {
        List<DeathRecord> records = load(worldKey, playerUuid);

        // Removes every entry with that ID. The file is rewritten only if something was removed.
        boolean removed = records.removeIf(r -> r.getRecordId().equals(recordId));
        if (removed) {
            save(worldKey, playerUuid, records);
            Constants.LOG.debug("Deleted death record {}", recordId);
        }
    }

    /**
     * Clears all death records and writes an empty container to disk.
     */
    public void clear(String worldKey, String playerUuid) {
        // Writes an empty file rather than deleting it, so a singleplayer load does not fall back
        // to another records file for this world.
        save(worldKey, playerUuid, new ArrayList<>());
        Constants.LOG.info("Cleared all death records for world {}", worldKey);
    }

    /**
     * Gets a record by ID.
     */
    @Nullable
    public DeathRecord getRecord(String worldKey, String playerUuid, String recordId) {
        // Goes through the cache, so there is no disk read when the same world and player were
        // loaded last.
        List<DeathRecord> records = load(worldKey, playerUuid);
        return records.stream()
                .filter(r -> r.getRecordId().equals(recordId))
                .findFirst()
                .orElse(null);
    }

    // === Active Waypoint Persistence ===

    /**
     * Loads the active waypoint record ID for the given world and player.
     */
    @Nullable
    public String loadActiveRecordId(String worldKey, String playerUuid) {
        // Not cached, so each call reads the file. A missing, unreadable or empty file gives null.
        Path path = getActivePath(worldKey, playerUuid);
        if (!Files.exists(path)) {
            return null;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            ActiveWaypointContainer container = GSON.fromJson(reader, ActiveWaypointContainer.class);
            if (container != null) {
                return container.getActiveRecordId();
            }
        } catch (Exception e) {
            Constants.LOG.error("Failed to load active waypoint from {}", path, e);
        }

        return null;
    }

    /**
     * Saves the active waypoint record ID for the given world and player.
     */
    public void saveActiveRecordId(String worldKey, String playerUuid, @Nullable String recordId) {
        try {
            ensureDirectory();
            Path path = getActivePath(worldKey, playerUuid);
            Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");

            // Gson omits null fields by default, so a null recordId is saved without the key and
            // loads back as null.
            ActiveWaypointContainer container = new ActiveWaypointContainer(worldKey, recordId);

            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(container, writer);
            }

            Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

            Constants.LOG.debug("Saved active waypoint {} for world {}", recordId, worldKey);
        } catch (IOException e) {
            Constants.LOG.error("Failed to save active waypoint for world {}", worldKey, e);
        }
    }

    /**
     * Invalidates the in-memory cache.
     */
    public void invalidateCache() {
        // The next load reads from disk again.
        this.cachedWorldKey = null;
        this.cachedPlayerUuid = null;
        this.cachedRecords = null;
    }
}
