// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod names.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = block(); // air
    public static final class_2248 field_10382 = block(); // water
    public static final class_2248 field_10036 = block(); // fire
    public static final class_2248 field_22089 = block(); // soul fire
    public static final class_2248 field_10471 = block(); // end stone
    public static final class_2248 field_22423 = block(); // crying obsidian

    private static class_2248 block() {
        return new class_2248(class_4970.class_2251.method_9637());
    }
}
