package com.jalbenia.deathhound.mixin;

import com.jalbenia.deathhound.death.DeathDetector;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Detects when the local player respawns by hooking into LocalPlayer.respawn().
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerRespawnMixin {
    
    /**
     * Inject at the start of respawn() method.
     */
    @Inject(method = "respawn", at = @At("HEAD"))
    private void deathhound$onRespawn(CallbackInfo ci) {
        // Reset death recording flag
        DeathDetector.getInstance().onPlayerRespawn();
    }
}
