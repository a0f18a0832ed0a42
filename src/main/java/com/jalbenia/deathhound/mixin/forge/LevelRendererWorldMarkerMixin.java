/*
 * Hooks the end of LevelRenderer.renderLevel to draw world markers. It builds its own pose stack
 * from the camera's rotation and an inverse camera translation, then passes that stack, the
 * frame's projection matrix and a partial-tick value to WorldMarkerRenderer; unlike the
 * debug-renderer hook, it passes no buffer source.
 */
package com.jalbenia.deathhound.mixin.forge;

import com.jalbenia.deathhound.render.WorldMarkerRenderer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererWorldMarkerMixin {
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void deathhound$renderWorldMarkers(
            GraphicsResourceAllocator graphicsResourceAllocator,
            DeltaTracker deltaTracker,
            boolean renderBlockOutline,
            Camera camera,
            Matrix4f projectionMatrix,
            Matrix4f frustumMatrix,
            GpuBufferSlice fogBuffer,
            Vector4f fogColor,
            boolean renderSky,
            CallbackInfo ci
    ) {
        // Build a PoseStack with the camera rotation, translated so world coordinates become camera-relative.
        PoseStack poseStack = new PoseStack();
        // Rotation is multiplied in before the translation, so each point is first made
        // camera-relative and then rotated; swapping them would rotate about the world origin.
        poseStack.mulPose(camera.rotation());
        Vec3 cam = camera.getPosition();
        poseStack.translate(-cam.x, -cam.y, -cam.z);

        float partialTick;
        try {
            // If this call throws, the tracker's tick delta is used instead, so a value is always
            // passed on.
            partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        } catch (Throwable t) {
            partialTick = deltaTracker.getGameTimeDeltaTicks();
        }

        WorldMarkerRenderer.render(poseStack, projectionMatrix, partialTick);
    }
}
