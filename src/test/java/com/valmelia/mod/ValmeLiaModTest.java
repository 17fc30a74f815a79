package com.valmelia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.valmelia.mod.client.ValmeLiaClient;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1314;
import net.minecraft.class_1440;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4019;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import standin.GameHost;

/** One class for the whole mod: its handlers are static, so the run loads it once, as the game does. */
class ValmeLiaModTest {
    /**
     * Key of the mod's dimension. Tests fetch that world from the server with method_3847.
     */
    private static final class_5321<class_1937> LOVE_ISLAND =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("valmelia", "valmelia_world"));
    private static final class_2248 FRAME = class_2246.field_10471;
    private static final class_2338 PORTAL_ORIGIN = new class_2338(0, 64, 0);
    /**
     * Every item a dropped stack may hold. The test checks membership only, not counts or
     * frequency.
     */
    private static final Set<class_1792> LOOT = Set.of(class_1802.field_8377, class_1802.field_8475,
            class_1802.field_8699, class_1802.field_8255, class_1802.field_8176, class_1802.field_8463,
            class_1802.field_8810, class_1802.field_8511, class_1802.field_8635, class_1802.field_8680,
            class_1802.field_8167, class_1802.field_8110, class_1802.field_8323);

    private static GameHost host;

    private MinecraftServer server;
    private class_3218 overworld;
    private class_3222 player;
    private class_1799 flintAndSteel;

    @BeforeAll
    static void loadMod() throws Exception {
        host = GameHost.start();
    }

    @BeforeEach
    void startServer() throws Exception {
        server = host.startServer();
        overworld = server.method_30002();
        player = new class_3222(overworld);
        // Kept in a field so tests can read the wear the callback adds to this very stack.
        flintAndSteel = new class_1799(class_1802.field_8884, 1);
        player.setStackInHand(class_1268.MAIN_HAND, flintAndSteel);
        // Being on this list is what counts as online.
        // goingOfflineOrBackThroughTheReturnPortalDiscardsTheWave removes the player from it.
        server.method_3760().method_14571().add(player);
    }

    @Test
    void loadingRegistersThePortalBlockAndCallsBothEntrypoints() {
        assertSame(ValmeLiaMod.VOID_PORTAL_BLOCK, class_7923.field_41175.get(ValmeLiaMod.VOID_PORTAL_ID));
        // Order matters: the main entrypoint is called before the client one.
        assertEquals(List.of(ValmeLiaMod.class, ValmeLiaClient.class),
                host.getEntrypoints().stream().map(Object::getClass).toList());
    }

    @Test
    void flintAndSteelFillsAFrameAlongXOrZ() {
        for (class_2350 widthDirection : List.of(class_2350.field_11034, class_2350.field_11035)) {
            // Shifts each frame 20 times its direction's ordinal along z. This keeps the two
            // frames, and the 11-block counting cubes around them, apart.
            class_2338 origin = PORTAL_ORIGIN.method_10069(0, 0, 20 * widthDirection.ordinal());
            buildFrame(overworld, origin, widthDirection);
            int damage = flintAndSteel.getDamage();

            // Clicks the top of the frame block under the opening's lowest negative-side cell.
            assertSame(class_1269.field_52422, use(overworld, origin.method_10074(), class_2350.UP));
            // 6 is the whole 2 wide, 3 tall opening.
            assertEquals(6, portalBlocksAround(overworld, origin));
            // One lighting wears the stack by exactly 1.
            assertEquals(damage + 1, flintAndSteel.getDamage());
        }
    }

    @Test
    void flintAndSteelLightsNothingForAnotherItemAGapABlockedSpotOrOnAClient() {
        buildFrame(overworld, PORTAL_ORIGIN, class_2350.field_11034);
        class_2338 bottom = PORTAL_ORIGIN.method_10074();

        player.setStackInHand(class_1268.MAIN_HAND, new class_1799(class_1802.field_8810, 1));
        // A torch is not flint and steel, so the use passes.
        assertSame(class_1269.field_5811, use(overworld, bottom, class_2350.UP));
        player.setStackInHand(class_1268.MAIN_HAND, flintAndSteel);

        // The bottom left corner: the block above it and its east neighbour are both frame.
        assertSame(class_1269.field_5811, use(overworld, bottom.method_10069(-1, 0, 0), class_2350.field_11034));

        // A null server makes method_8608 report a client world. There the use answers SUCCESS but
        // places no blocks.
        class_1937 clientWorld = new class_1937(class_1937.OVERWORLD, null);
        buildFrame(clientWorld, PORTAL_ORIGIN, class_2350.field_11034);
        assertSame(class_1269.field_5812, use(clientWorld, bottom, class_2350.UP));
        assertEquals(0, portalBlocksAround(clientWorld, PORTAL_ORIGIN));

        // Clears the top frame block above the opening's east column, leaving a gap.
        overworld.method_8652(PORTAL_ORIGIN.method_10069(1, 3, 0), class_2246.field_10124.method_9564(), 3);
        assertSame(class_1269.field_5811, use(overworld, bottom, class_2350.UP));

        assertEquals(0, portalBlocksAround(overworld, PORTAL_ORIGIN));
        // None of the attempts wore the stack, including the client use that answered SUCCESS.
        assertEquals(0, flintAndSteel.getDamage());
    }

    @Test
    void aPortalTakesThePlayerToLoveIslandAndTheReturnPortalBringsItBackAfterTheCooldown() {
        overworld.setSpawnPos(new class_2338(5, 0, 5));
        // The only block in column (5, 5), so the heightmap there is 71 whatever the spawn's y.
        overworld.method_8652(new class_2338(5, 70, 5), FRAME.method_9564(), 3);
        travelToLoveIsland();

        class_3218 loveIsland = server.method_3847(LOVE_ISLAND);
        assertSame(loveIsland, player.method_51469());
        // Arrival is at (0, 300, 0).
        assertEquals(new class_2338(0, 300, 0), player.method_24515());
        // The platform's corners at plus and minus 4 sit at y 299, with air above at y 300.
        assertBlock(loveIsland, FRAME, 4, 299, 4);
        assertBlock(loveIsland, FRAME, -4, 299, -4);
        assertBlock(loveIsland, class_2246.field_10124, 1, 300, 1);
        // Only the two ends of the field_10382 column are checked, at 299 and 200, with air below
        // at 199.
        assertBlock(loveIsland, class_2246.field_10382, 0, 299, 0);
        assertBlock(loveIsland, class_2246.field_10382, 0, 200, 0);
        assertBlock(loveIsland, class_2246.field_10124, 0, 199, 0);
        // The return portal lies at z -1. Its opening covers x 3..4, y 300..302, with field_22423
        // frame corners at (2, 299) and (5, 303).
        assertBlock(loveIsland, ValmeLiaMod.VOID_PORTAL_BLOCK, 3, 300, -1);
        assertBlock(loveIsland, ValmeLiaMod.VOID_PORTAL_BLOCK, 4, 302, -1);
        assertBlock(loveIsland, class_2246.field_22423, 2, 299, -1);
        assertBlock(loveIsland, class_2246.field_22423, 5, 303, -1);

        player.method_5808(3.5D, 300.0D, -0.5D, 0.0F, 0.0F);
        // After 99 more ticks the player is still there; the 100th tick after the arrival tick
        // sends them back.
        tick(99);
        assertSame(loveIsland, player.method_51469());
        tick(1);
        assertSame(overworld, player.method_51469());
        // One above the heightmap, which reports 71 over the block at y 70.
        assertEquals(new class_2338(5, 72, 5), player.method_24515());
    }

    @Test
    void aPlayerOneBlockBeyondTheScanIsNotSent() {
        buildFrame(overworld, PORTAL_ORIGIN, class_2350.field_11034);
        use(overworld, PORTAL_ORIGIN.method_10074(), class_2350.UP);
        // The portal's west column is x 0 and the scan reaches one block around the feet.
        player.method_5808(-1.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        tick(1);
        assertSame(overworld, player.method_51469());
    }

    @Test
    void guestsFollowDropLootFleeVanishAndComeAgain() {
        class_3218 loveIsland = server.method_3847(LOVE_ISLAND);
        // Seeded before arrival so guest placement and loot rolls repeat.
        loveIsland.seedRandom(7L);
        travelToLoveIsland();

        List<class_1314> guests = guests(loveIsland);
        // A wave is 50 guests, 25 of each kind. All of them are persistent and follow the player
        // at speed 5.0.
        assertEquals(25, guests.stream().filter(class_1440.class::isInstance).count());
        assertEquals(25, guests.stream().filter(class_4019.class::isInstance).count());
        for (class_1314 guest : guests) {
            assertTrue(guest.isPersistent());
            assertSame(player, guest.method_5942().getTargetEntity());
            assertEquals(5.0D, guest.method_5942().getSpeed());
        }

        tick(99);
        // Nothing drops before the 100th tick after arrival.
        assertTrue(items(loveIsland).isEmpty());
        tick(1);
        List<class_1542> loot = items(loveIsland);
        // The seed fixes the rolls: 25 of the 50 guests drop a stack on the first drop.
        assertEquals(25, loot.size());
        assertTrue(loot.stream().allMatch(item -> LOOT.contains(item.getStack().getItem())));

        // This makes 2000 ticks after arrival; every guest now runs from the player.
        tick(1900);
        // y is set to 0 here and below, so the checks compare horizontal positions only.
        class_243 playerPos = new class_243(player.method_23317(), 0.0D, player.method_23321());
        for (class_1314 guest : guests) {
            class_243 target = guest.method_5942().getTargetPos();
            assertNull(guest.method_5942().getTargetEntity());
            assertEquals(1.35D, guest.method_5942().getSpeed());
            // The flight target keeps the guest's own height.
            assertEquals(guest.method_23318(), target.y);
            class_243 guestPos = new class_243(guest.method_23317(), 0.0D, guest.method_23321());
            class_243 flatTarget = new class_243(target.field_1352, 0.0D, target.field_1350);
            // Straight away from the player, at most 18 blocks out once the height is left off.
            class_243 run = flatTarget.method_1020(guestPos);
            class_243 away = guestPos.method_1020(playerPos);
            // Compares squared length with 18 squared, 324, so no square root is needed.
            assertTrue(run.method_1027() <= 18.0D * 18.0D + 1.0E-6D);
            // A 2D cross product of zero means the run is parallel to the line from the player.
            // The positive dot product below means it points away from the player, not toward
            // them.
            assertEquals(0.0D, run.field_1352 * away.field_1350 - run.field_1350 * away.field_1352, 1.0E-6D);
            assertTrue(run.field_1352 * away.field_1352 + run.field_1350 * away.field_1350 > 0.0D);
        }

        tick(200);
        // Within 200 more ticks the guests are removed from the world and no longer alive.
        assertTrue(guests(loveIsland).isEmpty());
        assertTrue(guests.stream().noneMatch(class_1314::method_5805));
        tick(99);
        assertTrue(guests(loveIsland).isEmpty());
        tick(1);
        // The next wave comes on the 100th tick after that, 2300 ticks after arrival.
        assertEquals(50, guests(loveIsland).size());
    }

    @Test
    void goingOfflineOrBackThroughTheReturnPortalDiscardsTheWave() {
        travelToLoveIsland();
        class_3218 loveIsland = server.method_3847(LOVE_ISLAND);
        List<class_1314> firstWave = guests(loveIsland);
        assertEquals(50, firstWave.size());

        server.method_3760().method_14571().remove(player);
        // One tick after the player leaves the list, the whole wave is discarded.
        tick(1);
        assertTrue(guests(loveIsland).isEmpty());
        assertTrue(firstWave.stream().noneMatch(class_1314::method_5805));

        server.method_3760().method_14571().add(player);
        // Rejoining brings a fresh wave of 50 on the next tick.
        tick(1);
        assertEquals(50, guests(loveIsland).size());
        player.method_5808(3.5D, 300.0D, -0.5D, 0.0F, 0.0F);
        // 98 ticks suffice because the two ticks spent leaving and rejoining already count toward
        // the 100 after arrival. The return also discards the wave.
        tick(98);
        assertSame(overworld, player.method_51469());
        assertTrue(guests(loveIsland).isEmpty());
    }

    @Test
    void aDeadPlayerGetsNoNewWave() {
        travelToLoveIsland();
        class_3218 loveIsland = server.method_3847(LOVE_ISLAND);
        // The stub's method_31472 marks the player dead and takes them out of the world's entity
        // list, but leaves them on the player list.
        player.method_31472();
        tick(1);
        assertTrue(guests(loveIsland).isEmpty());

        loveIsland.seedRandom(7L);
        tick(5);
        // Placing a guest draws from the world's random, so an untouched random means none was placed.
        assertEquals(new Random(7L).nextDouble(), loveIsland.method_8409().method_43058());
    }

    /** Builds a frame around a 2 wide, 3 tall opening whose lowest block on the negative side is origin. */
    private static void buildFrame(class_1937 world, class_2338 origin, class_2350 widthDirection) {
        // Keeps only the ring, 4 wide by 5 tall: 14 blocks around the empty cells x 0..1, y 0..2.
        for (int x = -1; x <= 2; x++) {
            for (int y = -1; y <= 3; y++) {
                if (x == -1 || x == 2 || y == -1 || y == 3) {
                    world.method_8652(origin.method_10079(widthDirection, x).method_10086(y), FRAME.method_9564(), 3);
                }
            }
        }
    }

    private class_1269 use(class_1937 world, class_2338 clicked, class_2350 side) {
        // Goes through the event's invoker as the game would, so the mod's listener decides the
        // result.
        return UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, new class_3965(clicked, side));
    }

    private static int portalBlocksAround(class_1937 world, class_2338 center) {
        int count = 0;
        // Checks 11 cubed, 1331 cells, centred on center.
        for (int x = -5; x <= 5; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -5; z <= 5; z++) {
                    count += world.method_8320(center.method_10069(x, y, z)).method_27852(ValmeLiaMod.VOID_PORTAL_BLOCK) ? 1 : 0;
                }
            }
        }
        return count;
    }

    private void travelToLoveIsland() {
        buildFrame(overworld, PORTAL_ORIGIN, class_2350.field_11034);
        // The result is not checked. Tests that rely on arrival assert it afterwards.
        use(overworld, PORTAL_ORIGIN.method_10074(), class_2350.UP);
        // Block (0, 64, 0) is the opening's lowest west cell, so one tick teleports the player.
        player.method_5808(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        tick(1);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private static void assertBlock(class_1937 world, class_2248 block, int x, int y, int z) {
        // The message names the block and its coordinates, so a failure shows which check broke.
        assertTrue(world.method_8320(new class_2338(x, y, z)).method_27852(block), block + " at " + x + " " + y + " " + z);
    }

    private static List<class_1314> guests(class_1937 world) {
        return world.getEntities().stream().filter(class_1314.class::isInstance).map(class_1314.class::cast).toList();
    }

    private static List<class_1542> items(class_1937 world) {
        return world.getEntities().stream().filter(class_1542.class::isInstance).map(class_1542.class::cast).toList();
    }
}
