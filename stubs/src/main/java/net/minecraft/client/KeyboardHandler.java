// Stand-in for Minecraft's KeyboardHandler: the system clipboard through the game window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setClipboard(String text) {
        GLFW.glfwSetClipboardString(minecraft.getWindow().getWindow(), text);
    }

    public String getClipboard() {
        String text = GLFW.glfwGetClipboardString(minecraft.getWindow().getWindow());
        return text != null ? text : "";
    }
}
