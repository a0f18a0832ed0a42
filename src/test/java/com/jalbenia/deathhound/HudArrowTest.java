/*
 * Checks the HUD arrow that points to the tracked death. It covers the distance text in blocks or
 * km, the coordinates line, the warning in another dimension, the THREE_D distance mode and
 * turning the arrow off. A frame's answer lists the strings it drew; given a path, the frame is
 * also saved as an image, which is searched for the arrow's colour.
 */
package com.jalbenia.deathhound;

import static com.jalbenia.deathhound.GameRun.commands;
import static com.jalbenia.deathhound.GameRun.death;
import static com.jalbenia.deathhound.GameRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudArrowTest {
    @TempDir
    Path dir;

    /**
     * Scans every pixel for an exact ARGB match, alpha included.
     */
    private static boolean hasPixel(BufferedImage image, int argb) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) == argb) return true;
            }
        }
        return false;
    }

    @Test
    void arrowShowsDistanceInBlocksOrKmWithCoordinatesOrADimensionWarning() throws Exception {
        Path png = dir.resolve("hud.png");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 0 64 0", death("x"),
                "pos 30.5 64 40.5", "frame " + png, "pos 3000 64 0", "frame", "dim the_nether", "frame"));

        // Death at 0, 0 and the player at 30.5, 40.5 form a 3-4-5 triangle on the horizontal
        // plane, about 50 blocks.
        assertEquals(List.of("50 blocks", "[0, 64, 0]"), texts(run.answer("frame " + png)));
        assertTrue(hasPixel(ImageIO.read(png.toFile()), 0xFF22FFFF), "arrow face not drawn");
        // At 3000 blocks away the distance switches to km with one decimal.
        assertEquals(List.of("3.0 km", "[0, 64, 0]"), texts(run.answers("frame").get(0)));
        // In another dimension the distance and coordinates give way to a warning and the death's
        // dimension name; §6 is Minecraft's gold formatting code.
        assertEquals(List.of("§6⚠ Different Dimension", "Overworld"), texts(run.answers("frame").get(1)));
    }

    @Test
    void threeDimensionalDistanceModeFromConfig() throws Exception {
        GameRun.config(dir, "{\"distanceMode\": \"THREE_D\"}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", "pos 0 64 0", death("x"), "pos 0 164 0", "frame"));

        // THREE_D counts the 100-block height difference that HORIZONTAL leaves out.
        assertEquals("100 blocks", texts(run.answer("frame")).get(0));
    }

    @Test
    void noArrowWhenDisabledInConfig() throws Exception {
        GameRun.config(dir, "{\"arrowEnabled\": false}");
        GameRun run = GameRun.play(dir, commands("world sp Alpha", "tick", death("x"), "frame"));

        assertTrue(texts(run.answer("frame")).isEmpty(), run.output);
        // No HUD strings are drawn, yet marker batches still are, so only the arrow is off.
        assertTrue(run.answer("frame").contains("batch"), run.output);
    }
}
