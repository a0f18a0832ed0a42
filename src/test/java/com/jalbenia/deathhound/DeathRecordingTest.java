/*
 * Drives deaths through the game's console and checks what ends up in Alpha's records file. It
 * covers when a death is recorded, which cause text it gets, the item totals, the keepInventory
 * flag, and how records are ordered and capped. Health dropping to 0 starts a death. The player's
 * own death message records it at once; without one it is recorded after a wait of ticks. A new
 * death is detected only after a respawn or a health update above 0.
 */
package com.jalbenia.deathhound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathRecordingTest {
    /**
     * Alpha's records file as generateFilename builds it: "sp:Alpha" sanitized to "sp-Alpha", with
     * player key "local".
     */
    private static final String ALPHA = "deathhound_sp-Alpha_local.json";

    @TempDir
    Path dir;

    @Test
    void deathWithoutMessageIsRecordedAfterTheWaitWithPositionCauseItemsAndKeepInventory() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha keepInventory", "tick", "dim the_nether",
                "pos 10.7 64.2 -5.3", "item 0 12", "item 40 3", "health 0 lava", "tick 30", "tick 15");

        // Thirty ticks are too few, but the record appears within the next 15, so the wait ends
        // between 31 and 45 ticks after health 0.
        assertFalse(run.answer("tick 30").contains("Recorded death"), run.output);
        // Position 10.7, 64.2, -5.3 is floored to block 10, 64, -6; with no message the cause text
        // comes from the damage source, lava here.
        assertTrue(run.answer("tick 15").contains("Recorded death at [10, 64, -6] in minecraft:the_nether"), run.output);
        JsonObject record = run.records(ALPHA).get(0).getAsJsonObject();
        assertEquals("minecraft:the_nether", record.get("dimensionId").getAsString());
        assertEquals(List.of(10, 64, -6), List.of(record.get("x").getAsInt(), record.get("y").getAsInt(), record.get("z").getAsInt()));
        assertEquals("Dev tried to swim in lava", record.get("causeText").getAsString());
        // The items of counts 12 and 3 give 2 stacks and 15 in total.
        assertEquals(2, record.get("totalItemStacks").getAsInt());
        assertEquals(15, record.get("totalItemCount").getAsInt());
        assertTrue(record.get("keepInventory").getAsBoolean());
    }

    @Test
    void deathMessageRecordsAtOnceAndAnotherPlayersMessageIsIgnored() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick", "health 0",
                "deathmsg-other Steve fell from a high place", "deathmsg Dev was shot by Skeleton", "tick 45");

        // A message naming another player neither records the death nor sets its cause.
        assertFalse(run.answer("deathmsg-other Steve fell from a high place").contains("Recorded death"), run.output);
        assertTrue(run.answer("deathmsg Dev was shot by Skeleton").contains("Recorded death"), run.output);
        assertEquals(List.of("Dev was shot by Skeleton"), run.causes(ALPHA));
        // keepInventory is false when the world command does not set it.
        assertFalse(run.records(ALPHA).get(0).getAsJsonObject().get("keepInventory").getAsBoolean());
    }

    @Test
    void lateMessagePatchesTheCauseOnlyWithin15Seconds() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick",
                "health 0", "tick 42", "deathmsg Dev was blown up by Creeper", "respawn",
                "health 0", "tick 42", "tick 320", "deathmsg Dev was slain by Zombie");

        // Newest first: the second death keeps "Dev died" because its message came 320 ticks (16
        // seconds at 20 ticks a second) after it was recorded, while the first death's message
        // arrived in time and replaced its cause.
        assertEquals(List.of("Dev died", "Dev was blown up by Creeper"), run.causes(ALPHA));
    }

    @Test
    void respawnRearmsDetectionAndRecordsStayNewestFirstUpToMaxRecords() throws Exception {
        GameRun.config(dir, "{\"maxRecords\": 2}");
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick",
                "health 0", "deathmsg first", "respawn",
                "health 0", "deathmsg second", "respawn",
                "health 0", "deathmsg third");

        // With maxRecords 2 the oldest record, "first", is dropped when "third" is added.
        assertEquals(List.of("third", "second"), run.causes(ALPHA));
    }

    @Test
    void healthUpdateAboveZeroRearmsDetection() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick",
                "health 0", "deathmsg first", "health 20", "health 0", "tick 42");

        // health 20 rearms detection just as a respawn does, so the second health 0 is a new
        // death, recorded with the default cause after the wait.
        assertEquals(List.of("Dev died", "first"), run.causes(ALPHA));
    }
}
