/*
 * Starts the game with no commands and checks the log. Forge must construct the mod class and run
 * its initializer twice. The H key mapping for the screen must be registered, and client setup
 * must run. split with limit -1 keeps trailing empty parts, so parts minus one counts every
 * occurrence, even one at the very end.
 */
package com.jalbenia.deathhound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void launcherConstructsTheModOnForgeWithItsKeyMappingAndClientSetup() throws Exception {
        GameRun run = GameRun.play(dir);

        assertTrue(run.output.contains("mod deathhound: constructed com.jalbenia.deathhound.DeathHoundForge"), run.output);
        // Once from the constructor, once from CommonClass through Services.PLATFORM
        assertEquals(2, run.output.split("Death Hound initializing on Forge!", -1).length - 1, run.output);
        assertTrue(run.output.contains("key mapping: Open Death Hound = H (Death Hound)"), run.output);
        assertTrue(run.output.contains("Death Hound client setup on Forge!"), run.output);
    }
}
