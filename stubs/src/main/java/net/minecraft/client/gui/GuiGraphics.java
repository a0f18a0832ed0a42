// Stand-in for Minecraft's GuiGraphics: fills rectangles into an image (clipped by the scissor) and prints each
// string drawn with its position and colour.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private static final int LINE_HEIGHT = 9;

    private final Graphics2D canvas;
    private Rectangle scissor;

    public GuiGraphics(BufferedImage image) {
        this.canvas = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        int width = font.width(text);
        if (scissor == null || scissor.intersects(x, y, Math.max(1, width), LINE_HEIGHT)) {
            System.out.printf("text \"%s\" at %d,%d #%08X%n", text, x, y, color);
        }
        return x + width;
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        drawString(font, string, x - font.width(string) / 2, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // This replaces any earlier scissor, where the game stacks scissors and intersects each
        // with the one below, so disableScissor here clears every clip.
        scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        canvas.setClip(scissor);
    }

    public void disableScissor() {
        scissor = null;
        canvas.setClip(null);
    }
}
