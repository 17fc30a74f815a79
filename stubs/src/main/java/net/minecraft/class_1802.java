// Stand-in for Minecraft's Items (class_1802): the items the mod names.
package net.minecraft;

/**
 * Plain, unregistered items. Their toString prints the names given here rather than registry ids.
 */
public class class_1802 {
    public static final class_1792 field_8110 = new class_1792("gravel");
    public static final class_1792 field_8167 = new class_1792("wooden_hoe");
    public static final class_1792 field_8176 = new class_1792("cooked_beef");
    public static final class_1792 field_8255 = new class_1792("shield");
    public static final class_1792 field_8323 = new class_1792("pufferfish");
    public static final class_1792 field_8377 = new class_1792("diamond_pickaxe");
    public static final class_1792 field_8463 = new class_1792("golden_apple");
    public static final class_1792 field_8475 = new class_1792("iron_axe");
    public static final class_1792 field_8511 = new class_1792("rotten_flesh");
    public static final class_1792 field_8635 = new class_1792("poisonous_potato");
    public static final class_1792 field_8680 = new class_1792("spider_eye");
    public static final class_1792 field_8699 = new class_1792("iron_shovel");
    public static final class_1792 field_8810 = new class_1792("torch");
    public static final class_1792 field_8884 = new class_1792("flint_and_steel");
}
