// Stand-in for Minecraft's GameRules: boolean rules by id, off unless set.
package net.minecraft.world.level;

import java.util.Map;

public class GameRules {
    public static final Key RULE_KEEPINVENTORY = new Key("keepInventory");

    private final Map<String, Boolean> values;

    public GameRules(Map<String, Boolean> values) {
        this.values = Map.copyOf(values);
    }

    public boolean getBoolean(Key key) {
        return values.getOrDefault(key.id(), false);
    }

    public record Key(String id) {
    }
}
