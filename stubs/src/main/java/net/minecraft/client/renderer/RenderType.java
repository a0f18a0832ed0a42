// Stand-in for Minecraft's RenderType: how a batch of vertices is drawn; one instance per kind and line width.
// A strip's vertices are all joined, so a strip is not extended by a second getBuffer (see MultiBufferSource).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderType {
    private static final Map<Double, RenderType> DEBUG_LINE_STRIPS = new ConcurrentHashMap<>();
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", false);

    private final String name;
    private final boolean connectedPrimitives;

    private RenderType(String name, boolean connectedPrimitives) {
        this.name = name;
        this.connectedPrimitives = connectedPrimitives;
    }

    public static RenderType debugLineStrip(double width) {
        return DEBUG_LINE_STRIPS.computeIfAbsent(width, w -> new RenderType("debug_line_strip(" + w + ")", true));
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public boolean canConsolidateConsecutiveGeometry() {
        return !connectedPrimitives;
    }

    @Override
    public String toString() {
        return name;
    }
}
