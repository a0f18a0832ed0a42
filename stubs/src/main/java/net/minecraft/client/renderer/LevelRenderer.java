// Stand-in for Minecraft's LevelRenderer: renders no terrain; runs the late debug pass with the camera position.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderLevel(GraphicsResourceAllocator resourceAllocator, DeltaTracker deltaTracker,
                            boolean renderBlockOutline, Camera camera, Matrix4f projectionMatrix,
                            Matrix4f frustumMatrix, GpuBufferSlice fogBuffer, Vector4f fogColor,
                            boolean renderSky) {
        // No terrain, sky or entities are rendered and every argument but the camera is ignored;
        // only the late debug pass and endBatch run.
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
        minecraft.debugRenderer.renderAfterTranslucents(new PoseStack(), bufferSource, cam.x, cam.y, cam.z);
        bufferSource.endBatch();
        System.out.println("pass: renderLevel end");
    }
}
