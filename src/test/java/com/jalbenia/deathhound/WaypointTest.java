/*
 * Checks which death is tracked as the waypoint and how that choice is saved in the active file.
 * By default the newest death is tracked. The screen's Untrack and Track buttons change the
 * choice, and deleting the tracked record or clearing all ends tracking. Tracking shows in a frame
 * as a "Tracking:" text and as marker batches.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static com.jalbenia.deathhound.GameRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Screen buttons at y 215: Track x 80, Untrack 140, Copy XYZ 200, Delete 270, Clear All 340; entries at y 40, 80… */
class WaypointTest {
    /**
     * The active file's name is the records file's name with active_ in front.
     */
    private static final String ACTIVE = "active_deathhound_sp-Alpha_local.json";

    @TempDir
    Path dir;

    @Test
    void newestDeathIsTrackedAndTheScreenUntracksAndTracksAnother() throws Exception {
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("first"), "pos 0 64 100", death("second"),
                "key h", "frame", "click 140 215", "frame", "click 100 80", "click 80 215", "frame"));

        List<String> frames = run.answers("frame");
        // The second death, at 0 64 100, is the newest and is tracked.
        assertTrue(texts(frames.get(0)).contains("Tracking: [0, 64, 100] Overworld"), frames.get(0));
        assertFalse(frames.get(1).contains("Tracking:"), frames.get(1));
        // The click at y 80 selects the second entry, the older death at 0 0 0, and Track follows
        // it.
        assertTrue(texts(frames.get(2)).contains("Tracking: [0, 0, 0] Overworld"), frames.get(2));
        String olderId = run.records("deathhound_sp-Alpha_local.json").get(1).getAsJsonObject().get("recordId").getAsString();
        // The saved id is the older record's, at index 1 because records are stored newest first.
        assertEquals(olderId, run.json(ACTIVE).get("activeRecordId").getAsString());
    }

    @Test
    void deletingTheTrackedRecordOrClearingAllUntracksIt() throws Exception {
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("first"), death("second"),
                "key h", "click 100 40", "click 270 215", "frame",
                "click 100 40", "click 80 215", "click 340 215", "click 340 215", "frame"));

        List<String> frames = run.answers("frame");
        // The click at y 40 selects the newest record, which is the tracked one, and Delete
        // removes it and ends tracking.
        assertFalse(frames.get(0).contains("Tracking:"), frames.get(0));
        assertTrue(texts(frames.get(0)).contains("Deaths: 1"), frames.get(0));
        // Tracking the remaining record and then clicking Clear All twice ends tracking again.
        assertFalse(frames.get(1).contains("Tracking:"), frames.get(1));
        assertTrue(texts(frames.get(1)).contains("Deaths: 0"), frames.get(1));
        assertEquals(0, run.records("deathhound_sp-Alpha_local.json").size());
        // The active file is kept, but without the id.
        assertFalse(run.json(ACTIVE).has("activeRecordId"));
    }

    @Test
    void withAutoTrackOffTheNewestDeathIsNotTracked() throws Exception {
        GameRun.config(dir, "{\"autoTrackNewestOnDeath\": false}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("first"), "frame"));

        assertTrue(texts(run.answer("frame")).isEmpty(), run.output);
        // With nothing tracked there is no HUD text and no marker batch.
        assertFalse(run.answer("frame").contains("batch"), run.output);
    }
}
