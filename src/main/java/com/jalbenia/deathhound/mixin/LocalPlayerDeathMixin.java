package com.jalbenia.deathhound.mixin;

import com.jalbenia.deathhound.death.DeathDetector;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Recording from die() bypasses the 2 s message wait. The recordedThisDeath gate keeps the tick
 * and packet paths from adding a second record.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerDeathMixin {
    /**
     * Intercept LocalPlayer.die() to record death coordinates at the moment of death.
     */
    @Inject(method = "die", at = @At("TAIL"))
    private void deathhound$onDie(DamageSource damageSource, CallbackInfo ci) {
        // Notify the DeathDetector that the player has died
        DeathDetector.getInstance().onPlayerDeath();
    }
}
