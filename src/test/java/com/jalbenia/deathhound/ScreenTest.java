/*
 * Drives the Death Hound screen with key, click and scroll commands and checks what a frame draws.
 * It covers opening and closing, the two lines per record, sort order, selection, copying
 * coordinates, scrolling and the two-step Clear All. Clicks use the positions given in the class
 * comment. entryCoordinates reduces a frame to each entry's XYZ part, so order can be compared.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static com.jalbenia.deathhound.GameRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Screen buttons at y 215: Track x 80, Untrack 140, Copy XYZ 200, Delete 270, Clear All 340; entries at y 40, 80… */
class ScreenTest {
    @TempDir
    Path dir;

    private static List<String> entryCoordinates(String frame) {
        // Example: "XYZ: 10, 64, -5 | Death: Dev burned" gives "XYZ: 10, 64, -5".
        return texts(frame).stream().filter(text -> text.startsWith("XYZ: ")).map(text -> text.split(" \\| ")[0]).toList();
    }

    @Test
    void hOpensTheScreenAndHOrEscapeClosesIt() throws Exception {
        GameRun run = GameRun.play(dir, "world sp Alpha", "tick", "key h", "key h", "key h", "key escape");

        // H toggles the screen, and Escape also closes it.
        assertEquals(List.of("screen: Death Hound", "screen: none", "screen: Death Hound", "screen: none"),
                run.output.lines().filter(line -> line.startsWith("screen: ")).toList());
    }

    @Test
    void listShowsDateDimensionCoordinatesShortenedCauseItemsAndDistance() throws Exception {
        String longCause = "Dev was pummeled by a very angry Iron Golem while trying to escape the burning village";
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 10 64 -5", "item 2 7",
                death(longCause), "dim the_nether", death("Dev burned"), "dim overworld", "pos 10 64 35", "key h", "frame"));

        List<String> all = texts(run.answer("frame"));
        // Strings drawn before the Deaths header, such as the HUD's, are dropped.
        List<String> texts = all.subList(all.indexOf("Deaths: 2"), all.size());
        // The newest entry, the nether death, comes first; its first line holds the date, the age
        // and the dimension path with its first letter upper-cased.
        assertTrue(texts.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\(0 min ago\\) - The_nether"), texts.toString());
        assertEquals("XYZ: 10, 64, -5 | Death: Dev burned", texts.get(2));
        // No items were set for the nether death, and because the player is back in the overworld
        // the distance is replaced by a dimension note.
        assertEquals("Items: 0 stacks (0 total) | Different dimension", texts.get(3));
        String line2 = texts.get(5);
        String full = "XYZ: 10, 64, -5 | Death: " + longCause;
        // Only the shortening is checked: the line keeps a prefix of the full text and ends in an
        // ellipsis.
        assertTrue(line2.endsWith("…") && full.startsWith(line2.substring(0, line2.length() - 1))
                && line2.length() < full.length(), line2);
        // The player at 10 64 35 and the death at 10 64 -5 are 40 blocks apart.
        assertEquals("Items: 1 stacks (7 total) | 40 blocks", texts.get(6));
    }

    @Test
    void sortModeFromConfigAndSelectionByClickOrArrowsWithCopyXyz() throws Exception {
        GameRun.config(dir, "{\"uiSortMode\": \"OLDEST_FIRST\"}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 1 64 1", death("a"), "pos 2 64 2", death("b"),
                "pos 3 64 3", death("c"), "key h", "frame", "click 100 80", "click 200 215", "clipboard",
                "key down", "click 200 215", "clipboard", "key up", "key up", "click 200 215", "clipboard"));

        // OLDEST_FIRST puts the first death at the top.
        assertEquals(List.of("XYZ: 1, 64, 1", "XYZ: 2, 64, 2", "XYZ: 3, 64, 3"), entryCoordinates(run.answer("frame")));
        // The click at y 80 selects the second entry (2 64 2); down moves to the third; two ups go
        // back to the first. Copy XYZ writes x y z separated by spaces, followed by a newline.
        assertEquals(List.of("clipboard: 2 64 2\n", "clipboard: 3 64 3\n", "clipboard: 1 64 1\n"), run.answers("clipboard"));
    }

    @Test
    void scrollMovesTheListWithinItsRecords() throws Exception {
        List<Object> commands = new ArrayList<>(List.of("world sp Alpha", "tick"));
        // Six records, newest first, so death 6 starts at the top.
        for (int i = 1; i <= 6; i++) {
            commands.add("pos " + i + " 64 0");
            commands.add(death("death " + i));
        }
        commands.addAll(List.of("key h", "scroll -1", "frame", "scroll -5", "frame", "scroll 10", "frame"));
        GameRun run = GameRun.play(dir, commands(commands.toArray()));

        List<String> frames = run.answers("frame");
        // scroll -1 moves one record down, and a further -5 stops at offset 2 with death 4 on top;
        // +10 stops at offset 0 with death 6.
        assertEquals("XYZ: 5, 64, 0", entryCoordinates(frames.get(0)).get(0));
        assertEquals("XYZ: 4, 64, 0", entryCoordinates(frames.get(1)).get(0));
        assertEquals("XYZ: 6, 64, 0", entryCoordinates(frames.get(2)).get(0));
    }

    @Test
    void clearAllAsksForConfirmationThatAClickElsewhereCancels() throws Exception {
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("a"), "key h",
                "click 340 215", "frame", "click 10 10", "frame", "click 340 215", "click 340 215", "frame"));

        List<String> frames = run.answers("frame");
        // The first click on Clear All only asks for confirmation.
        assertTrue(texts(frames.get(0)).contains("Confirm"), frames.get(0));
        // A click away from the buttons cancels it, and the record stays.
        assertTrue(texts(frames.get(1)).contains("Clear All") && texts(frames.get(1)).contains("Deaths: 1"), frames.get(1));
        assertFalse(texts(frames.get(1)).contains("Confirm"), frames.get(1));
        // Two clicks in a row on Clear All confirm it, emptying both the list and the records
        // file.
        assertTrue(texts(frames.get(2)).contains("Deaths: 0"), frames.get(2));
        assertEquals(0, run.records("deathhound_sp-Alpha_local.json").size());
    }
}
