// Stand-in for Minecraft's IntegratedServer: the singleplayer world's data and game rules.
package net.minecraft.client.server;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final WorldData worldData;
    private final GameRules gameRules;

    public IntegratedServer(WorldData worldData, GameRules gameRules) {
        this.worldData = worldData;
        this.gameRules = gameRules;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
