// Stand-in for Minecraft's BlockState (class_2680): the state of one block kind.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public class_3610 method_26227() {
        return new class_3610(block != class_2246.field_10382);
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }
}
