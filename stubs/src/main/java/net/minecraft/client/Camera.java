// Stand-in for Minecraft's Camera: the position and rotation that a frame is rendered from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180.0);

    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    public void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * DEGREES_TO_RADIANS, -xRot * DEGREES_TO_RADIANS, 0.0f);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
