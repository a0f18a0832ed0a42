// Stand-in for Minecraft's DebugRenderer: draws no debug shapes of its own in the late (after translucents) pass.
package net.minecraft.client.renderer.debug;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public class DebugRenderer {
    public void renderAfterTranslucents(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                        double camX, double camY, double camZ) {
        System.out.printf("pass: renderAfterTranslucents camera %.2f, %.2f, %.2f%n", camX, camY, camZ);
    }
}
