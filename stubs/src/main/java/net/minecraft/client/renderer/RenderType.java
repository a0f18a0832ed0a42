// Stand-in for Minecraft's RenderType: how a batch of vertices is drawn; one instance per kind and line width.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderType {
    private static final Map<Double, RenderType> DEBUG_LINE_STRIPS = new ConcurrentHashMap<>();
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType debugLineStrip(double width) {
        return DEBUG_LINE_STRIPS.computeIfAbsent(width, w -> new RenderType("debug_line_strip(" + w + ")"));
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    @Override
    public String toString() {
        return name;
    }
}
