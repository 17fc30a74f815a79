// Stand-in for Minecraft's MobEntity (class_1308): a living entity with a navigation and a persistent flag.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();
    private boolean persistent;

    protected class_1308(class_1937 world) {
        super(world);
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public void method_5971() {
        persistent = true;
    }

    /** Host's part: whether method_5971 was called. */
    public boolean isPersistent() {
        return persistent;
    }
}
