// Stand-in for Minecraft's MinecraftServer: its worlds by key, its players and its tick count.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    /** Host's part: a server with the overworld and one world for each other key. */
    public MinecraftServer(List<class_5321<class_1937>> otherWorldKeys) {
        worlds.put(class_1937.OVERWORLD, new class_3218(this, class_1937.OVERWORLD));
        for (class_5321<class_1937> key : otherWorldKeys) {
            worlds.put(key, new class_3218(this, key));
        }
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.OVERWORLD);
    }

    /** Host's part: one server tick, which ends with the END_SERVER_TICK listeners. */
    public void tick() {
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
