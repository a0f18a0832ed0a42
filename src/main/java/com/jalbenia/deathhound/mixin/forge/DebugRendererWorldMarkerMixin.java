/*
 * Hooks the end of DebugRenderer.renderAfterTranslucents to draw world markers, handing
 * WorldMarkerRenderer the game's own buffer source and a pose stack shifted by the camera
 * position, then restoring that stack.
 */
package com.jalbenia.deathhound.mixin.forge;

import com.jalbenia.deathhound.render.WorldMarkerRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.debug.DebugRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugRenderer.class)
public abstract class DebugRendererWorldMarkerMixin {
    /**
     * Draws world markers at the end of DebugRenderer.renderAfterTranslucents.
     */
    @Inject(method = "renderAfterTranslucents", at = @At("TAIL"))
    private void deathhound$renderWorldMarkers(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            double camX, double camY, double camZ,
            CallbackInfo ci
    ) {
        // renderAfterTranslucents provides a BufferSource and the camera position
        // in world coordinates; translate so that world coordinates become camera-relative.
        poseStack.pushPose();
        // A marker at world (100, 64, 100) seen from a camera at (90, 64, 100) ends up at (10, 0,
        // 0).
        poseStack.translate(-camX, -camY, -camZ);

        // Stays 0 if the lookup below throws, so markers are still drawn.
        float partialTick = 0f;
        try {
            partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        } catch (Throwable ignored) {}

        // The JOML no-argument Matrix4f is the identity matrix.
        WorldMarkerRenderer.render(poseStack, new Matrix4f(), partialTick, bufferSource, false);

        // Pairs with pushPose so later users of this stack see no leftover translation.
        poseStack.popPose();
    }
}
