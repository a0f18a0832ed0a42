/*
 * Runs the full game to check the config file. A first start writes config.json with every default
 * filled in. A config that fails to parse falls back to its defaults, is reported in the game's
 * output and is written out again with valid values.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static com.jalbenia.deathhound.GameRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void configIsWrittenWithDefaultsOnFirstUse() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick", "frame");

        JsonObject config = run.json("config.json");
        assertEquals(50, config.get("maxRecords").getAsInt());
        assertTrue(config.get("autoTrackNewestOnDeath").getAsBoolean());
        assertTrue(config.get("arrowEnabled").getAsBoolean());
        assertEquals("HORIZONTAL", config.get("distanceMode").getAsString());
        assertEquals("ACTIVE_ONLY", config.get("markerRenderMode").getAsString());
        assertEquals(4096, config.get("markerMaxDistance").getAsInt());
        // 0xFF00FFFF is a negative int literal in Java, so the colour is stored and compared as a
        // signed 32-bit number.
        assertEquals(0xFF00FFFF, config.get("markerColorRGBA").getAsInt());
        assertEquals("NEWEST_FIRST", config.get("uiSortMode").getAsString());
    }

    @Test
    void brokenConfigGivesDefaults() throws Exception {
        // The JSON is cut off in the middle of a value, so parsing fails outright rather than just
        // meeting an unknown key.
        GameRun.config(dir, "{\"arrowEnabled\": fals");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("x"), "frame"));

        assertTrue(run.output.contains("Failed to load config"), run.output);
        // Any HUD text means the arrow was drawn, so arrowEnabled fell back to true despite the
        // broken file.
        assertEquals("1 blocks", texts(run.answer("frame")).get(0));
        assertTrue(run.json("config.json").get("arrowEnabled").getAsBoolean());
    }
}
