package com.jalbenia.deathhound.render;

import com.jalbenia.deathhound.config.DeathHoundConfig;
import com.jalbenia.deathhound.data.DeathRecord;
import com.jalbenia.deathhound.waypoint.WaypointManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * HUD overlay renderer for the death waypoint direction arrow.
 */
public class HudArrowRenderer {

    /**
     * Used only to place the text rows below the arrow. The arrow's own size comes from the scale
     * in draw3DArrow, which puts the tip 25.2 px from centre.
     */
    private static final int ARROW_SIZE = 28;
    /**
     * Colours are ARGB with full alpha in the top byte.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int WARNING_COLOR = 0xFFFFAA00;

    /**
     * Renders the HUD direction arrow when the feature is enabled.
     */
    public static void render(GuiGraphics graphics, float partialTick) {
        DeathHoundConfig config = DeathHoundConfig.getInstance();
        if (!config.arrowEnabled) {
            return;
        }

        WaypointManager manager = WaypointManager.getInstance();
        DeathRecord waypoint = manager.getActiveWaypoint();

        if (waypoint == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // Cross-dimension warning
        String currentDim = mc.level.dimension().location().toString();
        // Dimensions are compared as full resource-location strings, so the record must store the
        // same "namespace:path" form.
        boolean sameDimension = currentDim.equals(waypoint.getDimensionId());
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int centerX = screenWidth / 2;
        int arrowY = 35;
        // 35 + 28 + 10 = 73, and the coordinate line is drawn 12 px lower at 85.
        int textY = arrowY + ARROW_SIZE + 10;

        if (!sameDimension) {
            // The leading formatting code sets the text colour inside the string itself.
            String warning = "\u00A76\u26A0 Different Dimension";
            int textWidth = mc.font.width(warning);
            graphics.drawString(mc.font, warning, centerX - textWidth / 2, arrowY, WARNING_COLOR);

            String dimText = waypoint.getDimensionShortLabel();
            int dimWidth = mc.font.width(dimText);
            graphics.drawString(mc.font, dimText, centerX - dimWidth / 2, textY, 0xFFAAAAAA);
            // Without a matching dimension the player's coordinates cannot be compared with the
            // waypoint's, so no arrow, distance or coordinates are drawn.
            return;
        }

        // Calculate angle to target
        double targetX = waypoint.getX() + 0.5;
        double targetZ = waypoint.getZ() + 0.5;
        double playerX = mc.player.getX();
        double playerZ = mc.player.getZ();
        double dx = targetX - playerX;
        double dz = targetZ - playerZ;

        // Angle in world space, then relative to camera yaw
        double targetYaw = Math.toDegrees(Math.atan2(dz, dx)) - 90;
        float cameraYaw = mc.player.getYRot();
        // Player yaw is not held to one revolution, so this difference can span several turns.
        double relativeAngle = targetYaw - cameraYaw;

        // Normalize to [-180, 180]
        while (relativeAngle > 180) relativeAngle -= 360;
        while (relativeAngle < -180) relativeAngle += 360;

        // Draw solid 3D arrow
        draw3DArrow(graphics, centerX, arrowY, (float) relativeAngle);

        // Distance display
        double dy = (waypoint.getY() + 0.5) - mc.player.getY();
        double distance;
        // Horizontal mode ignores height. The other mode includes dy, so standing above or below
        // the spot changes the reading.
        if (config.distanceMode == DeathHoundConfig.DistanceMode.HORIZONTAL) {
            distance = Math.sqrt(dx * dx + dz * dz);
        } else {
            distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        String distanceText;
        // Rounding happens after this check, so 999.6 shows as "1000 blocks", and 1500 shows as
        // "1.5 km".
        if (distance < 1000) {
            distanceText = String.format("%.0f blocks", distance);
        } else {
            distanceText = String.format("%.1f km", distance / 1000.0);
        }
        int textWidth = mc.font.width(distanceText);
        graphics.drawString(mc.font, distanceText, centerX - textWidth / 2, textY, TEXT_COLOR);

        String coordText = String.format("[%d, %d, %d]",
            waypoint.getX(), waypoint.getY(), waypoint.getZ());
        int coordWidth = mc.font.width(coordText);
        graphics.drawString(mc.font, coordText, centerX - coordWidth / 2, textY + 12, 0xFFAAAAAA);
    }

    /**
     * Renders a solid 3D diamond arrow using flat-shaded triangles via GuiGraphics.fill().
     * Tilted 25° toward viewer, facing rotated by relativeAngle degrees.
     * Two tone-contrasting faces (light/dark) create a visible 3D lighting effect.
     */
    private static void draw3DArrow(GuiGraphics graphics, int centerX, int centerY,
                                     float relativeAngle) {
        // An angle of 0 points the tip up the screen, and positive angles swing it to the right,
        // matching yaw increasing to the player's right.
        float rad = (float) Math.toRadians(relativeAngle);
        // Tilt angle around the X axis
        float tiltRad = (float) Math.toRadians(25);

        // 3D arrowhead outline in local space (X=right, Y=up, Z=forward)
        float[][] v = {
            { 0,     0,     12 },   // tip (forward)
            { -6,    0,    -6 },    // rear-left
            { 0,     0,    -1.5f }, // rear notch
            { 6,     0,    -6 },    // rear-right
        };

        // Transform to screen coordinates
        float[][] t = new float[4][3];
        float scale = 2.1f;
        for (int i = 0; i < 4; i++) {
            // Scale
            float sx = v[i][0] * scale;
            float sy = v[i][1] * scale;
            float sz = v[i][2] * scale;

            // Tilt around X axis
            float ty = sy * (float) Math.cos(tiltRad) - sz * (float) Math.sin(tiltRad);
            float tz_tilt = sy * (float) Math.sin(tiltRad) + sz * (float) Math.cos(tiltRad);

            // Rotate around Y axis (apply relative angle)
            float rx = sx * (float) Math.cos(rad) + tz_tilt * (float) Math.sin(rad);
            float rz = -sx * (float) Math.sin(rad) + tz_tilt * (float) Math.cos(rad);

            // Screen: X right, Z up (flip Y for screen)
            t[i][0] = rx;
            t[i][1] = ty;
            t[i][2] = rz;
        }

        // Screen Y grows downward, so forward depth is subtracted. The tilted height is added at
        // 60% as a depth cue, which puts the tip about 16.5 px above centre at angle 0.
        float p0x = centerX + t[0][0], p0y = centerY - t[0][2] - t[0][1] * 0.6f; // tip
        float p1x = centerX + t[1][0], p1y = centerY - t[1][2] - t[1][1] * 0.6f; // rear-left
        float p2x = centerX + t[2][0], p2y = centerY - t[2][2] - t[2][1] * 0.6f; // rear notch
        float p3x = centerX + t[3][0], p3y = centerY - t[3][2] - t[3][1] * 0.6f; // rear-right

        // Front faces: light and dark to create 3D shading.
        int lightColor = 0xFF22FFFF; // cyan-bright
        int darkColor  = 0xFF00A0A0; // teal-dark

        // Drop shadow (semi-transparent black, offset 1.5px down-right)
        float sdx = 1.5f, sdy = 1.5f;
        int shadowColor = 0x80000000;
        // Left wing shadow
        fillTriangle(graphics, p0x + sdx, p0y + sdy, p2x + sdx, p2y + sdy,
                     p1x + sdx, p1y + sdy, shadowColor);
        // Right wing shadow
        fillTriangle(graphics, p0x + sdx, p0y + sdy, p3x + sdx, p3y + sdy,
                     p2x + sdx, p2y + sdy, shadowColor);

        // Left wing (tip -> notch -> rear-left)
        fillTriangle(graphics, p0x, p0y, p2x, p2y, p1x, p1y, lightColor);
        // Right wing (tip -> rear-right -> notch)
        fillTriangle(graphics, p0x, p0y, p3x, p3y, p2x, p2y, darkColor);

        // Outline the full arrowhead in white
        int outline = 0xFFFFFFFF;
        drawLine(graphics, p0x, p0y, p1x, p1y, outline);
        drawLine(graphics, p1x, p1y, p2x, p2y, outline);
        drawLine(graphics, p2x, p2y, p3x, p3y, outline);
        drawLine(graphics, p3x, p3y, p0x, p0y, outline);
    }

    /**
     * Fills a triangle with the given color by scanning horizontal lines.
     */
    private static void fillTriangle(GuiGraphics graphics,
                                      float ax, float ay, float bx, float by, float cx, float cy,
                                      int color) {
        // Sort vertices by Y
        float tmp;
        // Three compare-and-swaps leave ay <= by <= cy, which the edge selection below relies on.
        if (ay > by) { tmp = ax; ax = bx; bx = tmp; tmp = ay; ay = by; by = tmp; }
        if (by > cy) { tmp = bx; bx = cx; cx = tmp; tmp = by; by = cy; cy = tmp; }
        if (ay > by) { tmp = ax; ax = bx; bx = tmp; tmp = ay; ay = by; by = tmp; }

        // Only pixel rows whose index lies inside [ay, cy] are filled. A triangle thinner than one
        // row draws nothing.
        int minY = (int) Math.ceil(ay);
        int maxY = (int) Math.floor(cy);
        if (maxY < minY) return;

        float dy_ab = by - ay;
        float dy_ac = cy - ay;
        float dy_bc = cy - by;

        for (int y = minY; y <= maxY; y++) {
            // Each row is sampled at its vertical centre.
            float fy = y + 0.5f;
            float xa, xb;
            // With a flat bottom edge (dy_bc == 0) the upper pair of edges covers every row, and
            // the BC branch is never used.
            if (fy < by || dy_bc == 0) {
                // Interpolate edge AB and edge AC
                float t1 = dy_ab == 0 ? 0.0f : (fy - ay) / dy_ab;
                float t2 = dy_ac == 0 ? 0.0f : (fy - ay) / dy_ac;
                xa = ax + (bx - ax) * t1;
                xb = ax + (cx - ax) * t2;
            } else {
                // Interpolate edge BC and edge AC
                float t1 = dy_bc == 0 ? 0.0f : (fy - by) / dy_bc;
                float t2 = dy_ac == 0 ? 0.0f : (fy - ay) / dy_ac;
                xa = bx + (cx - bx) * t1;
                xb = ax + (cx - ax) * t2;
            }

            // Winding order varies, so the ends are sorted to make the span run left to right.
            if (xa > xb) { float t = xa; xa = xb; xb = t; }

            int x1 = (int) Math.ceil(xa);
            int x2 = (int) Math.floor(xb);
            if (x2 >= x1) {
                // fill treats its right and bottom bounds as exclusive, so +1 includes pixel x2
                // and gives a one-pixel-tall row.
                graphics.fill(x1, y, x2 + 1, y + 1, color);
            }
        }
    }

    /**
     * Draws a line using Bresenham's algorithm, filling pixels with the given color.
     */
    private static void drawLine(GuiGraphics graphics, float ax, float ay, float bx, float by, int color) {
        // Endpoints are rounded to whole pixels, and both ends are drawn. A zero-length line draws
        // one pixel.
        int x0 = Math.round(ax), y0 = Math.round(ay);
        int x1 = Math.round(bx), y1 = Math.round(by);
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            graphics.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            // Doubling err keeps the half-step decision in integers.
            int e2 = err << 1;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 < dx) { err += dx; y0 += sy; }
        }
    }
}
