// Stand-in for Minecraft's Window: a hidden GLFW window whose OpenGL context is current, as the game's is.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class Window {
    private final long window;
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        GLFW.glfwSetErrorCallback((error, description) ->
                System.out.println("GLFW error " + error + ": " + GLFWErrorCallback.getDescription(description)));
        if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialize GLFW");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        window = GLFW.glfwCreateWindow(width, height, "Minecraft* 1.21.8", 0L, 0L);
        if (window == 0L) throw new IllegalStateException("Unable to create the GLFW window");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
    }

    public long getWindow() {
        return window;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Integer division rounds the scaled size down, while the game rounds it up when the size is
     * not a multiple of the scale.
     */
    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
