// Stand-in for Minecraft's Minecraft: the client's state, its tick and frame, and a console game loop in which a
// person (or a test) plays the game and the server, one command a line.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final String PLAYER_NAME = "Dev";
    private static final UUID PLAYER_UUID =
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
    private static final long TICK_NANOS = 50_000_000L;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler;
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final DebugRenderer debugRenderer = new DebugRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    private final Window window;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Camera camera = new Camera();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private double mouseX;
    private double mouseY;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        // The window is fixed at 854x480 with GUI scale 2, so screens get 427x240; the game
        // instead sizes its window from launch settings and takes the scale from the GUI scale
        // option.
        this.window = new Window(854, 480, 2);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(Screen screen) {
        // Unlike the game, the previous screen gets no removed() call; the new screen is only
        // initialised at the GUI-scaled size.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
    }

    public void tick() {
        // Unlike the game's tick, nothing here ticks the level, player, screen or key bindings; it
        // only restarts the partial tick and posts the Forge end-of-tick event.
        deltaTracker.advanceTime(System.currentTimeMillis(), true);
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    /** The game loop: runs each console command until "quit" or the end of the input. */
    public void run(BufferedReader input) throws IOException, InterruptedException {
        String line;
        while ((line = input.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            if (words[0].equals("quit")) break;
            try {
                runCommand(words, line.trim());
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("usage error: " + e.getMessage());
            }
        }
        GLFW.glfwTerminate();
    }

    private void runCommand(String[] words, String line) throws IOException, InterruptedException {
        boolean needsPlayer = switch (words[0]) {
            case "pos", "dim", "yaw", "item", "health", "deathmsg", "deathmsg-other", "respawn" -> true;
            default -> false;
        };
        if (needsPlayer && player == null) {
            System.out.println("not in a world");
            return;
        }
        switch (words[0]) {
            case "world" -> joinWorld(words[1].equals("sp"), words[2], words.length > 3 && words[3].equals("keepInventory"));
            case "leave" -> {
                player = null;
                level = null;
                connection = null;
                singleplayerServer = null;
                currentServer = null;
                setScreen(null);
            }
            case "pos" -> player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "dim" -> level = new ClientLevel(ResourceKey.create(ResourceLocation.parse(words[1])));
            case "yaw" -> player.setYRot(Float.parseFloat(words[1]));
            case "item" -> {
                int count = Integer.parseInt(words[2]);
                player.getInventory().setItem(Integer.parseInt(words[1]), count > 0 ? new ItemStack(count) : ItemStack.EMPTY);
            }
            case "health" -> {
                if (words.length > 2) player.handleDamageEvent(new DamageSource(new DamageType(words[2])));
                player.hurtTo(Float.parseFloat(words[1]));
            }
            case "deathmsg", "deathmsg-other" -> {
                int entityId = words[0].equals("deathmsg") ? player.getId() : player.getId() + 1;
                Component message = Component.literal(line.substring(words[0].length()).trim());
                connection.handlePlayerCombatKill(new ClientboundPlayerCombatKillPacket(entityId, message));
            }
            case "respawn" -> respawn();
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                long start = System.nanoTime();
                for (int i = 0; i < count; i++) {
                    long wait = start + i * TICK_NANOS - System.nanoTime();
                    if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    tick();
                }
            }
            case "key" -> pressKey(words[1]);
            case "click" -> {
                mouseX = Double.parseDouble(words[1]);
                mouseY = Double.parseDouble(words[2]);
                if (screen != null) screen.mouseClicked(mouseX, mouseY, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            }
            case "scroll" -> {
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0.0, Double.parseDouble(words[1]));
            }
            case "frame" -> renderFrame(words.length > 1 ? new File(words[1]) : null);
            case "clipboard" -> System.out.println("clipboard: " + keyboardHandler.getClipboard());
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private void joinWorld(boolean singleplayer, String name, boolean keepInventory) {
        singleplayerServer = singleplayer
                ? new IntegratedServer(() -> name, new GameRules(Map.of(GameRules.RULE_KEEPINVENTORY.id(), keepInventory)))
                : null;
        currentServer = singleplayer ? null : new ServerData(name);
        level = new ClientLevel(ResourceKey.create(ResourceLocation.parse("overworld")));
        player = new LocalPlayer(PLAYER_NAME, PLAYER_UUID);
        connection = new ClientPacketListener();
        System.out.println("joined " + (singleplayer ? "singleplayer world " : "server ") + name + " as " + PLAYER_UUID);
    }

    /** The death screen's respawn button; the server answers with a new player entity at full health. */
    private void respawn() {
        // The game waits for the server's respawn packet before building the new player; here the
        // player is made at once at the old position, and the client itself copies every slot only
        // when a singleplayer world has keepInventory, so nothing is copied on a server.
        LocalPlayer old = player;
        old.respawn();
        player = new LocalPlayer(PLAYER_NAME, PLAYER_UUID);
        player.setPos(old.getX(), old.getY(), old.getZ());
        if (singleplayerServer != null && singleplayerServer.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            for (int slot = 0; slot < old.getInventory().getContainerSize(); slot++) {
                player.getInventory().setItem(slot, old.getInventory().getItem(slot));
            }
        }
    }

    /** A key press goes to the open screen, else to the key mappings; the next client tick follows it. */
    private void pressKey(String name) throws InterruptedException {
        int key;
        try {
            key = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT)).getInt(null);
        } catch (ReflectiveOperationException e) {
            System.out.println("unknown key: " + name);
            return;
        }
        if (screen != null) {
            screen.keyPressed(key, 0, 0);
        } else {
            KeyMapping.click(key);
        }
        tick();
    }

    /** One frame: the level (with its late debug pass), the HUD, then the open screen. */
    private void renderFrame(File file) throws IOException {
        deltaTracker.advanceTime(System.currentTimeMillis(), false);
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(),
                BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        if (player != null && level != null) {
            camera.setPosition(player.getX(), player.getEyeY(), player.getZ());
            camera.setRotation(player.getYRot(), 0.0f);
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                    (float) window.getWidth() / window.getHeight(), 0.05f, 1024.0f);
            levelRenderer.renderLevel(null, deltaTracker, true, camera, projection, new Matrix4f(), null,
                    new Vector4f(), true);
            // The only HUD step here is the chat overlay event, and it fires only with both a
            // player and a level; the game's HUD draws and posts much more.
            CustomizeGuiOverlayEvent.BUS.post(new CustomizeGuiOverlayEvent.Chat(graphics, partialTick));
        }
        if (screen != null) {
            screen.render(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
        if (file != null) {
            ImageIO.write(image, "png", file);
            System.out.println("frame written to " + file);
        }
    }
}
