/*
 * Draws a vertical light column and a spinning, pulsing octahedron in the world at each death
 * record the waypoint manager hands over for marker rendering. The render overloads check the
 * config, the player, the level and the buffer, then filter records by current dimension and
 * horizontal distance, and pass each remaining record's block-centred position and config colour
 * to renderBeam and then renderDeathMarker. Both helpers push a pose translated to the marker,
 * turn off the GL depth test, queue vertices into debug render types, end those batches themselves
 * when given a BufferSource, then restore depth testing and pop the pose.
 */
package com.jalbenia.deathhound.render;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.config.DeathHoundConfig;
import com.jalbenia.deathhound.data.DeathRecord;
import com.jalbenia.deathhound.waypoint.WaypointManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * World-space renderer for death markers and pillars of light.
 * Draws directly with {@link MultiBufferSource} and {@link RenderType}.
 */
public class WorldMarkerRenderer {

    /**
     * Full width in blocks of the outer beam column; the beam's corner lines sit at plus or minus
     * half of it, 0.25, around the marker centre.
     */
    private static final float BEAM_WIDTH = 0.5f;

    /**
     * Static, so the diagnostic line is written once for as long as this class stays loaded, not
     * once per world or per record list.
     */
    private static boolean loggedFirstRender = false;

    // ---- Entry point using the client's own buffer source ----

    public static void render(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick) {
        // The client's shared buffer source is passed with flush set to true, so everything queued
        // in this frame is committed at the end of the primary overload.
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        render(poseStack, projectionMatrix, partialTick, bufferSource, true);
    }

    // ---- Primary entry point (called with an explicit MultiBufferSource) ----

    public static void render(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick,
                              MultiBufferSource bufferSource, boolean flush) {
        DeathHoundConfig config = DeathHoundConfig.getInstance();
        if (!config.markerEnabled) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // A null source returns before any record lookup, so callers may pass one that is not yet
        // available without getting an exception.
        if (bufferSource == null) {
            return;
        }

        List<DeathRecord> records = WaypointManager.getInstance().getRecordsForMarkerRendering();
        if (records.isEmpty()) {
            return;
        }

        // One-time diagnostic log
        if (!loggedFirstRender) {
            loggedFirstRender = true;
            Constants.LOG.info("WorldMarkerRenderer: rendering {} record(s) (activeOnlyMode={}, maxDistance={})",
                records.size(), config.markerRenderMode, config.markerMaxDistance);
        }

        // Dimension filter
        String currentDim = mc.level.dimension().location().toString();

        // Fetched once outside the loop; records are matched to it by record id, not by reference,
        // so a copy of the same record still counts as active.
        DeathRecord activeWaypoint = WaypointManager.getInstance().getActiveWaypoint();

        for (DeathRecord record : records) {
            if (!currentDim.equals(record.getDimensionId())) {
                continue;
            }

            // Horizontal distance check
            double dx = (record.getX() + 0.5) - mc.player.getX();
            // Only X and Z count, so a record far above or below the player is still drawn if it
            // is horizontally within markerMaxDistance.
            double dz = (record.getZ() + 0.5) - mc.player.getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > config.markerMaxDistance) {
                continue;
            }

            boolean isActive = activeWaypoint != null
                && record.getRecordId().equals(activeWaypoint.getRecordId());
            double markerX = record.getX() + 0.5;
            // Y is not offset, so the beam starts on the block's bottom face while X and Z are
            // moved to the block centre.
            double markerY = record.getY();
            double markerZ = record.getZ() + 0.5;
            // Height is measured from the record's Y to a top limit, either the configured fixed
            // height or 320; for example, a death at Y 64 in non-fixed mode gives 320 - 64 = 256
            // blocks. A record above the limit gives a negative height, so the vertices go below
            // the marker.
            double beamHeight = ((config.markerHeightMode == DeathHoundConfig.MarkerHeightMode.FIXED)
                ? config.markerFixedHeight
                : 320) - record.getY();

            float r = config.getMarkerRed();
            float g = config.getMarkerGreen();
            float b = config.getMarkerBlue();
            float a = config.getMarkerAlpha();

            // Boost active waypoint opacity
            if (isActive) {
                // The clamp matters because packColor masks to 8 bits: 0.8 * 1.3 = 1.04 would pack
                // as 265 & 0xFF = 9, nearly transparent. With a = 0.6 the result is 0.78.
                a = Math.min(1.0f, a * 1.3f);
            }

            // The beam is queued before the marker for each record, and both helpers end their own
            // batches, so records are drawn one after another rather than in one batch.
            renderBeam(poseStack, bufferSource, markerX, markerY, markerZ, beamHeight, r, g, b, a, partialTick);
            renderDeathMarker(poseStack, bufferSource, markerX, markerY, markerZ, r, g, b, a, partialTick);
        }

