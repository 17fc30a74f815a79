// Stand-in for Minecraft's ItemEntity (class_1542): a stack lying in a world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    class_1542(class_1937 world, class_1799 stack) {
        super(world);
        this.stack = stack;
    }

    /** Host's part: the stack it holds. */
    public class_1799 getStack() {
        return stack;
    }
}
