// Stand-in for Minecraft's MultiBufferSource: one vertex buffer per render type; ending a batch prints it (render
// type, vertex count and its first transformed vertices with their colours) instead of drawing it. As in the game,
// asking again for a render type that cannot consolidate geometry (a strip) ends its pending batch first.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private static final int VERTICES_SHOWN = 2;

        private final Map<RenderType, Batch> pending = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            if (!renderType.canConsolidateConsecutiveGeometry()) {
                endBatch(renderType);
            }
            return pending.computeIfAbsent(renderType, type -> new Batch());
        }

        public void endBatch() {
            for (RenderType renderType : List.copyOf(pending.keySet())) {
                endBatch(renderType);
            }
        }

        public void endBatch(RenderType renderType) {
            Batch batch = pending.remove(renderType);
            if (batch == null || batch.vertices.isEmpty()) return;
            StringBuilder line = new StringBuilder("batch " + renderType + ": " + batch.vertices.size() + " vertices");
            for (Vertex v : batch.vertices.subList(0, Math.min(VERTICES_SHOWN, batch.vertices.size()))) {
                line.append(String.format(" (%.3f, %.3f, %.3f) #%08X", v.x, v.y, v.z, v.color));
            }
            System.out.println(line);
        }

        private static final class Vertex {
            private final float x;
            private final float y;
            private final float z;
            private int color;

            private Vertex(float x, float y, float z) {
                this.x = x;
                this.y = y;
                this.z = z;
            }
        }

        private static final class Batch implements VertexConsumer {
            private final List<Vertex> vertices = new ArrayList<>();

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                vertices.add(new Vertex(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer setColor(int color) {
                vertices.get(vertices.size() - 1).color = color;
                return this;
            }
        }
    }
}
