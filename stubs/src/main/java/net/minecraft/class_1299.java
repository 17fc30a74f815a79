// Stand-in for Minecraft's EntityType (class_1299): makes new entities of one kind, not yet spawned.
package net.minecraft;

import java.util.function.Function;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1440> field_6146 = new class_1299<>(class_1440::new);
    public static final class_1299<class_4019> field_17943 = new class_1299<>(class_4019::new);

    private final Function<class_1937, T> factory;

    private class_1299(Function<class_1937, T> factory) {
        this.factory = factory;
    }

    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.apply(world);
    }
}
