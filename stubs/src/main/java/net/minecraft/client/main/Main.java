// Stand-in for Minecraft's Main: starts the client, constructs the mods as Forge does, then runs the game loop.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Main {
    /** Called by the launcher with the game arguments and the mods found (mod id to @Mod class). */
    public static void main(String[] args, Map<String, String> mods) throws Exception {
        File gameDirectory = new File(".");
        // Only --gameDir is read, and a flag in the last position is skipped; the game parses its
        // full set of launch options.
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--gameDir")) gameDirectory = new File(args[i + 1]);
        }
        Minecraft minecraft = new Minecraft(gameDirectory);

        List<String> modIds = new ArrayList<>(mods.keySet());
        ModList.of(modIds);
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(modIds);
        Language.inject(Language.loadFrom(namespaces));

        List<BusGroup> modBusGroups = new ArrayList<>();
        for (Map.Entry<String, String> mod : mods.entrySet()) {
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(mod.getKey());
            Class.forName(mod.getValue(), true, Main.class.getClassLoader()).getConstructor().newInstance();
            modBusGroups.add(context.getModBusGroup());
            System.out.println("mod " + mod.getKey() + ": constructed " + mod.getValue());
        }
        for (BusGroup group : modBusGroups) {
            EventBus.create(group, RegisterKeyMappingsEvent.class).post(new RegisterKeyMappingsEvent(minecraft.options));
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            System.out.println("key mapping: " + Component.translatable(mapping.getName()).getString() + " = "
                    + mapping.getTranslatedKeyMessage().getString() + " ("
                    + Component.translatable(mapping.getCategory()).getString() + ")");
        }
        for (BusGroup group : modBusGroups) {
            EventBus.create(group, FMLClientSetupEvent.class).post(new FMLClientSetupEvent());
        }

        minecraft.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
