// The host's part of the stand-in (not a game type): does at start what Fabric Loader does for the mods on
// the classpath, then makes the stand-in server with the worlds that their data packs ship.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class GameHost {
    private static final Pattern DIMENSION_FILE = Pattern.compile("data/([^/]+)/dimension/([^/]+)\\.json");

    private final List<Path> modRoots = new ArrayList<>();
    private final List<Object> entrypoints = new ArrayList<>();

    private GameHost() {
    }

    /**
     * Reads every fabric.mod.json on the classpath, creates each mod's main entrypoints and calls
     * onInitialize, then its client entrypoints and calls onInitializeClient.
     */
    public static GameHost start() throws Exception {
        GameHost host = new GameHost();
        List<JsonObject> mods = new ArrayList<>();
        Enumeration<URL> modFiles = GameHost.class.getClassLoader().getResources("fabric.mod.json");
        while (modFiles.hasMoreElements()) {
            URL modFile = modFiles.nextElement();
            host.modRoots.add(Path.of(modFile.toURI()).getParent());
            try (Reader reader = new InputStreamReader(modFile.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        host.runEntrypoints(mods, "main");
        host.runEntrypoints(mods, "client");
        return host;
    }

    private void runEntrypoints(List<JsonObject> mods, String kind) throws Exception {
        for (JsonObject mod : mods) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(kind)) {
                continue;
            }
            for (JsonElement className : declared.getAsJsonArray(kind)) {
                Object entrypoint = Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
                entrypoints.add(entrypoint);
                if (entrypoint instanceof ModInitializer main) {
                    main.onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
    }

    /** The entrypoints created and called, in that order. */
    public List<Object> getEntrypoints() {
        return entrypoints;
    }

    /** A new server: the overworld and one world for each data/NAMESPACE/dimension/NAME.json of a mod. */
    public MinecraftServer startServer() throws IOException {
        List<class_5321<class_1937>> worldKeys = new ArrayList<>();
        for (Path root : modRoots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Matcher dimension = DIMENSION_FILE.matcher(root.relativize(file).toString());
                    if (dimension.matches()) {
                        worldKeys.add(class_5321.method_29179(class_7924.field_41223,
                                class_2960.method_60655(dimension.group(1), dimension.group(2))));
                    }
                }
            }
        }
        return new MinecraftServer(worldKeys);
    }
}
