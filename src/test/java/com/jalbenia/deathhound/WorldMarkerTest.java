/*
 * Checks the 3D markers drawn at deaths. A frame's output holds two passes, split at "pass:
 * renderLevel end", each made of batch lines. A marker is eight beam lines of width 1.0, a quad
 * batch and an outline strip of width 3.0. The tests cover the default of the tracked record only,
 * LAST_N mode with a fixed height and colour, and hiding markers by distance or dimension.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldMarkerTest {
    @TempDir
    Path dir;

    /** The batch lines of the debug renderer's pass and of the level renderer's pass of one frame. */
    private static List<List<String>> passes(String frame) {
        // The text before the marker line is the debug renderer's pass, and the text after it is
        // the level renderer's.
        String[] parts = frame.split("pass: renderLevel end");
        return List.of(parts[0].lines().filter(l -> l.startsWith("batch")).toList(),
                parts[1].lines().filter(l -> l.startsWith("batch")).toList());
    }

    @Test
    void beamAndDiamondOfTheTrackedRecordAreDrawnInBothRendererPasses() throws Exception {
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 3 64 3", death("older"),
                "pos 10 64 -5", death("newer"), "pos 10 64 5", "frame"));

        List<List<String>> passes = passes(run.answer("frame"));
        for (List<String> batches : passes) {
            // Ten batches per pass means only the tracked, newer record is drawn.
            assertEquals(10, batches.size(), batches.toString());
            // Eight separate vertical beam lines, not one strip zigzagging between them
            for (String beamLine : batches.subList(0, 8)) {
                assertTrue(beamLine.startsWith("batch debug_line_strip(1.0): 2 vertices"), beamLine);
            }
            // The diamond is 32 quad vertices, eight quads.
            assertTrue(batches.get(8).startsWith("batch debug_quads: 32 vertices"), batches.get(8));
            assertTrue(batches.get(9).startsWith("batch debug_line_strip(3.0): 31 vertices"), batches.get(9));
        }
        // Camera at the eyes (10, 65.62, 5); beam corner at (10.375, 64, -4.375) up to y 320
        assertTrue(passes.get(0).get(0).endsWith(
                "(0.375, -1.620, -9.375) #99FF00FF (0.375, 254.380, -9.375) #99FF00FF"), run.output);
        // The level pass turns the camera by its yaw (180 degrees about Y at yaw 0)
        assertTrue(passes.get(1).get(0).contains("(-0.375, -1.620, 9.375)"), run.output);
    }

    @Test
    void lastNModeDrawsTheNewestRecordsWithFixedHeightAndConfiguredColour() throws Exception {
        GameRun.config(dir, "{\"markerRenderMode\": \"LAST_N\", \"markerLastN\": 2, \"markerHeightMode\": \"FIXED\","
                + " \"markerFixedHeight\": 100, \"markerColorRGBA\": " + 0x00FF00FF + "}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 0 64 0", death("a"), "pos 1 64 0", death("b"),
                "pos 2 64 0", death("c"), "pos 0 64 0", "frame"));

        // Only beam lines have width 1.0, so two records give 16.
        List<String> beams = passes(run.answer("frame")).get(0).stream().filter(b -> b.contains("(1.0)")).toList();
        assertEquals(16, beams.size(), run.output);
        // The eyes are at y 65.62 with the player at 0 64 0. Death c at x 2, z 0 gives the corner
        // 2.375, 0.625, and the fixed height 100 gives a top at 100 - 65.62 = 34.38. The
        // configured RGBA 00FF00FF is printed as ARGB with alpha 0x99.
        assertTrue(beams.get(0).endsWith("(2.375, -1.620, 0.625) #9900FF00 (2.375, 34.380, 0.625) #9900FF00"), beams.get(0));
        assertTrue(beams.get(8).contains("(1.375, -1.620, 0.625)"), beams.get(8));
    }

    @Test
    void noMarkerBeyondMaxDistanceOrInAnotherDimension() throws Exception {
        GameRun.config(dir, "{\"markerMaxDistance\": 100}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("x"),
                "pos 99 64 0", "frame", "pos 101 64 0", "frame", "pos 0 64 0", "dim the_nether", "frame"));

        List<String> frames = run.answers("frame");
        // With max distance 100, the marker is drawn at 99 blocks.
        assertTrue(frames.get(0).contains("batch"), frames.get(0));
        // At 101 blocks it is not.
        assertFalse(frames.get(1).contains("batch"), frames.get(1));
        // Back in range but in the nether, there is still no marker.
        assertFalse(frames.get(2).contains("batch"), frames.get(2));
    }
}
