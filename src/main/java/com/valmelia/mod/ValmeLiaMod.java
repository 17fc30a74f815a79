/*
 * Adds a portal block that players light inside a hand-built frame and that carries them between a
 * custom world keyed "valmelia_world" and the overworld, then runs timed waves of mob guests for
 * each player in that world. A use-block callback checks the held item, finds an open spot next to
 * the clicked block, measures the frame along two axes and fills it with portal blocks. Two
 * end-of-server-tick handlers share static per-player maps keyed by UUID: one teleports players
 * touching portal blocks under a cooldown, the other starts, drives and ends guest waves that
 * follow the player, drop loot, flee and are removed. Portal travel is registered first, so within
 * each tick it runs before the wave logic.
 */
package com.valmelia.mod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * All runtime state lives in the static maps below, so it is shared across every world on the
 * server and is held only in memory for as long as the class is loaded.
 */
public class ValmeLiaMod implements ModInitializer {

    public static final String MOD_ID = "valmelia";
    /**
     * The same id both registers the block and is set as the block's registry key in its settings,
     * so the two must stay identical.
     */
    public static final class_2960 VOID_PORTAL_ID = class_2960.method_60655(MOD_ID, "void_portal");

    /**
     * The settings chain gives a negative first strength value, a very large second one, and a
     * light value of 12 for every state through the constant lambda.
     */
    public static final class_2248 VOID_PORTAL_BLOCK = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_63500(class_5321.method_29179(class_7924.field_41254, VOID_PORTAL_ID))
                    .method_9629(-1.0F, 3600000.0F)
                    .method_42327()
                    .method_9634()
                    .method_22488()
                    .method_9631(state -> 12)
    );

    /**
     * Destination key for outbound travel; if the server has no world under this key,
     * teleportPlayer returns without moving the player.
     */
    private static final class_5321<class_1937> LOVE_ISLAND_WORLD_KEY = class_5321.method_29179(
            class_7924.field_41223,
            class_2960.method_60655(MOD_ID, "valmelia_world")
    );

    /**
     * Used only when generating the return portal; lighting a frame accepts any block that
     * isFrameBlockCandidate allows, not just this one.
     */
    private static final class_2248 RETURN_PORTAL_FRAME_BLOCK = class_2246.field_22423;

    /**
     * Interior limits in blocks. Each scan stops after 100 steps per side, so a measured span can
     * reach 201 and is then rejected by the MAX checks.
     */
    private static final int MIN_PORTAL_WIDTH = 1;
    private static final int MAX_PORTAL_WIDTH = 100;
    private static final int MIN_PORTAL_HEIGHT = 1;
    private static final int MAX_PORTAL_HEIGHT = 100;
    /**
     * 5 * 20 = 100 ticks, five seconds between trips for one player.
     */
    private static final int PORTAL_COOLDOWN_TICKS = 5 * 20;
    /**
     * Fixed arrival point for every traveller; the platform sits one block below it and guest
     * waves spawn around it rather than around the player.
     */
    private static final class_2338 LOVE_ISLAND_ENTRY_POS = new class_2338(0, 300, 0);

    private static final int TICKS_PER_SECOND = 20;
    private static final int PANDA_GUEST_COUNT = 25;
    private static final int FOX_GUEST_COUNT = 25;
    private static final int GUEST_FOLLOW_SECONDS = 100;
    private static final int GUEST_FLEE_SECONDS = 10;
    private static final int LOOT_DROP_INTERVAL_SECONDS = 5;
    private static final int WAVE_RESTART_DELAY_SECONDS = 5;

    /**
     * Worked values: follow 100 * 20 = 2000 ticks, flee 10 * 20 = 200, loot every 5 * 20 = 100,
     * restart delay 5 * 20 = 100.
     */
    private static final int GUEST_FOLLOW_TICKS = GUEST_FOLLOW_SECONDS * TICKS_PER_SECOND;
    private static final int GUEST_FLEE_TICKS = GUEST_FLEE_SECONDS * TICKS_PER_SECOND;
    private static final int LOOT_DROP_INTERVAL_TICKS = LOOT_DROP_INTERVAL_SECONDS * TICKS_PER_SECOND;
    private static final int WAVE_RESTART_DELAY_TICKS = WAVE_RESTART_DELAY_SECONDS * TICKS_PER_SECOND;

    /**
     * Speed multipliers passed to mob navigation; following is much faster than fleeing.
     */
    private static final double FOLLOW_MOVE_SPEED = 5.0D;
    private static final double FLEE_MOVE_SPEED = 1.35D;
    /**
     * How far along the away direction each fleeing guest's target is placed.
     */
    private static final double FLEE_DISTANCE = 18.0D;

    /**
     * Every entry in a pool is equally likely; the count is the size of the stack that is dropped.
     */
    private static final LootEntry[] GOOD_LOOT = new LootEntry[] {
            new LootEntry(class_1802.field_8377, 1),
            new LootEntry(class_1802.field_8475, 1),
            new LootEntry(class_1802.field_8699, 1),
            new LootEntry(class_1802.field_8255, 1),
            new LootEntry(class_1802.field_8176, 1),
            new LootEntry(class_1802.field_8463, 1),
            new LootEntry(class_1802.field_8810, 1)
    };

    /**
     * The first entry drops a stack of 10 and the second a stack of 3, while the rest drop one
     * item each.
     */
    private static final LootEntry[] BAD_LOOT = new LootEntry[] {
            new LootEntry(class_1802.field_8511, 10),
            new LootEntry(class_1802.field_8635, 3),
            new LootEntry(class_1802.field_8680, 1),
            new LootEntry(class_1802.field_8167, 1),
            new LootEntry(class_1802.field_8110, 1),
            new LootEntry(class_1802.field_8323, 1)
    };

    /**
     * Server tick before which a player may not travel again; expired entries are pruned at the
     * start of every travel tick.
     */
    private static final Map<UUID, Integer> PLAYER_PORTAL_COOLDOWN_UNTIL = new HashMap<>();
    /**
     * World each player was in at the previous wave tick, used to detect an arrival in Love
     * Island.
     */
    private static final Map<UUID, class_5321<class_1937>> PLAYER_LAST_WORLD = new HashMap<>();
    /**
     * Wave owned by each player; a wave is recorded only if at least one guest actually spawned.
     */
    private static final Map<UUID, GuestWave> PLAYER_ACTIVE_WAVE = new HashMap<>();
    /**
     * Earliest tick at which a player's next wave may start; a missing entry is treated as the
     * current tick.
     */
    private static final Map<UUID, Integer> PLAYER_NEXT_WAVE_TICK = new HashMap<>();

    @Override
    public void onInitialize() {
        // The block is registered before the callbacks, so any portal-touch check already has a
        // registered block to compare against.
        class_2378.method_10230(class_7923.field_41175, VOID_PORTAL_ID, VOID_PORTAL_BLOCK);
        UseBlockCallback.EVENT.register(ValmeLiaMod::tryIgnitePortal);
        ServerTickEvents.END_SERVER_TICK.register(ValmeLiaMod::tickPortalTravel);
        ServerTickEvents.END_SERVER_TICK.register(ValmeLiaMod::tickGuestWaves);
    }

    /**
     * Lights a portal only when the clicked spot borders a valid frame, and spends one use of the
     * held item only after the interior has been filled.
     */
    private static class_1269 tryIgnitePortal(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        class_1799 heldItem = player.method_5998(hand);
        // Any other held item returns at once, and the world is left untouched.
        if (!heldItem.method_31574(class_1802.field_8884)) {
            return class_1269.field_5811;
        }

        // When this world check is true the method returns early with a different result, so the
        // frame is measured and filled only in the other kind of world.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }

        // The block above the clicked one is tried first; if it is occupied, the neighbour on the
        // clicked face is used, e.g. clicking the side of a pillar that has a block on top targets
        // the space in front of that face.
        class_2338 clickedPos = hitResult.method_17777();
        class_2338 ignitionPos = clickedPos.method_10084();
        if (!world.method_8320(ignitionPos).method_26215()) {
            ignitionPos = clickedPos.method_10093(hitResult.method_17780());
        }

        // Both candidate spots are occupied, so there is nowhere to start measuring a frame.
        if (!world.method_8320(ignitionPos).method_26215()) {
            return class_1269.field_5811;
        }

        if (!tryCreatePortal(world, ignitionPos)) {
            return class_1269.field_5811;
        }

        // Reached only after tryCreatePortal has already written the portal blocks.
        heldItem.method_71012(1, player, hand);
        return class_1269.field_52422;
    }

    /**
     * Pruning first keeps the cooldown map limited to players who are still waiting.
     */
    private static void tickPortalTravel(MinecraftServer server) {
        int currentTick = server.method_3780();
        prunePortalCooldowns(currentTick);

        for (class_3222 player : server.method_3760().method_14571()) {
            Integer cooldownUntil = PLAYER_PORTAL_COOLDOWN_UNTIL.get(player.method_5667());
            // With a 100-tick cooldown, a player moved at tick 1000 is skipped until tick 1100,
            // when the entry is pruned, so arriving inside the return portal does not bounce the
            // player straight back.
            if (cooldownUntil != null && cooldownUntil > currentTick) {
                continue;
            }

            if (!isPlayerTouchingPortal(player)) {
                continue;
            }

            // The cooldown is set even when teleportPlayer returned early for a missing world, so
            // failed attempts repeat at most every 100 ticks.
            teleportPlayer(player);
            PLAYER_PORTAL_COOLDOWN_UNTIL.put(player.method_5667(), currentTick + PORTAL_COOLDOWN_TICKS);
        }
    }

    /**
     * Removes entries whose tick is at or before the current one, matching the strict greater-than
     * test in tickPortalTravel.
     */
    private static void prunePortalCooldowns(int currentTick) {
        Iterator<Map.Entry<UUID, Integer>> iterator = PLAYER_PORTAL_COOLDOWN_UNTIL.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() <= currentTick) {
                iterator.remove();
            }
        }
    }

    /**
     * Checks the 3 x 2 x 3 box of 18 blocks around the feet block (the feet layer and the layer
     * above), then the block at eye height, and returns true on the first portal block found.
     */
    private static boolean isPlayerTouchingPortal(class_3222 player) {
        class_1937 world = player.method_51469();
        class_2338 basePos = player.method_24515();
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (world.method_8320(basePos.method_10069(x, y, z)).method_27852(VOID_PORTAL_BLOCK)) {
                        return true;
                    }
                }
            }
        }

        // Eye height can sit above the two layers scanned, so it is tested separately.
        class_2338 eyePos = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321());
        return world.method_8320(eyePos).method_27852(VOID_PORTAL_BLOCK);
    }

    private static void teleportPlayer(class_3222 player) {
        class_3218 currentWorld = player.method_51469();
        MinecraftServer server = currentWorld.method_8503();

        // Every world other than Love Island leads to Love Island, not only the one the player
        // came from. Love Island always leads to the overworld.
        boolean goingToValmeLia = !currentWorld.method_27983().equals(LOVE_ISLAND_WORLD_KEY);
        // Outbound travel looks the custom world up by key, which can yield null; the return trip
        // asks the server for its main world.
        class_3218 destinationWorld = goingToValmeLia
                ? server.method_3847(LOVE_ISLAND_WORLD_KEY)
                : server.method_30002();
        if (destinationWorld == null) {
            return;
        }

        class_2338 destinationPos = goingToValmeLia
                ? LOVE_ISLAND_ENTRY_POS
                : getOverworldReturnPos(destinationWorld);

        // The arrival area is rebuilt on every trip, overwriting whatever blocks are there,
        // including anything players built.
        if (goingToValmeLia) {
            prepareValmeLiaArrival(destinationWorld, destinationPos);
        }

        // The target keeps the player's current velocity, yaw and pitch; the last argument chains
        // two post-teleport actions defined on the same class.
        class_5454 teleportTarget = new class_5454(
                destinationWorld,
                class_243.method_24955(destinationPos),
                player.method_18798(),
                player.method_36454(),
                player.method_36455(),
                class_5454.field_52246.then(class_5454.field_52247)
        );

        player.method_61275(teleportTarget);
    }

    private static class_2338 getOverworldReturnPos(class_3218 overworld) {
        // One block above the heightmap value at the spawn column, e.g. a heightmap value of 70
        // gives y 71 at the spawn x and z.
        class_2338 spawnPos = overworld.method_74854().method_74897();
        int y = overworld.method_8624(class_2902.class_2903.field_13203, spawnPos.method_10263(), spawnPos.method_10260()) + 1;
        return new class_2338(spawnPos.method_10263(), y, spawnPos.method_10260());
    }

    private static void prepareValmeLiaArrival(class_3218 world, class_2338 arrivalPos) {
        // With the entry point at (0, 300, 0), the platform layer is y 299 and the headroom is y
        // 300 and 301.
        class_2338 platformCenterPos = arrivalPos.method_10074();

        // 9x9 platform with an open centre and two clear blocks of headroom
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                class_2338 floorPos = platformCenterPos.method_10069(x, 0, z);
                // This centre cell is cleared here and then overwritten by the water column, which
                // starts at arrival height and runs down through the platform layer.
                if (x == 0 && z == 0) {
                    world.method_8652(floorPos, class_2246.field_10124.method_9564(), 3);
                } else {
                    world.method_8652(floorPos, class_2246.field_10471.method_9564(), 3);
                }
                world.method_8652(floorPos.method_10084(), class_2246.field_10124.method_9564(), 3);
                world.method_8652(floorPos.method_10086(2), class_2246.field_10124.method_9564(), 3);
            }
        }

        // Water column running down from the arrival point
        int waterFloorY = Math.max(world.method_31607() + 1, arrivalPos.method_10264() - 100);
        for (int y = arrivalPos.method_10264(); y >= waterFloorY; y--) {
            world.method_8652(new class_2338(arrivalPos.method_10263(), y, arrivalPos.method_10260()), class_2246.field_10382.method_9564(), 3);
        }

        // Built after the platform, so its bottom frame row at y 299 replaces any platform cells
        // it overlaps.
        class_2338 returnPortalPos = arrivalPos.method_10069(3, 0, -1);
        buildReturnPortal(world, returnPortalPos, class_2350.field_11034);
    }

    /**
     * Updates each online player's schedule from their world change, starts due waves, clears
     * state of departed players, then advances every recorded wave.
     */
    private static void tickGuestWaves(MinecraftServer server) {
        int currentTick = server.method_3780();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID playerId = player.method_5667();
            class_5321<class_1937> currentWorld = player.method_51469().method_27983();
            // put returns the previous world, which is null the first time a player is seen, so a
            // player already in Love Island on their first tick counts as arriving.
            class_5321<class_1937> previousWorld = PLAYER_LAST_WORLD.put(playerId, currentWorld);

            boolean inValmeLia = currentWorld.equals(LOVE_ISLAND_WORLD_KEY);
            // Only the schedule is dropped here; an existing wave is ended by tickActiveGuestWaves
            // when it sees the player outside Love Island.
            if (!inValmeLia) {
                PLAYER_NEXT_WAVE_TICK.remove(playerId);
                continue;
            }

            // On arrival the schedule is set to now, so a wave can start on the very tick the
            // player enters.
            if (!LOVE_ISLAND_WORLD_KEY.equals(previousWorld)) {
                PLAYER_NEXT_WAVE_TICK.put(playerId, currentTick);
            }

            // A missing schedule also means now. No new wave starts while one is still recorded
            // for the player, or while the player is dead.
            if (player.method_5805() && !PLAYER_ACTIVE_WAVE.containsKey(playerId)
                    && currentTick >= PLAYER_NEXT_WAVE_TICK.getOrDefault(playerId, currentTick)) {
                // If no guest spawns, no wave is recorded and the schedule stays at or before now,
                // so a new attempt happens on the next tick.
                startGuestWave(player, currentTick);
            }
        }

        // Runs after the loop so players seen this tick are never cleared; waves of offline
        // players are ended in tickActiveGuestWaves, whose lookup returns null for them.
        clearOfflinePlayerState(server);
        tickActiveGuestWaves(server, currentTick);
    }

    private static void startGuestWave(class_3222 player, int currentTick) {
        // Any wave still recorded is removed together with its mobs first, so a player never owns
        // two waves.
        GuestWave previousWave = PLAYER_ACTIVE_WAVE.remove(player.method_5667());
        if (previousWave != null) {
            removeGuestWave(player.method_51469().method_8503(), previousWave);
        }

        class_3218 playerWorld = player.method_51469();
        if (!playerWorld.method_27983().equals(LOVE_ISLAND_WORLD_KEY)) {
            return;
        }

        // Example: starting at tick 1000 gives follow until 3000, flee until 3200 and a first loot
        // drop at 1100.
        GuestWave guestWave = new GuestWave(
                currentTick + GUEST_FOLLOW_TICKS,
                currentTick + GUEST_FOLLOW_TICKS + GUEST_FLEE_TICKS,
                currentTick + LOOT_DROP_INTERVAL_TICKS
        );

        // Up to 25 + 25 = 50 guests are placed around the fixed entry point, whatever the player's
        // own position.
        spawnGuestMobs(playerWorld, LOVE_ISLAND_ENTRY_POS, class_1299.field_6146, PANDA_GUEST_COUNT, guestWave);
        spawnGuestMobs(playerWorld, LOVE_ISLAND_ENTRY_POS, class_1299.field_17943, FOX_GUEST_COUNT, guestWave);

        // Recording only non-empty waves keeps the retry path in tickGuestWaves open when nothing
        // spawned.
        if (!guestWave.guestIds.isEmpty()) {
            PLAYER_ACTIVE_WAVE.put(player.method_5667(), guestWave);
        }
    }

    private static <T extends class_1308> void spawnGuestMobs(
            class_3218 world,
            class_2338 spawnCenter,
            class_1299<T> mobType,
            int count,
            GuestWave guestWave
    ) {
        class_5819 random = world.method_8409();

        for (int i = 0; i < count; i++) {
            // A null result skips that slot, leaving a gap in the ring since the angle still
            // divides by the full count.
            T spawnedMob = mobType.method_5883(world, class_3730.field_16467);
            if (spawnedMob == null) {
                continue;
            }

            // Spread the guests on a jittered ring around the spawn center
            double angle = (Math.PI * 2.0D * i / count) + random.method_43058() * 0.75D;
            double radius = 2.0D + random.method_43058() * 3.0D;
            double x = spawnCenter.method_10263() + 0.5D + Math.cos(angle) * radius;
            double z = spawnCenter.method_10260() + 0.5D + Math.sin(angle) * radius;
            // One block above the heightmap at the chosen column, so each guest stands on that
            // column's surface rather than at the entry height.
            int spawnY = world.method_8624(class_2902.class_2903.field_13203, (int) Math.floor(x), (int) Math.floor(z)) + 1;

            // Random yaw from 0 to 360 degrees, pitch 0.
            spawnedMob.method_5808(x, spawnY, z, random.method_43057() * 360.0F, 0.0F);
            spawnedMob.method_5971();

            // Only mobs the world accepted are tracked, so guestIds never holds ids of mobs that
            // were not added.
            if (world.method_8649(spawnedMob)) {
                guestWave.guestIds.add(spawnedMob.method_5667());
            }
        }
    }

    /**
     * Uses an explicit iterator so finished or abandoned waves can be removed from the map while
     * it is being walked.
     */
    private static void tickActiveGuestWaves(MinecraftServer server, int currentTick) {
        Iterator<Map.Entry<UUID, GuestWave>> iterator = PLAYER_ACTIVE_WAVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, GuestWave> waveEntry = iterator.next();
            class_3222 player = server.method_3760().method_14602(waveEntry.getKey());
            GuestWave guestWave = waveEntry.getValue();

            // Going offline, dying or leaving Love Island ends the wave and drops
            // the schedule, so a return to Love Island starts a fresh wave at once.
            if (player == null
                    || !player.method_5805()
                    || !player.method_51469().method_27983().equals(LOVE_ISLAND_WORLD_KEY)) {
                // Clearing the schedule too means a later return falls back to the current-tick
                // default or is reset on arrival, so no restart delay applies.
                removeGuestWave(server, guestWave);
                PLAYER_NEXT_WAVE_TICK.remove(waveEntry.getKey());
                iterator.remove();
                continue;
            }

            // Once set, the flag is never cleared, so a wave moves from following to fleeing
            // exactly once.
            if (!guestWave.isFleeing && currentTick >= guestWave.followUntilTick) {
                guestWave.isFleeing = true;
            }

            if (guestWave.isFleeing) {
                // Flee targets are recomputed every tick from the player's current position.
                makeGuestsFleePlayer(server, player, guestWave);

                if (currentTick >= guestWave.fleeUntilTick) {
                    removeGuestWave(server, guestWave);
                    // Example: a wave fleeing until 3200 ends then and allows the next one at
                    // 3300.
                    PLAYER_NEXT_WAVE_TICK.put(waveEntry.getKey(), currentTick + WAVE_RESTART_DELAY_TICKS);
                    iterator.remove();
                }
                continue;
            }

            // The follow order is re-issued every tick, and loot is only dropped in this phase.
            makeGuestsFollowPlayer(server, player, guestWave);

            if (currentTick >= guestWave.nextLootDropTick) {
                dropWaveLoot(server, guestWave);
                // The next drop is timed from when this one happened, not from the previous
                // deadline.
                guestWave.nextLootDropTick = currentTick + LOOT_DROP_INTERVAL_TICKS;
            }
        }
    }

    private static void makeGuestsFollowPlayer(MinecraftServer server, class_3222 player, GuestWave wave) {
        // Guests that are not path-aware stay tracked but receive no movement orders.
        for (class_1308 mob : resolveGuestMobs(server, wave)) {
            if (mob instanceof class_1314 pathAwareEntity) {
                pathAwareEntity.method_5942().method_6335(player, FOLLOW_MOVE_SPEED);
            }
        }
    }

    private static void makeGuestsFleePlayer(MinecraftServer server, class_3222 player, GuestWave wave) {
        class_5819 random = player.method_59922();

        for (class_1308 mob : resolveGuestMobs(server, wave)) {
            if (mob instanceof class_1314 pathAwareEntity) {
                class_243 mobPos = new class_243(mob.method_23317(), mob.method_23318(), mob.method_23321());
                class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
                class_243 awayDirection = mobPos.method_1020(playerPos);
                // Pick a random horizontal direction when the mob stands on the player
                if (awayDirection.method_1027() < 1.0E-3D) {
                    awayDirection = new class_243(random.method_43058() - 0.5D, 0.0D, random.method_43058() - 0.5D);
                }

                // Target is the mob position plus the normalised away vector times 18, keeping the
                // mob's own y; e.g. a mob at (10, 64, 0) with the player at (7, 64, 0) gets the
                // target (28, 64, 0).
                class_243 fleeTarget = mobPos.method_1019(awayDirection.method_1029().method_1021(FLEE_DISTANCE));
                pathAwareEntity.method_5942().method_6337(fleeTarget.field_1352, mob.method_23318(), fleeTarget.field_1350, FLEE_MOVE_SPEED);
            }
        }
    }

    private static void dropWaveLoot(MinecraftServer server, GuestWave wave) {
        for (class_1308 mob : resolveGuestMobs(server, wave)) {
            // Only mobs in a server world take part, since the random source and the drop both
            // come from that world.
            if (!(mob.method_73183() instanceof class_3218 mobWorld)) {
                continue;
            }

            class_5819 random = mobWorld.method_8409();
            // Rolls above 0.65 skip the mob, so about 65% of guests drop something each interval.
            if (random.method_43057() > 0.65F) {
                continue;
            }

            // Per guest and drop: 0.65 × 0.7 ≈ 45.5% good loot, 0.65 × 0.3 ≈ 19.5% bad loot, 35%
            // nothing.
            class_1799 drop = random.method_43057() < 0.7F
                    ? rollGoodLoot(random)
                    : rollBadLoot(random);

            mob.method_5775(mobWorld, drop);
        }
    }

    private static class_1799 rollGoodLoot(class_5819 random) {
        return rollLootFromPool(random, GOOD_LOOT);
    }

    private static class_1799 rollBadLoot(class_5819 random) {
        return rollLootFromPool(random, BAD_LOOT);
    }

    private static class_1799 rollLootFromPool(class_5819 random, LootEntry[] pool) {
        // Uniform index over the pool; the chosen entry's count sets the stack size, e.g. 10 for
        // the first bad entry.
        LootEntry entry = pool[random.method_43048(pool.length)];
        return new class_1799(entry.item(), entry.count());
    }

    /**
     * Removes every guest that still resolves, then empties the id list so later lookups on this
     * wave find nothing.
     */
    private static void removeGuestWave(MinecraftServer server, GuestWave wave) {
        for (class_1308 mob : resolveGuestMobs(server, wave)) {
            mob.method_31472();
        }
        wave.guestIds.clear();
    }

    // Looks up the wave's living guests and drops ids that no longer resolve
    private static List<class_1308> resolveGuestMobs(MinecraftServer server, GuestWave wave) {
        List<class_1308> guests = new ArrayList<>();
        Iterator<UUID> iterator = wave.guestIds.iterator();
        while (iterator.hasNext()) {
            UUID entityId = iterator.next();
            // All worlds are searched, so a guest that changed worlds is still found.
            class_1297 entity = findEntityByUuid(server, entityId);
            // Ids of dead or unresolvable entities are dropped for good, so the guest list only
            // shrinks over a wave's life.
            if (entity instanceof class_1308 mobEntity && mobEntity.method_5805()) {
                guests.add(mobEntity);
            } else {
                iterator.remove();
            }
        }
        return guests;
    }

    /**
     * Returns the first match across the server's worlds, or null if no world holds the id.
     */
    private static class_1297 findEntityByUuid(MinecraftServer server, UUID entityId) {
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_73284(entityId);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static void clearOfflinePlayerState(MinecraftServer server) {
        Iterator<UUID> iterator = PLAYER_LAST_WORLD.keySet().iterator();
        while (iterator.hasNext()) {
            UUID playerId = iterator.next();
            // A player who rejoins has no previous world recorded, so being in Love Island counts
            // as a fresh arrival.
            if (server.method_3760().method_14602(playerId) == null) {
                iterator.remove();
                PLAYER_NEXT_WAVE_TICK.remove(playerId);
            }
        }
    }

    /**
     * The first axis is tried first; the second is used only if the frame does not fit along the
     * first.
     */
    private static boolean tryCreatePortal(class_1937 world, class_2338 ignitionPos) {
        return tryCreatePortalForDirection(world, ignitionPos, class_2350.field_11034)
                || tryCreatePortalForDirection(world, ignitionPos, class_2350.field_11035);
    }

    /**
     * Measures the open run through the ignition spot sideways and vertically, checks the size
     * limits and the surrounding frame, and only then fills the interior.
     */
    private static boolean tryCreatePortalForDirection(class_1937 world, class_2338 ignitionPos, class_2350 widthDirection) {
        int minX = getInteriorNegativeExtent(world, ignitionPos, widthDirection, MAX_PORTAL_WIDTH);
        int maxX = getInteriorPositiveExtent(world, ignitionPos, widthDirection, MAX_PORTAL_WIDTH);
        // Example: two open blocks on the negative side and one on the positive side give minX =
        // -2, maxX = 1, width 4.
        int width = maxX - minX + 1;

        // The downward count is negated so minY and maxY are offsets on one axis, e.g. 1 down and
        // 2 up give minY = -1, maxY = 2, height 4.
        int minY = -getInteriorNegativeHeight(world, ignitionPos, MAX_PORTAL_HEIGHT);
        int maxY = getInteriorPositiveHeight(world, ignitionPos, MAX_PORTAL_HEIGHT);
        int height = maxY - minY + 1;

        // The ignition spot itself makes width at least 1; the upper bound rejects long open runs,
        // e.g. 60 on each side gives 121.
        if (width < MIN_PORTAL_WIDTH || width > MAX_PORTAL_WIDTH) {
            return false;
        }
        if (height < MIN_PORTAL_HEIGHT || height > MAX_PORTAL_HEIGHT) {
            return false;
        }
        if (!isPortalFrameValid(world, ignitionPos, widthDirection, minX, maxX, minY, maxY)) {
            return false;
        }

        fillPortalInterior(world, ignitionPos, widthDirection, minX, maxX, minY, maxY);
        return true;
    }

    /**
     * Counts steps until the first non-interior block, capped at the limit, and returns the count
     * as a negative offset.
     */
    private static int getInteriorNegativeExtent(class_1937 world, class_2338 center, class_2350 direction, int limit) {
        int extent = 0;
        while (extent < limit) {
            class_2338 next = center.method_10079(direction, -(extent + 1));
            if (!isPortalInteriorCandidate(world.method_8320(next))) {
                break;
            }
            extent++;
        }
        return -extent;
    }

    private static int getInteriorPositiveExtent(class_1937 world, class_2338 center, class_2350 direction, int limit) {
        int extent = 0;
        while (extent < limit) {
            class_2338 next = center.method_10079(direction, extent + 1);
            if (!isPortalInteriorCandidate(world.method_8320(next))) {
                break;
            }
            extent++;
        }
        return extent;
    }

    /**
     * Returns a positive count that the caller negates into minY.
     */
    private static int getInteriorNegativeHeight(class_1937 world, class_2338 center, int limit) {
        int height = 0;
        while (height < limit) {
            class_2338 next = center.method_10087(height + 1);
            if (!isPortalInteriorCandidate(world.method_8320(next))) {
                break;
            }
            height++;
        }
        return height;
    }

    private static int getInteriorPositiveHeight(class_1937 world, class_2338 center, int limit) {
        int height = 0;
        while (height < limit) {
            class_2338 next = center.method_10086(height + 1);
            if (!isPortalInteriorCandidate(world.method_8320(next))) {
                break;
            }
            height++;
        }
        return height;
    }

    private static boolean isPortalFrameValid(
            class_1937 world,
            class_2338 interiorCenter,
            class_2350 widthDirection,
            int minX,
            int maxX,
            int minY,
            int maxY
    ) {
        // Top and bottom rows span the interior width and the side columns span its height; corner
        // blocks are never examined, so a frame may leave them open.
        for (int x = minX; x <= maxX; x++) {
            class_2338 bottom = interiorCenter.method_10079(widthDirection, x).method_10086(minY - 1);
            class_2338 top = interiorCenter.method_10079(widthDirection, x).method_10086(maxY + 1);
            if (!isFrameBlockCandidate(world.method_8320(bottom)) || !isFrameBlockCandidate(world.method_8320(top))) {
                return false;
            }
        }

        for (int y = minY; y <= maxY; y++) {
            class_2338 left = interiorCenter.method_10079(widthDirection, minX - 1).method_10086(y);
            class_2338 right = interiorCenter.method_10079(widthDirection, maxX + 1).method_10086(y);
            if (!isFrameBlockCandidate(world.method_8320(left)) || !isFrameBlockCandidate(world.method_8320(right))) {
                return false;
            }
        }

        // The scans only measured the cross through the ignition spot, so this catches blockers
        // elsewhere in the rectangle, e.g. a block in an inner corner.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                class_2338 interiorPos = interiorCenter.method_10079(widthDirection, x).method_10086(y);
                if (!isPortalInteriorCandidate(world.method_8320(interiorPos))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Any non-air block qualifies except the portal block itself, so portal blocks cannot form the
     * frame of another portal.
     */
    private static boolean isFrameBlockCandidate(class_2680 state) {
        return !state.method_26215()
                && !state.method_27852(VOID_PORTAL_BLOCK)
                && state.method_26227().method_15769();
    }

    /**
     * Existing portal blocks count as interior, so using the item on an already lit frame refills
     * it and spends another use.
     */
    private static boolean isPortalInteriorCandidate(class_2680 state) {
        return state.method_26215()
                || state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089)
                || state.method_27852(VOID_PORTAL_BLOCK);
    }

    /**
     * Writes the portal block over every cell of the measured rectangle, replacing any interior
     * candidate blocks that were there.
     */
    private static void fillPortalInterior(
            class_1937 world,
            class_2338 interiorCenter,
            class_2350 widthDirection,
            int minX,
            int maxX,
            int minY,
            int maxY
    ) {
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                world.method_8652(
                        interiorCenter.method_10079(widthDirection, x).method_10086(y),
                        VOID_PORTAL_BLOCK.method_9564(),
                        3
                );
            }
        }
    }

    /**
     * Loops over 4 × 5 = 20 positions: the 2 × 3 interior gets portal blocks and the other 14,
     * corners included, get the frame block.
     */
    private static void buildReturnPortal(class_1937 world, class_2338 interiorOrigin, class_2350 widthDirection) {
        int returnPortalWidth = 2;
        int returnPortalHeight = 3;

        for (int x = -1; x <= returnPortalWidth; x++) {
            for (int y = -1; y <= returnPortalHeight; y++) {
                boolean border = x == -1 || x == returnPortalWidth || y == -1 || y == returnPortalHeight;
                class_2338 pos = interiorOrigin.method_10079(widthDirection, x).method_10086(y);
                world.method_8652(pos, border ? RETURN_PORTAL_FRAME_BLOCK.method_9564() : VOID_PORTAL_BLOCK.method_9564(), 3);
            }
        }
    }

    /**
     * Per-player wave state: the fixed follow and flee deadlines, the moving loot deadline, the
     * one-way flee flag and the guest id list, which resolveGuestMobs prunes.
     */
    private static final class GuestWave {
        private final List<UUID> guestIds = new ArrayList<>();
        private final int followUntilTick;
        private final int fleeUntilTick;
        private int nextLootDropTick;
        private boolean isFleeing;

        private GuestWave(int followUntilTick, int fleeUntilTick, int nextLootDropTick) {
            this.followUntilTick = followUntilTick;
            this.fleeUntilTick = fleeUntilTick;
            this.nextLootDropTick = nextLootDropTick;
        }
    }

    /**
     * An item paired with the stack size it drops as.
     */
    private record LootEntry(class_1792 item, int count) {
    }
}
