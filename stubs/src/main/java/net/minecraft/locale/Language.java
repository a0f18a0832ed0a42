// Stand-in for Minecraft's Language: the en_us translations of the game and of each loaded mod.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** Reads assets/<namespace>/lang/en_us.json of each namespace that has one. */
    public static Language loadFrom(List<String> namespaces) throws IOException {
        Map<String, String> entries = new HashMap<>();
        for (String namespace : namespaces) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) continue;
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    // Values are kept as written; the game's loader also rewrites %d and %f
                    // specifiers in them to %s.
                    entries.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
        return new Language(entries);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
