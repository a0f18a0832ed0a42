/*
 * Checks that records and the tracked waypoint are kept per world and player and come back when
 * the player returns. It also checks that a singleplayer world with no file of its own takes over
 * an older file of the same world. File names follow generateFilename: Alpha's records are
 * deathhound_sp-Alpha_local.json, and its active file has the active_ prefix.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static com.jalbenia.deathhound.GameRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldStorageTest {
    @TempDir
    Path dir;

    @Test
    void recordsAndWaypointAreKeptPerWorldAndPlayerAndRestoredOnReturn() throws Exception {
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 5 70 5", death("Dev died in Alpha"),
                "leave", "tick", "world sp Beta", "tick", "frame",
                "world mp play.example.net", "tick", death("Dev died on the server"),
                "world sp Alpha", "tick", "frame"));

        List<String> frames = run.answers("frame");
        // Beta has no records and nothing tracked, so its frame draws no HUD text.
        assertTrue(texts(frames.get(0)).isEmpty(), frames.get(0));
        // Back in Alpha, its tracked death at 5 70 5 shows again.
        assertTrue(texts(frames.get(1)).contains("[5, 70, 5]"), frames.get(1));

        String alphaRecordId = run.records("deathhound_sp-Alpha_local.json").get(0).getAsJsonObject().get("recordId").getAsString();
        assertEquals(alphaRecordId, run.json("active_deathhound_sp-Alpha_local.json").get("activeRecordId").getAsString());
        // Visiting Beta without dying leaves no records file for it.
        assertFalse(Files.exists(dir.resolve("config/deathhound/deathhound_sp-Beta_local.json")));

        // On a server the player key is the UUID; offline, Minecraft derives it from the bytes of
        // "OfflinePlayer:" and the name.
        String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()).toString();
        // sanitize keeps the dots of the address and turns the colon of "mp:" into a dash.
        assertEquals(List.of("Dev died on the server"), run.causes("deathhound_mp-play.example.net_" + uuid + ".json"));
    }

    @Test
    void singleplayerFallbackMigratesAnOlderRecordsFileOfTheSameWorld() throws Exception {
        // A records file of Alpha under another player key, while no local file exists yet.
        GameRun.write(dir, "deathhound_sp-Alpha_a1b2c3.json", "{\"records\": [{\"recordId\": \"old-1\","
                + " \"dimensionId\": \"minecraft:overworld\", \"x\": 1, \"y\": 2, \"z\": 3, \"causeText\": \"Old death\"}]}");
        // A newer records file of world Alpha_2, whose name begins with Alpha's: never Alpha's.
        GameRun.write(dir, "deathhound_sp-Alpha-2_local.json", "{\"records\": [{\"recordId\": \"other-1\","
                + " \"dimensionId\": \"minecraft:overworld\", \"x\": 9, \"y\": 9, \"z\": 9, \"causeText\": \"Alpha_2 death\"}]}");
        // Alpha's old file is made the older of the two, so only its name, not its age, can make
        // it the chosen one; sanitize turns Alpha_2 into Alpha-2, so "deathhound_sp-Alpha_" does
        // not match that file.
        Files.setLastModifiedTime(dir.resolve("config/deathhound/deathhound_sp-Alpha_a1b2c3.json"), FileTime.fromMillis(1000));

        GameRun run = GameRun.play(dir, "world sp Alpha", "tick", "key h", "frame");

        assertTrue(texts(run.answer("frame")).containsAll(List.of("Deaths: 1", "XYZ: 1, 2, 3 | Death: Old death")), run.output);
        // The migrated record is saved under the local key, keeping its id.
        assertEquals("old-1", run.records("deathhound_sp-Alpha_local.json").get(0).getAsJsonObject().get("recordId").getAsString());
    }
}
