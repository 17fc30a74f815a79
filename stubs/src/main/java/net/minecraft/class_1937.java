// Stand-in for Minecraft's World (class_1937).
// Block states by position (air where nothing was set), from y -64 to 319, a list of entities, a
// random, a registry key and a spawn point. No chunks, no generation, no physics.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** Host's part: the overworld's key. */
    public static final class_5321<class_1937> OVERWORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));
    private static final int BOTTOM_Y = -64;

    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    private final Random randomSource = new Random();
    private final class_5819 random = class_5819.of(randomSource);
    private final class_5321<class_1937> registryKey;
    private final MinecraftServer server;
    private class_5217.class_12064 spawnPoint = new class_5217.class_12064(new class_2338(0, 0, 0));

    /** Host's part: a world with no server is a client's world. */
    public class_1937(class_5321<class_1937> registryKey, MinecraftServer server) {
        this.registryKey = registryKey;
        this.server = server;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public boolean method_8608() {
        return server == null;
    }

    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        int topY = BOTTOM_Y;
        for (Map.Entry<class_2338, class_2680> block : blocks.entrySet()) {
            class_2338 pos = block.getKey();
            if (pos.method_10263() == x && pos.method_10260() == z && !block.getValue().method_26215()) {
                topY = Math.max(topY, pos.method_10264() + 1);
            }
        }
        return topY;
    }

    public int method_31607() {
        return BOTTOM_Y;
    }

    public class_5819 method_8409() {
        return random;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    public class_1297 method_73284(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_5217.class_12064 method_74854() {
        return spawnPoint;
    }

    /** Host's part: the entities in this world. */
    public List<class_1297> getEntities() {
        return entities;
    }

    /** Host's part: moves the spawn point. */
    public void setSpawnPos(class_2338 pos) {
        spawnPoint = new class_5217.class_12064(pos);
    }

    /** Host's part: seeds this world's random. */
    public void seedRandom(long seed) {
        randomSource.setSeed(seed);
    }
}
