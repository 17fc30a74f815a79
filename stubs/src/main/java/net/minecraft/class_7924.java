// Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the registries the mod names.
package net.minecraft;

public class class_7924 {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

    public static final class_5321<class_2378<class_1937>> field_41223 =
            new class_5321<>(ROOT, class_2960.method_60655("minecraft", "dimension"));
    public static final class_5321<class_2378<class_2248>> field_41254 =
            new class_5321<>(ROOT, class_2960.method_60655("minecraft", "block"));
}
