// Stand-in for Minecraft's Direction (class_2350): the directions the mod and the host's part use.
package net.minecraft;

public enum class_2350 {
    field_11034(1, 0, 0), // east
    field_11035(0, 0, 1), // south
    UP(0, 1, 0);

    final int x;
    final int y;
    final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
