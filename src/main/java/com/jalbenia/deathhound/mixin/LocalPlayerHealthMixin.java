/*
 * Hooks the client player's hurtTo so that every health value it receives is also handed to the
 * shared DeathDetector instance.
 */
package com.jalbenia.deathhound.mixin;

import com.jalbenia.deathhound.death.DeathDetector;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes health updates from the server (LocalPlayer.hurtTo) on to the DeathDetector.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerHealthMixin {

    /**
     * TAIL injects just before hurtTo returns, so the forwarding follows the method's own work.
     */
    @Inject(method = "hurtTo", at = @At("TAIL"))
    private void deathhound$onHurtTo(float health, CallbackInfo ci) {
        DeathDetector.getInstance().onHealthChange(health);
    }
}
