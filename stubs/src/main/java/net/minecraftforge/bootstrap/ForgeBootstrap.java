// Stand-in for Forge's bootstrap launcher: finds the mods on the class path, starts Mixin and runs the game.
package net.minecraftforge.bootstrap;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class ForgeBootstrap {
    /**
     * Mod ids are taken from mods.toml by this line pattern, so only a double-quoted modId at the
     * start of a line counts, unlike Forge, which parses the file as TOML.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        List<String> gameArgs = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--mixin.config=")) {
                mixinConfigs.add(arg.substring("--mixin.config=".length()));
            } else {
                gameArgs.add(arg);
            }
        }

        List<URL> urls = new ArrayList<>();
        Map<String, String> mods = new LinkedHashMap<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path path = Path.of(entry).toAbsolutePath();
            if (!Files.exists(path)) continue;
            urls.add(path.toUri().toURL());
            findMods(path, mods);
        }

        TransformingClassLoader loader = new TransformingClassLoader(urls.toArray(URL[]::new),
                ForgeBootstrap.class.getClassLoader());
        StandInMixinService.loader = loader;
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Thread.currentThread().setContextClassLoader(loader);
        // This always starts the client's main class, whereas Forge's launcher chooses its launch
        // target from the launch arguments.
        Class.forName("net.minecraft.client.main.Main", true, loader)
                .getMethod("main", String[].class, Map.class)
                .invoke(null, gameArgs.toArray(String[]::new), mods);
    }

    /** Reads the mod ids of a class path root's mods.toml and finds each one's @Mod class from the class files. */
    private static void findMods(Path path, Map<String, String> mods) throws IOException {
        Path root = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
        Path toml = root.resolve("META-INF/mods.toml");
        if (!Files.exists(toml)) return;
        List<String> ids = new ArrayList<>();
        Matcher matcher = MOD_ID.matcher(Files.readString(toml));
        while (matcher.find()) ids.add(matcher.group(1));

        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(in);
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!MOD_ANNOTATION.equals(descriptor)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String name, Object value) {
                                    // Any element of @Mod whose value is a listed id counts here,
                                    // not only the value element that Forge reads.
                                    if (ids.contains(value)) mods.put((String) value, reader.getClassName().replace('/', '.'));
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
    }
}
