// Example: starts the mod as the game does, through the stand-in in stubs/, and shows each of its jobs.
// Every result it prints is computed by the mod; the start command is in the README.

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.valmelia.mod.ValmeLiaMod;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1314;
import net.minecraft.class_1440;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4019;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import standin.GameHost;

/**
 * Runs the mod's features once, in order, and prints what the mod computes. It loads the mod
 * through GameHost and checks the portal block's registry entry. Then it starts a server, lays a
 * floor, gives one player flint and steel and puts that player on the player list, which the later
 * steps rely on. Each numbered step acts on the same player and server: light a frame, step in,
 * watch the guest wave over 2200 ticks, then step back through the return portal. No world random
 * is seeded, so guest positions and loot differ between runs.
 */
public class LoveIslandTrip {
    public static void main(String[] args) throws Exception {
        GameHost host = GameHost.start();
        System.out.println("Loaded entrypoints: " + host.getEntrypoints().stream().map(e -> e.getClass().getName()).toList());
        System.out.println("valmelia:void_portal registered: "
                + (class_7923.field_41175.get(ValmeLiaMod.VOID_PORTAL_ID) == ValmeLiaMod.VOID_PORTAL_BLOCK));

        MinecraftServer server = host.startServer();
        class_3218 overworld = server.method_30002();
        // A 17 by 17 floor of field_10471 at y 63, from -8 to 8. It is the frame's bottom row and
        // sets the height of the spawn column.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                overworld.method_8652(new class_2338(x, 63, z), class_2246.field_10471.method_9564(), 3);
            }
        }
        // The test expects the return trip to land one block above the heightmap at the spawn's x
        // and z. Here the floor at y 63 makes that 64, so step 4 should print (6, 65, 6).
        overworld.setSpawnPos(new class_2338(6, 64, 6));
        class_3222 player = new class_3222(overworld);
        // Kept in a variable so its damage can be printed after the use.
        class_1799 flintAndSteel = new class_1799(class_1802.field_8884, 1);
        player.setStackInHand(class_1268.MAIN_HAND, flintAndSteel);
        // The player must be on this list: the test shows that leaving it discards the guest wave.
        server.method_3760().method_14571().add(player);

        System.out.println("\n1. A 2x3 frame at (0, 64, 0), lit from the top of its bottom row");
        for (int x = -1; x <= 2; x++) {
            for (int y = 63; y <= 67; y++) {
                // Builds the sides at x -1 and 2 and the top at y 67, all at z 0. The floor at x 0
                // and 1 stays as the bottom, leaving an opening 2 wide (x 0..1) and 3 tall (y
                // 64..66).
                if (x == -1 || x == 2 || y == 67) {
                    overworld.method_8652(new class_2338(x, y, 0), class_2246.field_22423.method_9564(), 3);
                }
            }
        }
        // The top face of the floor block under the opening's west cell.
        class_3965 hit = new class_3965(new class_2338(0, 63, 0), class_2350.UP);
        // The test expects a server world to answer SUCCESS_SERVER, with 6 portal blocks (2 by 3)
        // and a damage of 1.
        System.out.println("Flint and steel: " + name(UseBlockCallback.EVENT.invoker().interact(player, overworld, class_1268.MAIN_HAND, hit))
                + ", portal blocks: " + portalBlocks(overworld) + ", damage: " + flintAndSteel.getDamage());
        player.setStackInHand(class_1268.MAIN_HAND, class_1799.EMPTY);
        // Same spot with an empty hand, after the portal is already lit.
        System.out.println("Empty hand: " + name(UseBlockCallback.EVENT.invoker().interact(player, overworld, class_1268.MAIN_HAND, hit)));

        System.out.println("\n2. The player steps into the portal");
        // Block (0, 64, 0) is a portal cell, so one tick is enough to send the player.
        player.method_5808(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.tick();
        // Read after the tick, because the teleport changes the player's world.
        class_3218 loveIsland = player.method_51469();
        System.out.println("Now in " + loveIsland.method_27983().value() + " at " + player.method_24515());

        System.out.println("\n3. The guest wave");
        printGuests(loveIsland);
        // The test shows the first drop falls on the 100th tick after the arrival tick.
        tick(server, 100);
        Map<String, Integer> loot = new TreeMap<>();
        for (class_1297 entity : loveIsland.getEntities()) {
            if (entity instanceof class_1542 item) {
                // Keyed by the stack's text, "count item". Equal stacks add up, and the TreeMap
                // prints them sorted.
                loot.merge(item.getStack().toString(), 1, Integer::sum);
            }
        }
        System.out.println("Loot lying after the first drop: " + loot);
        // This makes 2000 ticks since arrival, the point at which the test sees every guest flee.
        tick(server, 1900);
        System.out.println("After 2000 ticks they flee:");
        printGuests(loveIsland);
        tick(server, 200);
        System.out.println("After 2200 ticks, guests left: " + guests(loveIsland).size());

        System.out.println("\n4. The player steps into the return portal");
        // This position floors to block (3, 300, -1), which the test checks is a return portal
        // block. Over 2200 ticks have passed, far beyond the 100-tick wait.
        player.method_5808(3.5D, 300.0D, -0.5D, 0.0F, 0.0F);
        server.tick();
        System.out.println("Now in " + player.method_51469().method_27983().value() + " at " + player.method_24515());
    }

    private static String name(class_1269 result) {
        // Only these three results are told apart; any other prints as PASS.
        return result == class_1269.field_52422 ? "SUCCESS_SERVER" : result == class_1269.field_5812 ? "SUCCESS" : "PASS";
    }

    private static int portalBlocks(class_1937 world) {
        int count = 0;
        // Scans only the z 0 plane, one block past the frame on each side: x -2..3, y 62..68.
        for (int x = -2; x <= 3; x++) {
            for (int y = 62; y <= 68; y++) {
                count += world.method_8320(new class_2338(x, y, 0)).method_27852(ValmeLiaMod.VOID_PORTAL_BLOCK) ? 1 : 0;
            }
        }
        return count;
    }

    private static List<class_1314> guests(class_1937 world) {
        return world.getEntities().stream().filter(class_1314.class::isInstance).map(class_1314.class::cast).toList();
    }

    private static void printGuests(class_1937 world) {
        List<class_1314> guests = guests(world);
        System.out.println(guests.stream().filter(class_1440.class::isInstance).count() + " pandas and "
                + guests.stream().filter(class_4019.class::isInstance).count() + " foxes");
        // subList(0, 3) needs at least three guests, so this runs only while a wave stands.
        for (class_1314 guest : guests.subList(0, 3)) {
            // Prints the navigation's last order: an entity target means following the player,
            // otherwise a point to run to.
            System.out.printf("  guest at (%.1f, %.1f, %.1f) told to go to %s at speed %.2f%n",
                    guest.method_23317(), guest.method_23318(), guest.method_23321(),
                    guest.method_5942().getTargetEntity() != null ? "the player" : guest.method_5942().getTargetPos(),
                    guest.method_5942().getSpeed());
        }
    }

    /**
     * Zero or a negative count runs no tick.
     */
    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
