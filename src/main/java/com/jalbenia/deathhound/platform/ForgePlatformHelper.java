/*
 * Answers the shared platform queries from Forge's mod list and loader state, so common code can
 * ask through the interface.
 */
package com.jalbenia.deathhound.platform;

import com.jalbenia.deathhound.platform.services.IPlatformHelper;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;

/**
 * Forge implementation of the platform helper.
 */
public class ForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // FMLLoader.isProduction() is false in a development launch, so this reports true there.
        return !FMLLoader.isProduction();
    }
}
