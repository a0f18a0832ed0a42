// Stand-in for Minecraft's Component: literal or translated text, translated through the loaded language.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (args == null) return text;
        String format = Language.getInstance().getOrDefault(text);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            // String.format accepts every Java specifier; the game's translated text accepts only
            // %s, %n$s and %%.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