        // Flush the BufferSource — commits all line/quad batches accumulated above.
        if (flush && bufferSource instanceof MultiBufferSource.BufferSource bs) {
            // Only a BufferSource can be ended here; with any other MultiBufferSource, flushing is
            // left to whoever owns it.
            bs.endBatch();
        }
    }

    /**
     * Renders a vertical beam of light from (x, y, z) upward by the given height.
     * Uses debugLineStrip with inner and outer corner lines, one strip per line.
     */
    private static void renderBeam(PoseStack poseStack, MultiBufferSource bufferSource,
                                   double x, double y, double z,
                                   double height,
                                   float r, float g, float b, float a,
                                   float partialTick) {
        poseStack.pushPose();
        // After this translation the beam vertices are local offsets around the marker's base.
        poseStack.translate(x, y, z);

        Matrix4f matrix = poseStack.last().pose();

        GL11.glDisable(GL11.GL_DEPTH_TEST);
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));

        float hw = BEAM_WIDTH / 2.0f;
        // Both the inner and the outer corner lines use this colour, at 60% of the marker alpha.
        int innerColor = packColor(r, g, b, a * 0.6f);

        // Inner beam: 4 lines forming a column
        float innerWidth = hw * 0.5f;
        buffer.addVertex(matrix, -innerWidth, 0, innerWidth).setColor(innerColor);
        buffer.addVertex(matrix, -innerWidth, (float) height, innerWidth).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, innerWidth, 0, innerWidth).setColor(innerColor);
        buffer.addVertex(matrix, innerWidth, (float) height, innerWidth).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, -innerWidth, 0, -innerWidth).setColor(innerColor);
        buffer.addVertex(matrix, -innerWidth, (float) height, -innerWidth).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, innerWidth, 0, -innerWidth).setColor(innerColor);
        buffer.addVertex(matrix, innerWidth, (float) height, -innerWidth).setColor(innerColor);

        // Outer beam: 4 lines at wider corners
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, -hw, 0, -hw).setColor(innerColor);
        buffer.addVertex(matrix, -hw, (float) height, -hw).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, -hw, 0, hw).setColor(innerColor);
        buffer.addVertex(matrix, -hw, (float) height, hw).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, hw, 0, -hw).setColor(innerColor);
        buffer.addVertex(matrix, hw, (float) height, -hw).setColor(innerColor);
        buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));
        buffer.addVertex(matrix, hw, 0, hw).setColor(innerColor);
        buffer.addVertex(matrix, hw, (float) height, hw).setColor(innerColor);

        // Sources that are not a BufferSource keep these vertices queued, and they are drawn
        // whenever that source is flushed.
        if (bufferSource instanceof MultiBufferSource.BufferSource bs) {
            bs.endBatch(RenderType.debugLineStrip(1.0));
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);

        poseStack.popPose();
    }

    /**
     * Renders the death marker at the death location.
     * Uses a rotating diamond with debug primitives.
     */
    private static void renderDeathMarker(PoseStack poseStack, MultiBufferSource bufferSource,
                                          double x, double y, double z,
                                          float r, float g, float b, float a,
                                          float partialTick) {
        poseStack.pushPose();
        // Lifting by 0.5 puts the octahedron's centre half a block above the record's Y.
        poseStack.translate(x, y + 0.5, z);

        // Rotate the diamond
        float rotationTime = (System.currentTimeMillis() % 4000) / 4000.0f;
        float rotation = rotationTime * 360.0f;
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));

        // Pulse / scale animation
        float time = (System.currentTimeMillis() % 2000) / 2000.0f;
        // The sine gives a 2000 ms cycle with pulse between 0.6 and 1.0; at 500 ms, sin(pi/2) = 1,
        // so pulse is 1.0 and size is 0.4.
        float pulse = 0.8f + 0.2f * (float) Math.sin(time * Math.PI * 2);
        float size = 0.4f * pulse;

        Matrix4f matrix = poseStack.last().pose();

        // top and bot are the apexes on the Y axis; mid is the radius of the square equator on X
        // and Z, 70% of size.
        float top = size;
        float bot = -size;
        float mid = size * 0.7f;

        int edgeColor = packColor(r, g, b, a);
        // Faces are 80% of the edge RGB at 40% of the alpha, so edges stand out against the
        // translucent faces.
        int faceColor = packColor(r * 0.8f, g * 0.8f, b * 0.8f, a * 0.4f);

        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Solid faces (quads)
        VertexConsumer faceBuffer = bufferSource.getBuffer(RenderType.debugQuads());

        // Each of the eight faces is a triangle sent as a quad whose fourth vertex repeats the
        // third; the first four use the top apex and the last four the bottom apex.
        addQuad(faceBuffer, matrix, faceColor,
            0, top, 0,  -mid, 0, 0,  0, 0, mid,  0, 0, mid);
        addQuad(faceBuffer, matrix, faceColor,
            0, top, 0,  0, 0, mid,  mid, 0, 0,  mid, 0, 0);
        addQuad(faceBuffer, matrix, faceColor,
            0, top, 0,  mid, 0, 0,  0, 0, -mid,  0, 0, -mid);
        addQuad(faceBuffer, matrix, faceColor,
            0, top, 0,  0, 0, -mid,  -mid, 0, 0,  -mid, 0, 0);
        addQuad(faceBuffer, matrix, faceColor,
            0, bot, 0,  0, 0, mid,  -mid, 0, 0,  -mid, 0, 0);
        addQuad(faceBuffer, matrix, faceColor,
            0, bot, 0,  mid, 0, 0,  0, 0, mid,  0, 0, mid);
        addQuad(faceBuffer, matrix, faceColor,
            0, bot, 0,  0, 0, -mid,  mid, 0, 0,  mid, 0, 0);
        addQuad(faceBuffer, matrix, faceColor,
            0, bot, 0,  -mid, 0, 0,  0, 0, -mid,  0, 0, -mid);

        // The quads are ended before the edge lines are queued, so the edges draw over the faces.
        if (bufferSource instanceof MultiBufferSource.BufferSource bs) {
            bs.endBatch(RenderType.debugQuads());
        }

        // Edge lines
        VertexConsumer lineBuffer = bufferSource.getBuffer(RenderType.debugLineStrip(3.0));
        lineBuffer.addVertex(matrix, 0, top, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);
        lineBuffer.addVertex(matrix, mid, 0, 0).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, top, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, mid, 0, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, -mid).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, top, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, -mid).setColor(edgeColor);
        lineBuffer.addVertex(matrix, -mid, 0, 0).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, top, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, -mid, 0, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);

        // This group draws the top-to-bottom line through the centre before returning to the
        // equator.
        lineBuffer.addVertex(matrix, 0, top, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, bot, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);

        lineBuffer.addVertex(matrix, mid, 0, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, bot, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, mid, 0, 0).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, 0, -mid).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, bot, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, -mid).setColor(edgeColor);

        lineBuffer.addVertex(matrix, -mid, 0, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, bot, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, -mid, 0, 0).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, bot, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);

        lineBuffer.addVertex(matrix, mid, 0, 0).setColor(edgeColor);
        lineBuffer.addVertex(matrix, 0, 0, -mid).setColor(edgeColor);
        lineBuffer.addVertex(matrix, -mid, 0, 0).setColor(edgeColor);

        lineBuffer.addVertex(matrix, 0, 0, mid).setColor(edgeColor);

        if (bufferSource instanceof MultiBufferSource.BufferSource bs) {
            bs.endBatch(RenderType.debugLineStrip(3.0));
        }

        // Depth testing is turned back on before the pose pops, so later world rendering is
        // depth-tested again.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        poseStack.popPose();
    }

    /**
     * Adds a quad (4 vertices with the given color) to the vertex consumer.
     */
    private static void addQuad(VertexConsumer buffer, Matrix4f matrix, int color,
                                float x1, float y1, float z1,
                                float x2, float y2, float z2,
                                float x3, float y3, float z3,
                                float x4, float y4, float z4) {
        // Vertices are transformed by the matrix in the order given; callers list them so the
        // quad's corners go around its edge.
        buffer.addVertex(matrix, x1, y1, z1).setColor(color);
        buffer.addVertex(matrix, x2, y2, z2).setColor(color);
        buffer.addVertex(matrix, x3, y3, z3).setColor(color);
        buffer.addVertex(matrix, x4, y4, z4).setColor(color);
    }

    /**
     * Packs float RGBA into an ARGB integer.
     */
    private static int packColor(float r, float g, float b, float a) {
        // Each channel is scaled to 0..255 and masked to 8 bits, so 1.0 gives 255 and 0.5 gives
        // 127, while values above 1.0 or below 0 wrap instead of clamping.
        int ri = (int) (r * 255.0f) & 0xFF;
        int gi = (int) (g * 255.0f) & 0xFF;
        int bi = (int) (b * 255.0f) & 0xFF;
        int ai = (int) (a * 255.0f) & 0xFF;
        // Alpha is in the top byte, then red, green, blue: ARGB, the order setColor(int) is given
        // here.
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }
}
