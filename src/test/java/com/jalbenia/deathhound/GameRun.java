/*
 * Shared harness for the game tests. play starts a second JVM on the test classpath through
 * ForgeBootstrap with a temporary game directory, writes the commands to its standard input
 * followed by quit, and requires exit code 0. The whole output is kept. answers expects each
 * command to be echoed after "> " at the start of a line and cuts the output at those prompts. The
 * other helpers read or write files under config/deathhound in the game directory, before or after
 * a run.
 */
package com.jalbenia.deathhound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the stand-in game with the mod in a JVM of its own, started by the launcher as Forge starts it,
 * fed console commands; keeps what it printed.
 */
final class GameRun {
    final Path gameDir;
    final String output;

    private GameRun(Path gameDir, String output) {
        this.gameDir = gameDir;
        this.output = output;
    }

    static GameRun play(Path gameDir, String... commands) throws Exception {
        // Error output is merged into the captured text, so log lines such as a failed config load
        // can be asserted on.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraftforge.bootstrap.ForgeBootstrap",
                "--gameDir", gameDir.toString(), "--mixin.config=deathhound.mixins.json")
                .redirectErrorStream(true)
                .start();
        // Closing the writer ends the game's input, and the trailing quit makes it exit, so
        // readAllBytes below can return.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", commands) + "\nquit\n");
        }
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return new GameRun(gameDir, output);
    }

    /** Writes config/deathhound/config.json before the game starts. */
    static void config(Path gameDir, String json) throws IOException {
        write(gameDir, "config.json", json);
    }

    static void write(Path gameDir, String file, String content) throws IOException {
        Path path = gameDir.resolve("config/deathhound").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
    }

    /** What the game printed in answer to each run of the command, in order. */
    List<String> answers(String command) {
        List<String> answers = new ArrayList<>();
        // Example: "> frame\ntext ...\n> quit\n" splits into "", "frame\ntext ...\n" and "quit\n",
        // so the answer to frame is "text ...\n"; a command run twice gives two answers, in order.
        for (String part : output.split("(?m)^> ")) {
            int end = part.indexOf('\n');
            // The whole echoed line must match, so "frame" does not pick up "frame /tmp/hud.png".
            if (end >= 0 && part.substring(0, end).equals(command)) answers.add(part.substring(end + 1));
        }
        return answers;
    }

    String answer(String command) {
        // Only the first answer; get throws IndexOutOfBoundsException if the command never
        // appeared.
        return answers(command).get(0);
    }

    /** The strings a frame drew, in order. */
    static List<String> texts(String frame) {
        // Each line reads text "…" at …: substring(6) skips the text prefix and its opening quote,
        // and lastIndexOf keeps any quotes inside the drawn string.
        return Arrays.stream(frame.split("\n"))
                .filter(line -> line.startsWith("text \""))
                .map(line -> line.substring(6, line.lastIndexOf("\" at ")))
                .toList();
    }

    JsonObject json(String file) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/deathhound").resolve(file))).getAsJsonObject();
    }

    JsonArray records(String file) throws IOException {
        return json(file).getAsJsonArray("records");
    }

    List<String> causes(String file) throws IOException {
        List<String> causes = new ArrayList<>();
        records(file).forEach(record -> causes.add(record.getAsJsonObject().get("causeText").getAsString()));
        return causes;
    }

    /** Commands that make the player die with the server's death message, then press Respawn. */
    static List<String> death(String message) {
        // The player's own message records the death at once, so no wait of ticks is needed before
        // the respawn.
        return List.of("health 0", "deathmsg " + message, "respawn", "tick 2");
    }

    static String[] commands(Object... parts) {
        List<String> commands = new ArrayList<>();
        for (Object part : parts) {
            // Lists such as those from death are flattened in place; any other part must be a
            // String or the cast throws ClassCastException.
            if (part instanceof List<?> list) {
                list.forEach(command -> commands.add((String) command));
            } else {
                commands.add((String) part);
            }
        }
        return commands.toArray(String[]::new);
    }
}
