// Stand-in for Minecraft's FoxEntity (class_4019).
package net.minecraft;

public class class_4019 extends class_1314 {
    class_4019(class_1937 world) {
        super(world);
    }
}
